/*
 * Holds the toolbar state as LiveData for a binding to observe; the back arrow starts hidden and
 * the title starts unset.
 */
package jp.brabemex.android.estarap1.ui.bottom_navigation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The toolbar of a bottom-navigation screen as its binding shows it: the title and the back arrow. */
open class BottomNavigationViewModel : ViewModel() {
    val backVisible = MutableLiveData(false)
    val title = MutableLiveData<String>()
}
