/*
 * Reorders and deletes the episodes and pages of one novel, loaded by workID, and writes the
 * results to local storage. Each public operation runs as a coroutine on the main dispatcher. It
 * raises isLoading and first saves the novel through SaveNovelService unless the novel is
 * read-only. It then rebuilds the page list, renumbers it with Novel.renumberPages, replaces every
 * stored page of the work, and saves the novel with a new updatedAt and page count. The delete
 * operations first call the remote API and change local data only when the response has no error
 * body; the screen learns the results through isLoading, showSnackBar and close.
 */
package jp.brabemex.android.estarap1.ui.editor.settings.arrange_novel

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import jp.brabemex.android.estarap1.App
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.arch.lifecycle.ListLiveData
import jp.brabemex.android.estarap1.dao.NovelDao
import jp.brabemex.android.estarap1.dao.PageDao
import jp.brabemex.android.estarap1.data.api.NetworkModule
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.model.NovelEpisode
import jp.brabemex.android.estarap1.domain.model.NovelPage
import jp.brabemex.android.estarap1.domain.service.SaveNovelService
import jp.brabemex.android.estarap1.event.RxEvent
import jp.brabemex.android.estarap1.repository.NovelApiRepository
import jp.brabemex.android.estarap1.ui.Logger
import jp.brabemex.android.estarap1.ui.component.view.ArrangableListView
import jp.brabemex.android.estarap1.util.extensions.addSeconds
import jp.brabemex.android.estarap1.util.extensions.anyMatch
import jp.brabemex.android.estarap1.ui.message.MessageBuilder

/**
 * 小説設定画面 小説並び替え画面の ViewModel
 */
class ArrangeNovelViewModel (
        val workID: String,
        private val episodeNo: Int?
): ViewModel() {

    // 小説情報が変更されたかどうか
    private var novelUpdated = false

    /**
     * Parent of every coroutine launched here; because they run on Dispatchers.Main, LiveData
     * values are set directly rather than posted.
     */
    private val viewModelJob = Job()
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    val isLoading = MutableLiveData<Boolean>().also {
        it.value = false
    }
    /**
     * Carries either an error body or a success message for the screen to show; close asks the
     * screen to finish.
     */
    val showSnackBar = RxEvent<String>()
    val close = RxEvent<Unit>()


    // DAO
    private val novelDao = NovelDao()
    private val pageDao = PageDao()

    /**
     * Loaded once at construction, and every method mutates this same instance; the assertion
     * makes construction throw when no novel is stored for workID.
     */
    private val novel = novelDao.find(workID)!!

    private val saveNovelService = SaveNovelService()
    private val novelRepository = NovelApiRepository( NetworkModule.apiService() )


    ////////////////////////////////////////////////////////////
    // getter / setter
    ////////////////////////////////////////////////////////////
    fun getPages(): List<NovelPage>
            = if(episodeNo != null) novel.pagesOf(episodeNo) else emptyList()

    fun getEpisodes(): List<NovelEpisode> = novel.episodes

    /**
     * Assigning novel.pages in the methods below is what pushes the rebuilt list to observers of
     * this.
     */
    fun getPageChangeObserver(): ListLiveData<NovelPage> = novel.pageChanges


    /**
     * 小説データに変更があったかどうかを取得する
     */
    fun isNovelUpdated() = novelUpdated


    // 小説情報をもう一度読み直す
    fun refreshNovel() {
        // novel.pages の設定で ChangedObserver が通知される
        novel.pages = pageDao.findAll(workID)
    }


    /**
     * 話単位で並び替える
     */
    fun sortEpisodes(movedData: List<ArrangableListView.MovedData<NovelEpisode>>) = viewModelScope.launch {
        isLoading.value = true

        // 編集モード
        if(!novel.isReadOnly()) {
            // Saves a writable novel before anything is rearranged; on failure the method ends
            // after clearing loading and showing the error, with no reordering done.
            val result = saveNovelService.save(novel)
            if( result is SaveNovelService.SaveResult.SaveResultFailure) {
                isLoading.value = false

                val errorMessage = MessageBuilder.companion.build(result.error)
                showSnackBar.publish(errorMessage.body)
                return@launch
            }
        }

        // 話順を入れ替えるのに必要
        val list: MutableList<NovelEpisode> = getEpisodes().toMutableList()

        // 最後の話のタイトルが無い場合は、話の境目が分からなくなるので
        // 第1話の最後のページに空タイトル用のラベルを付ける
        val emptyTitleFlg = run {
            // True when there are no episodes or the last one has a null or empty title.
            val lastEpisodeTitle = list.lastOrNull()?.title
            (lastEpisodeTitle == null || lastEpisodeTitle.isEmpty())
        }

        // 移動した回数分、話順を変更
        movedData.forEach{
            // 「情報ページのタイトル」を追加しないと、最初の話・二番目の話の境目が分からなくなる
            if(emptyTitleFlg && (it.fromIndex == 0 || it.toIndex == 0)){
                // Runs only when a move touches position 0 and labels the last page of the episode
                // numbered 1.
                list.firstOrNull { it.number==1 }?.pages?.lastOrNull()?.pageLabel = App.context.getString(R.string.label_empty_episode_title)
            }
            // Moves apply in order, each to the list left by the previous one, e.g. [A,B,C] with
            // from 0 to 2: removing A gives [B,C], and inserting at 2 gives [B,C,A].
            list.add(it.toIndex, list.removeAt(it.fromIndex))
        }

        // 話順をもとに、ページ順を構成する
        val newPages: MutableList<NovelPage> = mutableListOf()
        // Concatenates the pages in the new episode order, so each episode's pages stay
        // contiguous.
        list.forEach{ newPages.addAll(it.pages) }
        val newPages2: MutableList<NovelPage> = newPages.toMutableList()

        // ページ番号・話番号を振り直す
        Novel.renumberPages(newPages2)
        // The renumbered list is assigned once, so observers see only the final order.
        novel.pages = newPages2


        // データベースの書き換え
        pageDao.delete( novel.workID )
        // Replaces all stored pages of the work with the rebuilt list so storage matches
        // novel.pages.
        pageDao.save( novel.pages )

        // Set only after storage is rewritten; the failure paths above leave it unchanged.
        novelUpdated = true

        // ローディング表示終了
        isLoading.value = false

        // 小説の更新日時とページ数を更新して保存する
        novel.updatedAt = addSeconds(Date(), 1)
        // The timestamp is set one second after the current time.
        novel.setTotalNumberOfPages( novel.pages.size )
        novelDao.save(novel)
    }


    /**
     * ページ単位で並び替える
     */
    fun sortPages(movedData: List<ArrangableListView.MovedData<NovelPage>>) = viewModelScope.launch {

        isLoading.value = true

        // 編集モード
        if(!novel.isReadOnly()) {

            val result = saveNovelService.save(novel)
            if( result is SaveNovelService.SaveResult.SaveResultFailure) {
                isLoading.value = false

                val message = MessageBuilder.companion.build(result.error)
                showSnackBar.publish(message.body)
                return@launch
            }
        }

        // fromIndex and toIndex are applied as positions in the novel's full page list.
        val pages = novel.pages.toMutableList()

        // 移動した回数分、ページ順を変更
        movedData.forEach {
            pages.add(it.toIndex, pages.removeAt(it.fromIndex))
        }

        // 「タイトル」を話の先頭に以外に持っているページが先頭に移動した場合、「タイトル」を話の先頭にする
        val episodeNoStr = episodeNo!!
            // Throws if the view model was built without episodeNo; the first labelled page of
            // that episode gives up its label to the episode's first page, e.g. pages p1,
            // p2(label) become p1(label), p2.
            val titlePage = pages.firstOrNull { it.episodeNo == episodeNoStr && it.pageLabel!=null}
            if(titlePage!=null) {
                val labelTemp = titlePage.pageLabel
                titlePage.pageLabel = null
                pages.firstOrNull { it.episodeNo == episodeNoStr }?.pageLabel = labelTemp
            }

        // Renumbering runs after the label fix so numbers follow the final order.
        Novel.renumberPages(pages)

        novel.pages = pages

        // データベースの書き換え
        pageDao.delete(novel.workID)
        pageDao.save(novel.pages)

        novelUpdated = true

        isLoading.value = false

        // 小説の更新日時とページ数を更新して保存する
        novel.updatedAt = addSeconds(Date(), 1)
        novel.setTotalNumberOfPages( novel.pages.size )
        novelDao.save(novel)
    }


    /**
     * 表示中の話を削除する。
     */
    fun deleteEpisode(episode: NovelEpisode) = viewModelScope.launch {

        isLoading.value = true

        // 編集モード
        if(!novel.isReadOnly()) {

            val result = saveNovelService.save(novel)
            if( result is SaveNovelService.SaveResult.SaveResultFailure) {
                isLoading.value = false

                val errorMessage = MessageBuilder.companion.build(result.error)
                showSnackBar.publish(errorMessage.body)
                return@launch
            }
        }


        // ページのIDはあるはず
        val episodeId = episode.pages.first().id!!

        // リモートから削除
        val response = novelRepository.deleteEpisodes(workID, episodeId)
        // A non-null body means the remote delete failed; the episode was identified by its first
        // page's id, and first() throws on an episode with no pages.
        val errorBody = response.body

        if (errorBody != null) {
            isLoading.value = false

            val errorMessage = MessageBuilder.companion.build(errorBody.error)
            showSnackBar.publish(errorMessage.body)

        } else {
            // Local data changes only after the remote delete succeeds.
            novelUpdated = true
            
            // 削除したあとの新しい話リストを取得
            val newEpisodes = getEpisodes().toMutableList()

            // 話を削除する
            newEpisodes.removeAt(episode.number - 1)

            // 話順をもとに、ページ順を構成する
            val newPages: MutableList<NovelPage> = mutableListOf()
            // The line above treats episode.number as a 1-based position in the episode list, so
            // episode 2 removes index 1.
            newEpisodes.forEach { newPages.addAll(it.pages) }
            val newPages2: MutableList<NovelPage> = newPages.toMutableList()

            // ページ番号・話番号を振り直す
            Novel.renumberPages(newPages2)
            novel.pages = newPages2


            // データベースの書き換え
            pageDao.delete(novel.workID)
            pageDao.save(novel.pages)


            isLoading.value = false

            // 「削除しました」のスナック表示
            val message = App.context.getString(R.string.success_to_delete_episode)
            showSnackBar.publish(message)


            // 小説の更新日時とページ数を更新して保存する
            novel.updatedAt = addSeconds(Date(), 1)
            novel.setTotalNumberOfPages(novel.pages.size)
            novelDao.save(novel)
        }
    }


    /**
     * ページを削除する。
     */
    fun deletePage(page: NovelPage) = viewModelScope.launch {

        isLoading.value = true

        // 編集モード
        if(!novel.isReadOnly()) {

            val result = saveNovelService.save(novel)
            if( result is SaveNovelService.SaveResult.SaveResultFailure) {
                isLoading.value = false

                val errorMessage = MessageBuilder.companion.build(result.error)
                showSnackBar.publish(errorMessage.body)
                return@launch
            }
        }

        novel.pages.forEach {
            // Logs each page's number and name before the delete.
            Logger.log("${it.pageNumber} ${it.name}")
        }

        // ページのIDが無い場合は何もしない
        val pageId = page.id ?: run { isLoading.value = false; return@launch }

        // リモートから削除
        val response = novelRepository.deletePages(workID, pageId)
        // A page without an id ends the method after clearing loading, with no remote call.
        val errorBody = response.body

        if (errorBody != null) {
            isLoading.value = false

            val errorMessage = MessageBuilder.companion.build(errorBody.error)
            showSnackBar.publish(errorMessage.body)

        } else {
            novelUpdated = true

            // ページを削除する
            val pages = novel.pages.toMutableList()
            // pageNumber is a 1-based index into the page list, so deleting page 5 removes index
            // 4; episodeExists below then checks whether that episode still has pages.
            val deletedPage = pages.removeAt(page.pageNumber - 1)

            // 全く同じ話が存在するかどうか
            val episodeExists = pages.anyMatch { it.episodeNo == deletedPage.episodeNo }

            // 話の最初のページを表す「label」を削除する場合
            if (deletedPage.isLabelOwner) {
                // After removal, the page that followed the deleted one is at index pageNumber -
                // 1, e.g. old page 6 now sits at index 4.
                val nextPage = pages.getOrNull(deletedPage.pageNumber - 1)

                // 同じ話の次ページに label を転移する
                if (nextPage != null && nextPage.episodeNo == deletedPage.episodeNo) {
                    // The label moves only within the same episode; otherwise it is dropped with
                    // the page.
                    nextPage.pageLabel = deletedPage.pageLabel
                }
            }

            Novel.renumberPages(pages)


            // データベースの書き換え
            pageDao.delete(novel.workID)
            // Saves the local list because novel.pages may not be assigned until the delayed
            // callback runs.
            pageDao.save(pages)


            isLoading.value = false

            // 「削除しました」のスナック表示
            val message = App.context.getString(R.string.success_to_delete_page)
            showSnackBar.publish(message)


            // 同じ話がまだ残っている場合
            if (episodeExists) {
                // The episode still has pages, so the change is shown at once.
                novel.pages = pages

            } else {
                // 同じ話が存在しない場合、ハンドラを介して 500ms 後に
                // ページを反映して画面を閉じる
                val handler = Handler()
                // When the episode is gone, the update and close run 500 ms later on the Handler;
                // the updatedAt and storage saves below run before the callback.
                handler.postDelayed({
                    novel.pages = pages
                    close.publish(Unit)
                }, 500)

            }

            // 小説の更新日時とページ数を更新して保存する
            novel.updatedAt = addSeconds(Date(), 1)
            // Uses pages.size for the same reason, since novel.pages may still hold the old list.
            novel.setTotalNumberOfPages( pages.size )
            novelDao.save(novel)
        }
    }

}
