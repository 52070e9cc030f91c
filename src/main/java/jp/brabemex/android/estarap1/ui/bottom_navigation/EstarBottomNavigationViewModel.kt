/*
 * Keeps one toolbar entry per reader tab and copies the selected tab's entry into the inherited
 * title and backVisible LiveData. Every setter changes the list or the selection and then calls
 * update, so after any call the toolbar shows the selected tab. A tab with no entry yet gets a
 * blank one the first time it is touched.
 */
package jp.brabemex.android.estarap1.ui.bottom_navigation

import android.os.Parcel
import android.os.Parcelable
import jp.brabemex.android.estarap1.ui.webview.EstarTabType

/**
 * The reader tabs' toolbar: each tab keeps its page title and whether its page can go back; the
 * toolbar shows those of the selected tab.
 */
class EstarBottomNavigationViewModel : BottomNavigationViewModel() {
    /** One tab's toolbar state, kept in the fragment's saved state. */
    class TabInfo(val value: Int, var title: String?, var goBackEnabled: Boolean) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(value)
            dest.writeString(title)
            dest.writeInt(if (goBackEnabled) 1 else 0)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<TabInfo> {
            /**
             * Reads the fields in the order writeToParcel wrote them; goBackEnabled travels as 1
             * or 0.
             */
            override fun createFromParcel(source: Parcel) = TabInfo(source.readInt(), source.readString(), source.readInt() == 1)
            override fun newArray(size: Int) = arrayOfNulls<TabInfo>(size)
        }
    }

    private var selected: EstarTabType = EstarTabType.HomeTab
    private val tabs = mutableListOf<TabInfo>()
    val tabTypes: List<TabInfo> get() = tabs

    /**
     * Replaces every entry with the restored ones and drops anything that isn't a TabInfo; update
     * then adds a blank entry for the selected tab if none came back.
     */
    fun setTabTypes(list: List<Parcelable>) {
        tabs.clear()
        tabs.addAll(list.filterIsInstance<TabInfo>())
        update()
    }

    fun selectTab(tab: EstarTabType) {
        selected = tab
        update()
    }

    fun setGoBackEnabled(tab: EstarTabType, enabled: Boolean) {
        infoOf(tab).goBackEnabled = enabled
        update()
    }

    fun setTitle(tab: EstarTabType, title: String?) {
        infoOf(tab).title = title
        update()
    }

    /**
     * Matches on the tab's value; a miss appends a blank entry, so the setters and update never
     * fail on a tab seen for the first time.
     */
    private fun infoOf(tab: EstarTabType) =
        tabs.firstOrNull { it.value == tab.value } ?: TabInfo(tab.value, null, false).also { tabs.add(it) }

    private fun update() {
        val info = infoOf(selected)
        title.value = info.title
        backVisible.value = info.goBackEnabled
    }
}
