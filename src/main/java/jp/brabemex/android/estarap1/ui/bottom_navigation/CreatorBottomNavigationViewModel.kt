/*
 * Loads a novel by work ID on a main-thread coroutine scope, sets isLoading while the call runs,
 * and hands the outcome to the navigator. It also keeps a toolbar title that falls back to a
 * default. The scope's job is cancelled in onCleared, which ends any fetch still in progress.
 */
package jp.brabemex.android.estarap1.ui.bottom_navigation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.brabemex.android.estarap1.domain.model.Novel
import jp.brabemex.android.estarap1.domain.service.FetchNovelService
import jp.brabemex.android.estarap1.domain.service.FetchNovelServiceInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CreatorBottomNavigationViewModel(
    private val fetchNovelService: FetchNovelServiceInterface = FetchNovelService()
) : ViewModel() {
    //native view components
    /** 読み込み中 */
    var isLoading = MutableLiveData<Boolean>()
    /** 仮で表示する表題 */
    val toolbarTitle = MutableLiveData<String>()

    private val defaultToolbarTitle = "エブリスタ"

    //native view navigation
    interface Navigator {
        /**
         * pageNo is passed through unchanged from fetchNovel.
         */
        fun onFetchedNovel(novel: Novel, pageNo: Int?)
        fun onFailedToFetchNovel()
    }
    /**
     * Set by the view; while it is null, fetch results are silently dropped.
     */
    var navigator: Navigator? = null

    init {
        isLoading.value = false
        toolbarTitle.value = defaultToolbarTitle
    }

    //native view action     
    fun fetchNovel(
        workID: String,
        pageNo: Int?
    ) = viewModelScope.launch {
        // This runs on Dispatchers.Main, so LiveData values can be set directly here.
        isLoading.value = true
        val result = fetchNovelService.fetchNovel(workID)
        when (result) {
            is FetchNovelService.Result.Success ->
                navigator?.onFetchedNovel(result.novel, pageNo)
            is FetchNovelService.Result.Failure ->
                navigator?.onFailedToFetchNovel()
        }
        isLoading.value = false
    }
    fun titleUpdatedTo(text: String?) {
        toolbarTitle.value = when {
            // Null or blank text, such as "  ", shows the default title instead.
            !text.isNullOrBlank() -> text
            else -> defaultToolbarTitle
        }
    }
    /** このViewModel用のコルーチンスコープ */
    private val viewModelJob = Job()
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }
}
