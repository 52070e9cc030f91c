/*
 * Holds the editor screen's state for one novel and talks to the view through LiveData flags and
 * one-shot RxEvent streams. initialize must run before fetchNovel, and fetchNovel must run before
 * most other methods, because workID and novel are lateinit. Saves, page status updates and
 * navigation run in a coroutine scope on the main dispatcher, and savingStatus keeps saves from
 * overlapping. The SaveFromWhere value passed to save decides what feedback follows a save. Page
 * edits mark pages unsaved and enable the save button, and onPagesUpdated then scrolls the pager
 * to the start page on the first update, or to a newly inserted page after that.
 */
package jp.brabemex.android.estarap1.ui.editor

import android.net.Uri
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.arch.lifecycle.ListLiveData
import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.dao.UserConfigDao
import jp.brabemex.android.estarap1.domain.common.BodyParser
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.NovelCategory
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.domain.model.SaveStatus
import jp.brabemex.android.estarap1.domain.model.WorkStatus
import jp.brabemex.android.estarap1.domain.service.SaveNovelService
import jp.brabemex.android.estarap1.domain.service.SaveNovelServiceInterface
import jp.brabemex.android.estarap1.domain.service.UpdateWorkStatusService
import jp.brabemex.android.estarap1.domain.service.UpdateWorkStatusServiceInterface
import jp.brabemex.android.estarap1.ui.dto.LoadingStatus
import jp.brabemex.android.estarap1.ui.dto.ScrollTabDto
import jp.brabemex.android.estarap1.ui.editor.focusable.EditPageFocusableInput
import jp.brabemex.android.estarap1.ui.editor.settings.SettingsFragment
import jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.BackupNovelFragment
import jp.brabemex.android.estarap1.ui.message.MessageBuilder
import jp.brabemex.android.estarap1.ui.message.UpdateWorkStatusMessageBuilder
import jp.brabemex.android.estarap1.ui.webview.WebNavigationHandler
import jp.brabemex.android.estarap1.util.autoevent.AutoEvent
import jp.brabemex.android.estarap1.util.autoevent.AutoEventDelay
import jp.brabemex.android.estarap1.event.RxEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Date
import kotlin.concurrent.thread

class EditorViewModel : ViewModel() {
    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var workID: String
    /**
     * 1-based page number to open first; onPagesUpdated ignores it when it falls outside 1..page
     * count.
     */
    private var startPageNo: Int? = null
    /**
     * Assigned on the first fetchNovel call; later calls replace only its pages.
     */
    lateinit var novel: Novel
        private set
    /**
     * Tab shown now, kept by onTabScrolled; preview uses it, and addPageTo compares against it to
     * decide whether the pager must be rebuilt.
     */
    private var currentTabIndex: Int = 0
    /**
     * 0-based position from the last addPageTo, consumed and cleared by the next onPagesUpdated
     * after the first.
     */
    private var newPageIndex: Int? = null
    private val viewModelJob = Job()
    /**
     * Every coroutine launched here runs on the main thread and is a child of viewModelJob.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * isSaving compares against Saving, so a save is skipped while this still reads Saving.
     */
    val savingStatus = MutableLiveData<LoadingStatus>()
    val isLoading = MutableLiveData<Boolean>().apply { value = false }
    val isKeyboardVisible = MutableLiveData<Boolean>().apply { value = false }
    val isSaveButtonEnabled = MutableLiveData<Boolean>().apply { value = false }
    val isPagerVisible = MutableLiveData<Boolean>().apply { value = false }
    val isInsertImageButtonEnabled = MutableLiveData<Boolean>().apply { value = true }
    val isInsertRubiButtonEnabled = MutableLiveData<Boolean>().apply { value = true }
    val currentPageBodyCountLabel = MutableLiveData<String>().apply { value = "0文字" }
    val title = MutableLiveData<String>()

    val snackbarMessage = RxEvent<String>()
    val toastMessage = RxEvent<String>()
    val wantToInsertImage = RxEvent<Unit>()
    val wantToInsertRubi = RxEvent<Unit>()
    val wantToInsertKakko = RxEvent<Unit>()
    val wantToInsertSpace = RxEvent<Unit>()
    val wantToInsertBouten = RxEvent<Unit>()
    val needToUpdateTabs = RxEvent<Unit>()
    val navigateToManageAndConfig = RxEvent<Unit>()
    val scrollToIndex = RxEvent<ScrollTabDto>()
    val closeEditor = RxEvent<Unit>()
    val askToCloseWithSaving = RxEvent<Unit>()
    val showPreview = RxEvent<NovelPage>()
    val askToShowPreviewWithSaving = RxEvent<Unit>()
    val resetViewPager = RxEvent<Unit>()
    val setAutoSaveTimer = RxEvent<Boolean>()
    val wantToAskPublish = RxEvent<Unit>()
    val askToConfirmBackupPages = RxEvent<String>()
    val leftSideMenuOpen = RxEvent<Boolean>()
    val onUndoEvent = RxEvent<Unit>()
    val onRedoEvent = RxEvent<Unit>()
    val focusRequest = RxEvent<Unit>()

    private val novelDao = NovelDao()
    private val pageDao = PageDao()
    private val userConfigDao = UserConfigDao()
    private val saveNovelService: SaveNovelServiceInterface = SaveNovelService()
    private val updateWorkStatusService: UpdateWorkStatusServiceInterface = UpdateWorkStatusService(saveNovelService)
    private val bodyParser = BodyParser()
    private val navigationHandler = WebNavigationHandler()
    /**
     * Stays true until onPagesUpdated has handled the first update.
     */
    private var isOnPageUpdatedFirst: Boolean = true

    /** The pages show once the first page update has scrolled to the start page. */
    fun getIsOnPageUpdatedFirst() = isPagerVisible

    /**
     * Does nothing when no page exists at position; uses postValue so it also works from the
     * worker thread started in onPageBodyChanged. The count is grouped by the default locale, e.g.
     * 12345 becomes 12,345 in an English locale.
     */
    private fun updateCurrentPageBodyCount(position: Int) {
        val page = getPageAt(position) ?: return
        val text = String.format("%,d文字", page.bodyCount())
        currentPageBodyCountLabel.postValue(text)
    }

    /**
     * An out-of-range index leaves every page unchanged.
     */
    private fun updatePageSaveStatusTo(status: SaveStatus, pageIndex: Int) {
        novel.pages.getOrNull(pageIndex).let {
            it?.status = status
        }
    }

    private fun getPagesFromDB(): MutableList<NovelPage> {
        return pageDao.findAll(workID)
    }

    private fun isSaving(): Boolean = savingStatus.value == LoadingStatus.Saving

    fun didTapPublish() {
        wantToAskPublish.publish(Unit)
    }

    /**
     * Returns the Job so callers can wait for it; a call made while a save is running ends without
     * doing anything.
     */
    fun save(fromWhere: SaveFromWhere): Job = viewModelScope.launch {
        if (isSaving()) return@launch
        // Marked before the service call so a second call returns early.
        savingStatus.postValue(LoadingStatus.Saving)

        when (fromWhere) {
            SaveFromWhere.NAVIGATION_BAR, SaveFromWhere.KEYBOARD -> {
                // The snackbar is skipped while the keyboard is up.
                if (isKeyboardVisible.value == false)
                    snackbarMessage.publish(App.context.getString(R.string.saving_now))
            }
            SaveFromWhere.CLOSE_ON_NAVBAR, SaveFromWhere.PREVIEW -> isLoading.postValue(true)
            SaveFromWhere.AUTO_SAVE -> {}
        }

        val result = saveNovelService.saveNovelLocally(novel)
        // The loading indicator is cleared on success and on failure.
        isLoading.postValue(false)

        when (result) {
            is SaveNovelService.SaveResult.SaveResultSuccess -> {
                savingStatus.postValue(LoadingStatus.Saved)
                val message = App.context.getString(R.string.succeed_to_save_novel)

                when (fromWhere) {
                    SaveFromWhere.NAVIGATION_BAR, SaveFromWhere.KEYBOARD -> {
                        if (isKeyboardVisible.value == false)
                            snackbarMessage.publish(message)
                    }
                    SaveFromWhere.CLOSE_ON_NAVBAR -> {
                        snackbarMessage.publish(message)
                        // Let the snackbar show before the editor closes
                        Handler().postDelayed({ closeEditor.publish(Unit) }, 500L)
                    }
                    SaveFromWhere.PREVIEW -> {
                        // The current tab's page. If there is none, no preview opens even though
                        // the save succeeded.
                        val page = getPageAt(currentTabIndex) ?: return@launch
                        showPreview.publish(page)
                    }
                    SaveFromWhere.AUTO_SAVE -> {
                        if (isKeyboardVisible.value == false) toastMessage.publish(message)
                    }
                }
            }
            is SaveNovelService.SaveResult.SaveResultFailure -> {
                // The error is turned into a message, and Failed lets later saves run again.
                val message = MessageBuilder.companion.build(result.error).getBody()
                snackbarMessage.publish(message)
                savingStatus.postValue(LoadingStatus.Failed)
            }
        }
    }

    /**
     * A novel with content pauses auto-save and asks whether to save first; didTapCancelPreview
     * restores the timer. An empty novel opens the preview directly.
     */
    fun didTapPreview() {
        if (!novel.isEmpty()) {
            setAutoSaveTimer.publish(false)
            askToShowPreviewWithSaving.publish(Unit)
        } else {
            didTapPreviewWithoutSaving()
        }
    }

    fun didTapPreviewWithoutSaving() {
        // No page at the current tab means no preview.
        val page = getPageAt(currentTabIndex) ?: return
        showPreview.publish(page)
    }

    fun saveFromKeyboard() {
        save(SaveFromWhere.KEYBOARD)
    }

    fun saveFromToolbar() {
        save(SaveFromWhere.NAVIGATION_BAR)
    }

    fun saveOnAutoSaveTimer() {
        // Checked here as well so no coroutine is launched while a save runs; save checks again.
        if (isSaving()) return
        save(SaveFromWhere.AUTO_SAVE)
    }

    fun didTapCancelClosing() {
        // Restores the timer that didTapClose paused, following the user's auto-save setting.
        setAutoSaveTimer.publish(userConfigDao.isAutoSaveEnabled())
    }

    fun didTapCancelPreview() {
        setAutoSaveTimer.publish(userConfigDao.isAutoSaveEnabled())
    }

    fun didTapClose() {
        // Unchanged novels close at once; otherwise auto-save is paused while the user chooses.
        if (!novel.hasChanges()) {
            closeEditor.publish(Unit)
        } else {
            setAutoSaveTimer.publish(false)
            askToCloseWithSaving.publish(Unit)
        }
    }

    fun didTapCloseWithoutSaving() {
        closeEditor.publish(Unit)
    }

    fun didTapInsertSpace() {
        wantToInsertSpace.publish(Unit)
    }

    fun didTapInsertKakko() {
        wantToInsertKakko.publish(Unit)
    }

    fun didTapInsertRubi() {
        wantToInsertRubi.publish(Unit)
    }

    fun didTapInsertBouten() {
        wantToInsertBouten.publish(Unit)
    }

    fun insertImage() {
        wantToInsertImage.publish(Unit)
    }

    fun didTapUndo() = onUndoEvent.publish(Unit)

    fun didTapRedo() = onRedoEvent.publish(Unit)

    fun fetchNovel() {
        // A repeat call reloads only the pages and the save-button state, and keeps the title and
        // other fields.
        if (::novel.isInitialized) {
            novel.pages = getPagesFromDB()
            isSaveButtonEnabled.postValue(!novel.isEmpty())
            return
        }
        // When the DAO finds nothing, a new unpublished novel is built with a placeholder title,
        // the current time for both dates and no pages.
        novel = novelDao.find(workID) ?: Novel(
            workID,
            "未設定",
            null,
            null,
            WorkStatus.Unpublished(),
            NovelCategory.Unspecified,
            null,
            Date(),
            Date(),
            null,
            null,
            -1,
            emptyList()
        )
        // setValue rather than postValue, so the first call must run on the main thread.
        title.value = novel.title
        isSaveButtonEnabled.postValue(!novel.isEmpty())
    }

    fun findPageByEpisodeNo(no: Int): NovelPage? = novel.findPageByEpisodeNo(no)

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    fun getPageAt(index: Int): NovelPage? = novel.pages.getOrNull(index)

    val pageCount get() = novel.pages.size

    val pages: ListLiveData<NovelPage>
        get() = novel.pageList()

    /**
     * Runs saveNovel, not the saveNovelLocally used by save, and publishes the navigation only
     * after it returns.
     */
    fun navigateManageAndConfig(): Job = viewModelScope.launch {
        saveNovelService.saveNovel(novel)
        navigateToManageAndConfig.publish(Unit)
    }

    fun didClosePreview(url: String?) {
        if (url == null) return
        val uri = Uri.parse(url)
        val decision = navigationHandler.navigationDecision(uri) ?: return
        val tabIndex = decision.tabIndex ?: return
        // The decoded tab index is 1-based, so 3 scrolls with animation to index 2.
        scrollToIndex.publish(ScrollTabDto(tabIndex - 1, true))
    }

    /**
     * Posts a task that carries backupId and wait for the settings and backup fragments, opens the
     * left menu, waits wait milliseconds, then saves and navigates through
     * navigateManageAndConfig.
     */
    fun goBackedUpPage(backupId: String?, wait: Long) {
        val task = AutoEvent.Task("goBackedUpPage").begin()
            .addTarget(SettingsFragment::class.java.simpleName)
            .addTarget(BackupNovelFragment::class.java.simpleName)
            .withPayload(AutoEventDelay(backupId, wait))
        AutoEvent.getInstance().post(task)
        viewModelScope.launch {
            leftSideMenuOpen.publish(true)
            delay(wait)
            navigateManageAndConfig()
        }
    }

    /**
     * Must come before fetchNovel, which reads workID.
     */
    fun initialize(workID: String, startPageNo: Int?) {
        this.workID = workID
        this.startPageNo = startPageNo
    }

    fun addNewPageToLast() {
        addPageTo(novel.pages.size)
    }

    /**
     * position is 0-based. At 3000 pages the alert is shown and nothing is inserted.
     */
    fun addPageTo(position: Int) {
        val size = novel.pages.size
        if (size >= 3000) {
            snackbarMessage.publish(App.context.getString(R.string.alert_message_reach_max_page_count, 3000))
            return
        }
        isSaveButtonEnabled.postValue(true)
        // Inserting at or before the current tab rebuilds the pager
        if (size > 0 && position <= currentTabIndex) {
            // The pager is hidden and moved to the last existing index; onPagesUpdated later
            // scrolls to newPageIndex and shows it again.
            isPagerVisible.postValue(false)
            resetViewPager.publish(Unit)
            scrollToIndex.publish(ScrollTabDto(novel.pages.size - 1, false))
        }
        newPageIndex = position

        val page = NovelPage.newPage(novel.workID)
        // Example: inserting at position 2 among 5 pages gives pageNo 3, the chapter of index 1
        // and the work status of index 2.
        page.pageNo = position + 1
        val previousPage = getPageAt(position - 1)
        if (previousPage != null) {
            page.chapter = previousPage.chapter
        }
        // pageNo - 1 equals position, so before the insert this reads the page that will follow
        // the new one.
        val followingPage = getPageAt(page.pageNo - 1)
        if (followingPage != null) {
            page.workStatus = followingPage.workStatus
        }
        novel.insertPage(page, position)
        // Renumbers the pages after the insert shifted them.
        novel.updateNumbers()
    }

    fun canInsertImageToPageAt(index: Int): Boolean {
        val page = getPageAt(index)
        // True only for an existing page with fewer than 10 lines: 9 lines gives true, 10 gives
        // false.
        return if (page == null) false else page.lineCount() < 10
    }

    fun onPageBodyChanged(index: Int) {
        updatePageSaveStatusTo(SaveStatus.Unsaved, index)
        isSaveButtonEnabled.postValue(true)
        // Counting runs off the main thread; both methods it calls are safe to use there only
        // through postValue or the parser itself.
        thread {
            updateBodyCount()
            updateCurrentPageBodyCount(index)
        }
    }

    fun onPageTitleChanged(index: Int) {
        isSaveButtonEnabled.postValue(true)
        updateNovelNumbers()
        updatePageSaveStatusTo(SaveStatus.Unsaved, index)
    }

    fun onTabScrolled(position: Int) {
        // Stored so preview and addPageTo use the tab now shown.
        currentTabIndex = position
        updateCurrentPageBodyCount(position)
    }

    fun onFocusInputViewChangedTo(input: EditPageFocusableInput) {
        // Focus on the title disables the image and ruby buttons, and focus on the body enables
        // them.
        val enabled = when (input) {
            is EditPageFocusableInput.Title -> false
            is EditPageFocusableInput.Body -> true
        }
        isInsertImageButtonEnabled.postValue(enabled)
        isInsertRubiButtonEnabled.postValue(enabled)
    }

    fun onStart() {
        setAutoSaveTimer.publish(userConfigDao.isAutoSaveEnabled())
    }

    fun onStop() {
        setAutoSaveTimer.publish(false)
    }

    fun onSaveInstanceState() {
        // Blocks the caller until the save ends, so the novel is written before this returns.
        runBlocking {
            saveNovelService.saveNovel(novel)
        }
    }

    /**
     * Shows loading while the service runs, then disables the save button whatever the result.
     */
    fun updateWorkStatus(pageNo: Int, toStatus: WorkStatus): Job = viewModelScope.launch {
        isLoading.postValue(true)
        val result = updateWorkStatusService.updateWorkStatus(novel, pageNo, toStatus)
        isSaveButtonEnabled.postValue(false)
        isLoading.postValue(false)

        when (result) {
            is UpdateWorkStatusService.Result.Success -> {
                val messageBuilder = UpdateWorkStatusMessageBuilder(result.toStatus)
                // Tabs are refreshed only on success, so they show the new status.
                needToUpdateTabs.publish(Unit)
                snackbarMessage.publish(messageBuilder.getBody())
            }
            is UpdateWorkStatusService.Result.FailedForExistingPreviousPageWithFutureReservation -> snackbarMessage.publish(App.context.getString(R.string.failed_to_reserve_past_date_with_existing_future_reservation_on_previous_page))
            is UpdateWorkStatusService.Result.FailedForExistingAfterPageWithPastReservation -> snackbarMessage.publish(App.context.getString(R.string.failed_to_reserve_future_date_with_existing_past_reservation_on_after_page))
            is UpdateWorkStatusService.Result.Failure -> snackbarMessage.publish(MessageBuilder.companion.build(result.error).getBody())
        }
    }

    fun onPagesUpdated() {
        if (isOnPageUpdatedFirst) {
            // On the first update, open the requested start page, or the last page
            var pageCount = novel.pages.size

            startPageNo?.let {
                // Example with 10 pages: startPageNo 4 opens index 3, while 12 or null opens index
                // 9.
                if (it in 1..pageCount) pageCount = it
            }

            needToUpdateTabs.publish(Unit)

            // An empty novel gets no scroll.
            if (pageCount >= 1) scrollToIndex.publish(ScrollTabDto(pageCount - 1, false))

            novel.updateBodyParser(bodyParser)

            isPagerVisible.postValue(true)

            isOnPageUpdatedFirst = false

            return
        }

        needToUpdateTabs.publish(Unit)

        // Only an insertion from addPageTo scrolls here, and the index is cleared so each insert
        // scrolls once; the pager is then shown and the new page asked to take focus.
        newPageIndex?.let {
            scrollToIndex.publish(ScrollTabDto(it, true))
            newPageIndex = null
            isPagerVisible.postValue(true)
            focusRequest.publish(Unit)
        }
    }

    fun updateBodyCount() {
        // Called from the worker thread in onPageBodyChanged as well as directly.
        novel.updateBodyParser(bodyParser)
    }

    fun updateNovelNumbers() {
        novel.updateNumbers()
    }

    fun makeSaveButtonDisabled() {
        // postValue, so it can be called from any thread.
        isSaveButtonEnabled.postValue(false)
    }
}
