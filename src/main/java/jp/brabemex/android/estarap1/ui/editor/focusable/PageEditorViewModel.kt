/*
 * Tracks title editing for one page and reports the outcome to its listener. startEditing saves
 * the title to fall back to, sets isEditing and shows the cancel button. Save only ends editing
 * and tells the listener, while cancel first writes the saved title back onto the page.
 * counterText is the editor's shared label, passed in rather than created here.
 */
package jp.brabemex.android.estarap1.ui.editor.focusable

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.brabemex.android.estarap1.domain.model.NovelPage

/**
 * One page in the editor: its title row (title being edited, save and cancel of the title, the
 * publish button) and the body count shown next to it.
 */
class PageEditorViewModel(
    val page: NovelPage,
    val counterText: MutableLiveData<String>,
    private val listener: Listener,
) : ViewModel() {

    interface Listener {
        fun onTitleSaved()
        fun onTitleCancelled(title: String?)
        fun onPublishClicked()
    }

    val cancelButtonVisibility = MutableLiveData(View.INVISIBLE)
    val titleVisibility = MutableLiveData(View.VISIBLE)
    /**
     * Names the getter getIsEditing for Java and data-binding callers.
     */
    @get:JvmName("getIsEditing")
    val isEditing = MutableLiveData(false)
    private var titleBefore = page.title

    fun startEditing() {
        titleBefore = page.title
        isEditing.value = true
        cancelButtonVisibility.value = View.VISIBLE
    }

    private fun endEditing() {
        isEditing.value = false
        cancelButtonVisibility.value = View.INVISIBLE
    }

    fun onSaveClick() {
        endEditing()
        listener.onTitleSaved()
    }

    fun onCancelClick(view: View) {
        page.title = titleBefore
        endEditing()
        listener.onTitleCancelled(titleBefore)
    }

    fun onPublishClick(view: View) = listener.onPublishClicked()
}
