/*
 * Runs the multi-page editor for one work: a ViewPager of EditPageFragment pages, a horizontal tab
 * RecyclerView and a drawer index list, all kept on the same page index. EditorViewModel drives
 * it: observeMessage turns the view model's events into dialogs, scrolling, save-button states,
 * drawer moves and Navigator calls, and the user's choices go back to the view model. The order of
 * setup matters: onCreateView clears old child fragments and inflates the binding. onViewCreated
 * then creates the view model, picks the start page, fetches the novel and only then wires views
 * and observers in initializeView. A root-view layout listener tracks the soft keyboard to swap
 * the editor menu and page list and collapse the header, and onDestroyView removes it again.
 * setNavigator must be called before any event that needs the host.
 */
package jp.brabemex.android.estarap1.ui.editor

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.databinding.FragmentEditorBinding
import jp.brabemex.android.estarap1.dialog.DatePickerFragment
import jp.brabemex.android.estarap1.dialog.TimePickerFragment
import jp.brabemex.android.estarap1.domain.backup.BackupIdHolder
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.domain.model.WorkStatus
import jp.brabemex.android.estarap1.domain.model.WritingStatus
import jp.brabemex.android.estarap1.ui.component.animation.ExpandAnimator
import jp.brabemex.android.estarap1.ui.component.view.EditorTabLayoutAdapter
import jp.brabemex.android.estarap1.ui.component.view.LoadableButton
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText
import jp.brabemex.android.estarap1.ui.editor.focusable.EditPageFocusableInput
import jp.brabemex.android.estarap1.ui.editor.focusable.EditPageFragment
import jp.brabemex.android.estarap1.ui.dto.LoadingStatus
import jp.brabemex.android.estarap1.ui.dto.ScrollTabDto
import jp.brabemex.android.estarap1.ui.Logger
import jp.brabemex.android.estarap1.ui.ResourceBitmaps
import jp.brabemex.android.estarap1.ui.extensions.ClickEnableRunnable

/**
 * Implements EditorTabLayoutAdapter.Listener so taps on the tab strip come back through
 * onItemClicked.
 */
class EditorFragment() : Fragment(),
    EditorTabLayoutAdapter.Listener {

    companion object {
        /**
         * WORK_ID is always stored, and START_PAGE_NO only when given. onViewCreated reads the
         * page with a default of -1 and maps that back to null.
         */
        fun newInstance(workID: String, startPageNo: Int?): EditorFragment =
            EditorFragment().also {
                val args = Bundle()
                args.putString("WORK_ID", workID)
                startPageNo?.let {
                    args.putInt("START_PAGE_NO", it)
                }
                it.arguments = args
            }
    }

    /**
     * Host-side actions, reached only through the lateinit navigator field. Any event that calls
     * it before setNavigator throws UninitializedPropertyAccessException.
     */
    interface Navigator {
        fun showImagePicker()
        fun showPreview(page: NovelPage)
        fun showSettings(workID: String)
        fun closeActivity()
    }

    /**
     * Created directly in onViewCreated, so it is uninitialized until then. onResumeDelayed checks
     * isInitialized for that reason.
     */
    lateinit var viewModel: EditorViewModel

    private lateinit var binding: FragmentEditorBinding

    private var saveCompletedBitmap: Bitmap? = null

    private lateinit var expandAnimator: ExpandAnimator

    /**
     * Both are kept so onDestroyView can remove exactly this listener from the root view it was
     * added to.
     */
    private var keyboardRootView: View? = null
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Needs binding and viewModel to exist already, since initializeTabs and observeMessage read
     * and observe the view model.
     */
    private fun initializeView() {
        binding.backClickListener = View.OnClickListener {
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }
        binding.nextClickListener = View.OnClickListener { onWriteNextClicked(it) }
        binding.toolbar.setNavigationOnClickListener { onNavigationClicked(it) }

        saveCompletedBitmap =
            ResourceBitmaps.companion.loadBitmap(requireContext(), R.drawable.ic_check_white_24dp)
        initializeTabs()
        initializeDrawer()

        observeMessage()

        val view = binding.backButton
        // The observer comes from the root view, so the listener fires on any layout pass in the
        // window, including the resize when the keyboard opens or closes.
        val observer = view.rootView.viewTreeObserver
        val listener: ViewTreeObserver.OnGlobalLayoutListener =
            KeyboardVisibilityListener(view, this)
        observer.addOnGlobalLayoutListener(listener)
        keyboardRootView = view.rootView
        keyboardListener = listener

        binding.appBarLayout.run {
            expandAnimator = ExpandAnimator(this)
        }
    }

    /**
     * Reports to the fragment whether the soft keyboard is shown, judged by how much of the
     * root view is covered.
     */
    class KeyboardVisibilityListener(
        private val view: View,
        private val fragment: EditorFragment,
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Created on first use and reused on every layout pass.
         */
        internal var measureRect: Rect? = null
        /**
         * Last covered height reported. Starting at 0 means a first layout with nothing covered
         * reports no change.
         */
        internal var keypadHeight = 0

        /**
         * 100 dp in pixels for the current screen; at a density of 3.0 this is 300 px.
         */
        internal var heightThreshold = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            100f,
            view.resources.displayMetrics
        ).toInt()

        /**
         * Height of the root view hidden below the visible frame. A root of 2000 px whose visible
         * frame ends at 1200 gives 800.
         */
        private fun computeAvailableHeight(): Int {
            if (measureRect == null) {
                measureRect = Rect()
            }
            val view = view.rootView
            view.getWindowVisibleDisplayFrame(measureRect)
            return view.height - measureRect!!.bottom
        }

        override fun onGlobalLayout() {
            val currentKeypadHeight = computeAvailableHeight()
            // Only changes are reported, so repeated layouts at the same height do not rerun the
            // show or hide steps.
            if (currentKeypadHeight == keypadHeight) return

            keypadHeight = currentKeypadHeight
            // Small covered strips at or under the threshold, such as 120 px against 300 px, count
            // as the keyboard being hidden.
            val keypadShown = keypadHeight > heightThreshold
            fragment.onKeyboardVisibilityChange(keypadShown)
        }
    }

    private fun closeDrawer() {
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
    }

    /**
     * Returns null before the pager has any child views. Otherwise it resolves the fragment at the
     * current item through the adapter.
     */
    private fun getCurrentFragment(): EditPageFragment? {
        if (binding.viewPager.childCount <= 0) return null

        val adapter = binding.viewPager.adapter
        return (adapter as? TabAdapter)?.findPageByPosition(
            binding.viewPager,
            binding.viewPager.currentItem
        )
    }

    private fun updateTabs() {
        // The pager re-reads getCount and getItemPosition, the tab strip rebinds, and the drawer
        // gets the current novel.
        binding.viewPager.adapter?.notifyDataSetChanged()
        tabLayoutAdapter.notifyDataSetChanged()

        binding.bottomBar.novelIndexList.setNovel(viewModel.novel)
        // the shown pages' publish buttons follow their new states
        childFragmentManager.fragments.forEach { (it as? EditPageFragment)?.refresh() }
    }

    /**
     * A 0-based pager index, used directly as a page index into the view model.
     */
    private val currentPosition: Int
        get() {
            return binding.viewPager.currentItem
        }

    private fun observeMessage() {
        viewModel.snackbarMessage.observe { snackbar(it) }
        viewModel.toastMessage.observe { toast(it) }
        viewModel.wantToInsertImage.observe {
            // The picker opens only when the current page can take another image; otherwise the
            // limit alert is shown.
            if (viewModel.canInsertImageToPageAt(currentPosition)) {
                navigator.showImagePicker()
            } else {
                showMaxImageAlert()
            }
        }
        viewModel.wantToInsertRubi.observe { showInsertRubiDialog() }
        viewModel.onUndoEvent.observe { onUndoRequested() }
        viewModel.onRedoEvent.observe { onRedoRequested() }
        viewModel.wantToInsertBouten.observe { showBoutenDialog() }
        viewModel.needToUpdateTabs.observe { onPageListChanged() }
        viewModel.navigateToManageAndConfig.observe { onSettingsRequested() }
        viewModel.scrollToIndex.observe { onScrollRequested(it) }
        // Unlike the other events, the save state is observed with the view lifecycle owner, so it
        // stops with the view.
        viewModel.savingStatus.observe(viewLifecycleOwner) { onSaveStateChanged(it) }
        viewModel.closeEditor.observe { onCloseRequested() }
        viewModel.askToCloseWithSaving.observe { showCloseWarning() }
        viewModel.showPreview.observe { onPreviewRequested(it) }
        viewModel.askToShowPreviewWithSaving.observe { showPreviewWarning() }
        viewModel.resetViewPager.observe { resetPagerAdapter() }
        viewModel.setAutoSaveTimer.observe { onAutoSaveToggled(it) }
        viewModel.focusRequest.observe { onFocusRequested() }
        viewModel.leftSideMenuOpen.observe { onDrawerVisibilityChanged(it) }
        viewModel.askToConfirmBackupPages.observeDelayed(1000) { showUnsavedPagesDialog(it) }
        viewModel.wantToAskPublish.observe { showPublishDialog() }
    }

    private fun initializeDrawer() {
        // Row taps go through onDrawerItemClicked, which converts the row to an episode.
        binding.bottomBar.novelIndexList.setOnItemClickListener { parent, view, position, id ->
            onDrawerItemClicked(parent, view, position, id)
        }

    }

    private fun snackbar(message: String) {
        val coordinatorLayout = binding.coordinatorLayout
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show()
    }

    private fun onDrawerItemClicked(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Drawer rows are 0-based while findPageByEpisodeNo takes a 1-based episode number: row 2
        // looks up episode 3's first page, and pageNo - 1 turns that into its pager index.
        val page = viewModel.findPageByEpisodeNo(position + 1) ?: return
        // The drawer closes first and the pager jumps without animation.
        closeDrawer()
        scrollToIndex(page.pageNo - 1, false)
    }

    private fun toast(message: String) {
        // When the fragment is detached there is no context and the message is dropped.
        val context = context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun initializeTabs() {
        // Pages are child fragments, so they belong to this fragment's child manager.
        val adapter = TabAdapter(childFragmentManager)
        binding.viewPager.adapter = adapter
        binding.viewPager.adapter?.notifyDataSetChanged()
        // The pager does not save or restore its own state. The page position is restored through
        // BUNDLE_CURRENT_PAGE_NO and the start page instead.
        binding.viewPager.setSaveEnabled(false)

        // The tab strip is bound to the same pager and reports taps back to this fragment as the
        // Listener.
        tabLayoutAdapter = EditorTabLayoutAdapter(binding.viewPager, this)
        binding.recyclerView.adapter = tabLayoutAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);

        // Each page-list change is forwarded to the view model, which reports any tab rebuild
        // through needToUpdateTabs.
        viewModel.pages.observe(viewLifecycleOwner) {
            onPagesUpdated(it)
        }

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                // Selecting a page updates the view model, the tab highlight and the tab scroll
                // together, whether the selection came from a swipe or from code.
                viewModel.onTabScrolled(position)
                tabLayoutAdapter.updateCurrentIndexWithScroll(position)
                binding.recyclerView.smoothScrollToPosition(position)
            }
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Returns without highlighting when the index has no page.
                    val num = viewModel.getPageAt(binding.viewPager.currentItem)?.episodeNo ?: return
                    // The drawer is highlighted only once scrolling settles, using the page's
                    // episode number minus 1 as the row (the drawer lists episodes).
                    binding.bottomBar.novelIndexList.setHighlightPositon(num - 1)
                }
            }
        })
    }

    /**
     * Has a single close button; the dialog only informs.
     */
    private fun showMaxImageAlert() {
        val context = context ?: return
        (AlertDialog.Builder(context)
            .setTitle(R.string.label_error)
            .setMessage(R.string.alert_message_reach_max_image_in_page)
            .setNegativeButton(R.string.label_close) { dialog, which ->
                // do nothing
            }
            .show())
    }

    private fun onPagesUpdated(list: List<NovelPage>) {
        // Only notifies the view model. The pager later reads pages back through pageCount and
        // getPageAt, not from this list.
        viewModel.onPagesUpdated()
    }

    /**
     * An inner class, so it reads viewModel and binding directly. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page reaches RESUMED.
     */
    inner class TabAdapter(fm: FragmentManager)
        : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            // A page fragment gets only its index; its content is not passed here.
            return EditPageFragment.newInstance(position)
        }

        override fun getCount(): Int {
            // Follows viewModel.pageCount, so the pager must be told with notifyDataSetChanged
            // whenever the count changes, as updateTabs and resetPagerAdapter do.
            return viewModel.pageCount
        }

        fun findPageByPosition(viewPager: ViewPager, position: Int): EditPageFragment? {
            // FragmentStatePagerAdapter.instantiateItem hands back the existing fragment for that
            // position when it has one, or creates one otherwise. Non-page results become null.
            val instantiateItem = instantiateItem(viewPager, position)
            return instantiateItem as? EditPageFragment
        }

        fun getCurrentIndex(): Int {
            return currentPosition
        }

        // The page right after the current one is reported as gone so that it gets recreated
        override fun getItemPosition(`object`: Any): Int {
            // With the current index at 2 of 5 pages, the fragment at 3 gets POSITION_NONE and is
            // rebuilt on the next notifyDataSetChanged. When the current page is the last one,
            // every page keeps the default result.
            val position = getCurrentIndex()
            if (position < count - 1) {
                val instantiateItem = instantiateItem(this@EditorFragment.binding.viewPager, position + 1)
                if (`object` == instantiateItem) {
                    return POSITION_NONE
                }
            }

            return super.getItemPosition(`object`)
        }

        fun getWorkStatus(position: Int): WorkStatus {
            // A position with no page counts as Hidden with no schedule.
            return viewModel.getPageAt(position)?.workStatus ?: WorkStatus.Hidden()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return viewModel.getPageAt(position)?.title
        }

        fun isEpisode(position: Int): Boolean {
            // False when there is no page at that position.
            return viewModel.getPageAt(position)?.isEpisode() == true
        }
    }

    private fun showInsertRubiDialog() {
        val context = context ?: return
        // The dialog layout is inflated without a parent, since AlertDialog supplies the
        // container.
        val layout = layoutInflater.inflate(R.layout.dialog_insert_rubi, null)
        val dialog = AlertDialog.Builder(context)
                .setTitle("ルビ(ふりがな)")
                .setView(layout)
                .setPositiveButton("作成") { dialog, which -> saveRubi(layout, dialog, which) }
                .setNegativeButton("キャンセル") { dialog, which -> onCancelDialog(dialog, which) }
                .create()

        // Focus on the first field, together with SOFT_INPUT_STATE_VISIBLE below, opens the
        // keyboard as the dialog appears.
        layout.findViewById<EditText>(R.id.dialog_writing_edittext).requestFocus()
        layout.findViewById<EditText>(R.id.dialog_writing_edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Both fields run the same check, so the button follows whichever field was edited
                // last.
                updateRubiConfirmButton(layout, dialog)
            }

        })
        layout.findViewById<EditText>(R.id.dialog_reading_edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateRubiConfirmButton(layout, dialog)
            }
        })

        dialog.window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        dialog.show()

        // AlertDialog has no buttons until it is shown, so the button can only be disabled after
        // show(). It stays disabled until both fields have text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
    }

    private fun updateRubiConfirmButton(layout: View, dialog: AlertDialog) {
        // Both fields must hold at least one character, for example one character of reading for
        // one of writing.
        val enableButton = layout.findViewById<EditText>(R.id.dialog_writing_edittext).text.length > 0
                && layout.findViewById<EditText>(R.id.dialog_reading_edittext).text.length > 0

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = enableButton
    }

    private fun onWriteNextClicked(v: View) {
        onWriteNextSelected()
    }

    private fun saveRubi(layout: View, dialog: DialogInterface, which: Int) {
        // Does nothing when there is no current page or when either field is empty. Otherwise it
        // writes into the current page's edit_page_text view.
        val focusedEntity = getCurrentFragment() ?: return
        val `string` = layout.findViewById<EditText>(R.id.dialog_writing_edittext).text.toString()
        val furigana = layout.findViewById<EditText>(R.id.dialog_reading_edittext).text.toString()
        if (`string`.isEmpty() || furigana.isEmpty()) return

        val focusedView = focusedEntity.requireView().findViewById<NovelEditText>(R.id.edit_page_text)
        focusedView.setRubi(string, furigana)
    }

    private fun onNavigationClicked(v: View) {
        // Toolbar navigation and back press both only tell the view model. The activity closes
        // only in onCloseRequested.
        viewModel.didTapClose()
    }

    private fun onCancelDialog(dialog: DialogInterface, which: Int) {
        // do nothing
    }

    private fun onUndoRequested() {
        // Undo and redo act on the current page only and are ignored while no page exists.
        val page = getCurrentFragment() ?: return
        page.onUndo()
    }

    private fun onRedoRequested() {
        val page = getCurrentFragment() ?: return
        page.onRedo()
    }

    private fun showBoutenDialog() {
        val context = context ?: return
        val boutenLayout = layoutInflater.inflate(R.layout.dialog_insert_bouten, null)
        // Same pattern as the rubi dialog: the create button stays disabled until the single field
        // has text.
        val boutenDialog = AlertDialog.Builder(context)
                .setTitle("傍点（文字の強調）")
                .setView(boutenLayout)
                .setPositiveButton("作成") { dialog, which -> saveBouten(boutenLayout, dialog, which) }
                .setNegativeButton("キャンセル") { dialog, which -> onBoutenDialogCancel(dialog, which) }
                .create()

        boutenLayout.findViewById<EditText>(R.id.bouten_moji).requestFocus()
        boutenLayout.findViewById<EditText>(R.id.bouten_moji).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Checked on every edit, so clearing the field disables the button again.
                val enableButton = s.toString().isNotEmpty()
                boutenDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = enableButton
            }

        })

        boutenDialog.window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        boutenDialog.show()

        boutenDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
    }

    private fun saveBouten(layout: View, dialog: DialogInterface, which: Int) {
        // Ignored with no current page or empty text. Otherwise the text goes to setBouten on the
        // current page's edit_page_text.
        val focusedEntity = getCurrentFragment() ?: return
        val `string` = layout.findViewById<EditText>(R.id.bouten_moji).text.toString()
        if (`string`.isEmpty()) return

        val focusedView = focusedEntity.requireView().findViewById<NovelEditText>(R.id.edit_page_text)
        focusedView.setBouten(`string`)
    }

    private fun onBoutenDialogCancel(dialog: DialogInterface, which: Int) {
        // do nothing
    }


    private fun onPageListChanged() {
        updateTabs()
    }

    private fun onSettingsRequested() {
        closeDrawer()
        closeDrawer()
        // Settings are opened for the loaded novel's workId.
        navigator.showSettings(viewModel.novel.workId)
    }

    private fun onScrollRequested(request: ScrollTabDto) {
        scrollToIndex(request.index, request.animated)
    }

    private fun onSaveStateChanged(state: LoadingStatus?) {
        // A null status leaves the button as it is.
        val state = state ?: return
        val saveButton = binding.editorMenu.loadableButton
        when (state) {
            is LoadingStatus.Saving -> {
                saveButton.startLoading()
            }
            is LoadingStatus.Failed -> {
                saveButton.showError()
            }
            is LoadingStatus.Saved -> {
                // After success the button resets 800 ms later on the main thread, and the view
                // model then disables saving.
                saveButton.showSuccess()
                val handler = Handler()
                handler.postDelayed({ resetSaveButton(saveButton) }, 800)
            }
        }
    }

    private fun resetSaveButton(saveButton: LoadableButton) {
        saveButton.reset()
        viewModel.makeSaveButtonDisabled()
    }

    private fun onCloseRequested() {
        navigator.closeActivity()
    }

    /**
     * The dismiss listener also runs after either button, since a button press dismisses the
     * dialog. didTapCancelClosing is called after didTapCloseWithoutSaving or save as well.
     */
    private fun showCloseWarning() {
        val context = context ?: return
        (AlertDialog.Builder(context, R.style.DestructiveAlert)
            .setTitle(R.string.label_warning)
            .setMessage(R.string.alert_close_without_saving_message)
            .setPositiveButton(R.string.alert_close_without_saving) { dialog, which ->
                onCloseWithoutSaving(dialog, which)
            }
            .setNegativeButton(R.string.alert_close_with_saving) { dialog, which ->
                onCloseWithSaving(dialog, which)
            }
            .setOnDismissListener() {
                onCloseWarningDismissed(it)
            }
            .show())
    }

    private fun onCloseWithoutSaving(dialog: DialogInterface, which: Int) {
        viewModel.didTapCloseWithoutSaving()
    }

    private fun onCloseWithSaving(dialog: DialogInterface, which: Int) {
        // Saving with CLOSE_ON_NAVBAR tells the view model why it is saving.
        viewModel.save(SaveFromWhere.CLOSE_ON_NAVBAR)
    }

    private fun onCloseWarningDismissed(dialog: DialogInterface) {
        viewModel.didTapCancelClosing()
    }

    private fun onPreviewRequested(page: NovelPage) {
        navigator.showPreview(page)
    }

    /**
     * Same pattern as the close warning: a button choice is always followed by didTapCancelPreview
     * from the dismiss listener.
     */
    private fun showPreviewWarning() {
        val context = context ?: return

        AlertDialog.Builder(context, R.style.DestructiveAlert)
            .setTitle(R.string.label_confirm)
            .setMessage(R.string.alert_preview_without_saving_message)
            .setPositiveButton(R.string.alert_preview_without_saving) { dialog, which ->
                onPreviewWithoutSaving(dialog, which)
            }
            .setNegativeButton(R.string.alert_preview_with_saving) { dialog, which ->
                onPreviewWithSaving(dialog, which)
            }
            .setOnDismissListener {
                onPreviewWarningDismissed(it)
            }
            .show()
    }

    private fun onPreviewWithoutSaving(dialog: DialogInterface, which: Int) {
        viewModel.didTapPreviewWithoutSaving()
    }

    private fun onPreviewWithSaving(dialog: DialogInterface, which: Int) {
        viewModel.save(SaveFromWhere.PREVIEW)
    }

    private fun onPreviewWarningDismissed(dialog: DialogInterface) {
        viewModel.didTapCancelPreview()
    }

    private fun resetPagerAdapter() {
        // Pager views are removed and a fresh TabAdapter is set, so pages are rebuilt from the
        // view model's current list.
        binding.viewPager.removeAllViews()
        binding.viewPager.adapter = TabAdapter(childFragmentManager)
        binding.viewPager.adapter?.notifyDataSetChanged()
    }

    /**
     * Created lazily by onAutoSaveToggled and dropped when auto-save is turned off.
     */
    private var timer: Timer? = null

    /**
     * true schedules a save after 60 s and then every 60 s on the Timer's own thread; each true
     * call adds one more task. false cancels the timer and drops it, because a cancelled Timer
     * cannot take new tasks.
     */
    private fun onAutoSaveToggled(toBeSet: Boolean) {
        if (toBeSet) {
            if (timer == null) {
                timer = Timer()
            }

            timer?.schedule(object : TimerTask() {
                override fun run() {
                    viewModel.saveOnAutoSaveTimer()
                }
            }, 60000, 60000)
        } else {
            timer?.cancel()
            timer = null
        }
    }

    private fun onFocusRequested() {
        val page = getCurrentFragment() ?: return
        // Focus goes to the current page's focus controller; without a page nothing happens.
        page.focusController.requestFocus()
    }

    private fun onDrawerVisibilityChanged(visible: Boolean?) {
        when (visible) {
            true -> binding.drawerLayout.openDrawer(GravityCompat.START)
            false -> closeDrawer()
            // null leaves the drawer where it is.
            null -> {
            }
        }
    }

    /**
     * The dismiss listener also runs after either button, so didTapCancelClosing follows
     * goBackedUpPage and the close button alike.
     */
    private fun showUnsavedPagesDialog(backupId: String) {
        val context = context ?: return
        (AlertDialog.Builder(context)
            .setTitle(R.string.alert_title_unsaved_pages)
            .setMessage(R.string.alert_message_unsaved_pages)
            .setPositiveButton(R.string.alert_confirm_backup) { dialog, which ->
                onBackupConfirmed(backupId, dialog, which)
            }
            .setNegativeButton(R.string.label_close) { dialog, which ->
                onUnsavedDialogClosed(dialog, which)
            }
            .setOnDismissListener { onUnsavedDialogDismissed(it) }
            .show())
    }

    /** Publish up to the current page, hide from it, or schedule it (date, then time). */
    private fun showPublishDialog() {
        val context = context ?: return
        // The dialog is skipped when the current index has no page. pageNo is 1-based, unlike the
        // pager index.
        val pageNo = viewModel.getPageAt(currentPosition)?.pageNo ?: return
        val items = arrayOf(R.string.publish_page_before, R.string.hide_page_after, R.string.schedule_page_publishing)
        AlertDialog.Builder(context)
            .setItems(items.map { context.getString(it) }.toTypedArray()) { _, which ->
                when (which) {
                    0 -> viewModel.updateWorkStatus(pageNo, WorkStatus.Published)
                    1 -> viewModel.updateWorkStatus(pageNo, WorkStatus.Hidden())
                    else -> showSchedulePickers(pageNo)
                }
            }
            .show()
    }

    private fun showSchedulePickers(pageNo: Int) {
        // Both pickers start from now. The time picker opens only after a date is chosen.
        val now = Calendar.getInstance()
        val ok = getString(android.R.string.ok)
        val cancel = getString(android.R.string.cancel)
        DatePickerFragment.FACTORY.newInstance(now, now, ok, cancel) { _, year, month, day ->
            val date = Calendar.getInstance().apply { set(year, month, day, 0, 0, 0) }
            TimePickerFragment.FACTORY.newInstance(now, ok, cancel) { _, hour, minute ->
                date.set(Calendar.HOUR_OF_DAY, hour)
                date.set(Calendar.MINUTE, minute)
                viewModel.updateWorkStatus(pageNo, WorkStatus.Hidden(date.time))
            }.show(parentFragmentManager, "TimePickerFragment")
        }.show(parentFragmentManager, "DatePickerFragment")
    }

    private fun onBackupConfirmed(backupId: String, dialog: DialogInterface, which: Int) {
        // Passes the backup id on to the view model together with the value 500.
        viewModel.goBackedUpPage(backupId, 500)
    }

    private fun onUnsavedDialogClosed(dialog: DialogInterface, which: Int) {
        viewModel.didTapCancelClosing()
    }

    private fun onUnsavedDialogDismissed(dialog: DialogInterface) {
        viewModel.didTapCancelClosing()
    }

    private fun onKeyboardShown() {
        // The editor menu replaces the page list and the header collapses while the keyboard is
        // up.
        viewModel.isKeyboardVisible.value = true

        binding.editorMenu.root.visibility = View.VISIBLE
        binding.pageListLayout.visibility = View.GONE

        setHeaderExpanded(false)
    }

    private fun onKeyboardVisibilityChange(visible: Boolean) {
        if (visible) {
            onKeyboardShown()
        } else {
            onKeyboardHidden()
        }
    }

    private fun onKeyboardHidden() {
        // The reverse of onKeyboardShown: the page list returns and the header expands.
        viewModel.isKeyboardVisible.value = false

        binding.editorMenu.root.visibility = View.GONE
        binding.pageListLayout.visibility = View.VISIBLE

        setHeaderExpanded(true)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Stored 1-based, so pager index 4 is saved as 5, and restoreWithCurrentFocus subtracts 1.
        // Input and cursor are stored only when a current page exists.
        outState.putInt(BUNDLE_CURRENT_PAGE_NO, currentPosition + 1)
        getCurrentFragment()?.let {
            outState.putString(BUNDLE_CURRENT_INPUT, it.currentInput())
            outState.putInt(BUNDLE_CURRENT_CURSOR, it.currentCursor())
        }
        viewModel.onSaveInstanceState()
        super.onSaveInstanceState(outState)
    }

    private fun setHeaderExpanded(expanded: Boolean) {
        if (expanded) {
            expandAnimator.show()
        } else {
            expandAnimator.hide()
        }
    }

    private fun scrollToIndex(index: Int, animated: Boolean) {
        // The old index is captured first so both the old and the new tab rows are rebound after
        // the move.
        val fromIndex = currentPosition
        // Changing currentItem fires onPageSelected, which also updates the view model and the tab
        // highlight.
        this.binding.viewPager.currentItem = index
        if (animated) {
            this.binding.recyclerView.smoothScrollToPosition(index)
        } else {
            this.binding.recyclerView.scrollToPosition(index)
        }

        tabLayoutAdapter.notifyItemChanged(fromIndex)
        tabLayoutAdapter.notifyItemChanged(index)
    }

    fun onBackPressed() {
        viewModel.didTapClose()
    }

    /**
     * Keys shared by onSaveInstanceState and onViewCreated.
     */
    private val BUNDLE_CURRENT_PAGE_NO = "CurrentPageNo"
    private val BUNDLE_CURRENT_INPUT = "CurrentInput"
    private val BUNDLE_CURRENT_CURSOR = "CurrentCursor"

    private lateinit var navigator: Navigator

    fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
    }

    /**
     * Filled in onViewCreated and read once by restoreWithCurrentFocus.
     */
    private var startPageNo: Int? = null
    private var restoreInput: String? = null
    private var restoreCursor: Int? = null

    override fun onStart() {
        super.onStart()

        // viewModel.onStart runs 500 ms after every onStart, not immediately.
        Handler().postDelayed({ onResumeDelayed() }, 500)
    }

    private fun onResumeDelayed() {
        // Guards the case where the delayed call runs before onViewCreated has created the view
        // model.
        if (this::viewModel.isInitialized) {
            viewModel.onStart()
        }
    }

    override fun onStop() {
        viewModel.onStop()
        super.onStop()
    }

    /**
     * Restores the saved input and cursor on the start page and returns the view to focus.
     */
    suspend fun restoreWithCurrentFocus(): EditText? {
        // Returns null at the first missing piece: start page, page fragment, saved input or
        // cursor. Otherwise the page gets its text and cursor back and its focus view is returned.
        val pageNo = startPageNo ?: return null
        Logger.AppLogger.log("getCurrentPageFocusView page:$pageNo, input:$restoreInput, cursor:$restoreCursor")

        val adapter = binding.viewPager.adapter
        val page = (adapter as? TabAdapter)?.findPageByPosition(binding.viewPager, pageNo - 1)
            ?: return null

        val input = restoreInput ?: return null
        val cursor = restoreCursor ?: return null
        page.restoreWithCursor(input, cursor)
        return page.focusView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding follows this fragment's lifecycle for its LiveData bindings.
        binding.lifecycleOwner = this

        viewModel = EditorViewModel()

        // -1 is the default for a missing argument and stands for no start page.
        startPageNo = arguments?.getInt("START_PAGE_NO", -1)?.let {
            if (it == -1) null else it
        }
        // A page saved before recreation wins over the argument.
        startPageNo = savedInstanceState?.getInt(BUNDLE_CURRENT_PAGE_NO) ?: startPageNo

        // Throws if the fragment was created without WORK_ID.
        val workId = requireArguments().getString("WORK_ID")!!
        viewModel.initialize(workId, startPageNo)
        viewModel.fetchNovel()

        binding.viewModel = viewModel

        restoreInput = savedInstanceState?.getString(BUNDLE_CURRENT_INPUT)
        // getInt returns 0 for a missing key, so with saved state but no saved page the cursor is
        // 0 rather than null.
        restoreCursor = savedInstanceState?.getInt(BUNDLE_CURRENT_CURSOR)

        initializeView()
        // after a rotation the cursor comes back on the start page, once the pages have settled
        if (restoreInput != null) view.postDelayed({ lifecycleScope.launch { restoreWithCurrentFocus() } }, 500)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Remove the child fragments before inflating the layout
        clearChildFragments()

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_editor, container, false)
        return binding.root
    }

    /**
     * Removes every child fragment the manager still holds, including restored ones, so pages come
     * only from the TabAdapter set up afterwards.
     */
    fun clearChildFragments() {
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.forEach {
            transaction.remove(it)
        }
        transaction.commit()
    }

    override fun onDestroyView() {
        // Stops layout callbacks from reaching a fragment whose view and binding are gone.
        keyboardListener?.let { keyboardRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardListener = null
        keyboardRootView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Set in initializeTabs and used by the pager listener and scrollToIndex.
     */
    private lateinit var tabLayoutAdapter: EditorTabLayoutAdapter

    fun onWriteNextSelected() {
        // The button is made unclickable and a ClickEnableRunnable for it is posted 500 ms later,
        // so repeated taps are held off.
        binding.fab.isClickable = false
        val handler = Handler()
        handler.postDelayed(ClickEnableRunnable(binding.fab), 500)

        // A finished novel takes no new pages; only an information dialog is shown.
        if (viewModel.novel.writingStatus == WritingStatus.Finished.instance) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.alert_title_cannot_add_new_page_title)
                .setMessage(R.string.alert_message_cannot_add_new_page_because_novel_finished)
                .setNegativeButton(R.string.label_cancel) { di, i ->
                    onInfoDialogDismissed(di, i)
                }
                .show()
            return
        }

        val currentIndex = currentPosition
        val pageCount = viewModel.pageCount
        val mosLastIndex = pageCount - 1
        // A novel with no pages (last index -1) or a current page that is the last one appends
        // directly without asking.
        if (mosLastIndex < 0 || currentIndex == mosLastIndex) {
            // If the page is last
            viewModel.addNewPageToLast()
        } else {
            // Ask position of an added page
            val context = context ?: return
            // For 5 pages with page 2 shown, the choices are index 5 for last and index 3 for
            // next. A fourth option is never added.
            val newPageTo = mutableListOf<Pair<String, Int>>(
                Pair(
                    context.getString(R.string.write_next_add_new_page_to_last),
                    mosLastIndex + 1
                ),
                Pair(
                    context.getString(R.string.write_next_add_new_page_to_next),
                    currentIndex + 1
                )
            )
            // Only on the first page is inserting before it at index 0 offered.
            if (currentIndex == 0) {
                newPageTo.add(
                    Pair(
                        context.getString(R.string.write_next_add_new_page_to_previous),
                        0
                    )
                )
            }

            AlertDialog.Builder(context)
                .setItems(newPageTo.map { it.first }.toTypedArray()) { dialog, which ->
                    onNewPageOptionSelected(newPageTo, dialog, which)
                }
                .show()
        }

    }

    private fun onInfoDialogDismissed(di: DialogInterface, i: Int) {
        // NOP
    }

    private fun onNewPageOptionSelected(
        newPageTo: MutableList<Pair<String, Int>>,
        dialog: DialogInterface,
        which: Int
    ) {
        // which is the tapped row, so it maps straight to the index stored with that label.
        val integer = newPageTo[which].second
        viewModel.addPageTo(integer)
    }

    override fun onItemClicked(old: Int, new: Int) {
        // Tab taps always scroll with animation.
        scrollToIndex(new, true)
    }

    fun onPageTitleChanged(index: Int) {
        // A title change rebinds that tab row and reloads the drawer list, since both show titles.
        viewModel.onPageTitleChanged(index)
        binding.recyclerView.adapter?.notifyItemChanged(index)
        binding.bottomBar.novelIndexList.setNovel(viewModel.novel)
    }

    fun onPageBodyChanged(index: Int) {
        // Body edits only reach the view model; the tabs are not rebound.
        viewModel.onPageBodyChanged(index)
    }

    fun onFocusInputViewChangedTo(pageFocusableInput: EditPageFocusableInput) {
        viewModel.onFocusInputViewChangedTo(pageFocusableInput)
    }

    //
    // Editor Events
    //

    private var isShowedWarning = false
    override fun onResume() {
        super.onResume()

        // The backup id is read once per fragment instance. The flag is set even when there is no
        // id, and the holder is cleared so the prompt is raised only once.
        if (!isShowedWarning) {
            // Show the unsaved pages warning only once
            val backupId = BackupIdHolder.provider.instance.backupId
            if (backupId != null) {
                viewModel.askToConfirmBackupPages.publish(backupId)
                BackupIdHolder.provider.instance.backupId = null
            }
            isShowedWarning = true
        }
    }
}
