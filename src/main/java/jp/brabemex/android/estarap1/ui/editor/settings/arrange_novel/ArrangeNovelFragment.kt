package jp.brabemex.android.estarap1.ui.editor.settings.arrange_novel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import jp.brabemex.android.estarap1.BR
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.binding.ArrangeNovelBinding
import jp.brabemex.android.estarap1.data.model.arrange.ArrangeMode
import jp.brabemex.android.estarap1.data.model.arrange.SortEpisodesMode
import jp.brabemex.android.estarap1.domain.model.NovelEpisode
import jp.brabemex.android.estarap1.domain.model.NovelPage

/**
 * The episodes of a work (no episode number) or the pages of one episode, to sort or to delete
 * (by the mode). The edit button starts editing; done applies the rows' moves when sorting.
 */
class ArrangeNovelFragment : Fragment() {
    companion object {
        const val KEY_WORK_ID = "WORK_ID"
        const val KEY_MODE = "MODE"
        private const val KEY_EPISODE_NO = "EPISODE_NO"

        /** args holds the work id and the mode. */
        fun newInstance(args: Bundle, episodeNo: Int?) = ArrangeNovelFragment().apply {
            arguments = Bundle(args).apply { episodeNo?.let { putInt(KEY_EPISODE_NO, it) } }
        }
    }

    interface Navigator {
        fun showPages(episodeNo: Int)
        fun novelUpdated()
        fun close()
    }

    lateinit var binding: ArrangeNovelBinding
    lateinit var viewModel: ArrangeNovelViewModel
    private val navigator get() = requireActivity() as Navigator
    private val sorting get() = requireArguments().getSerializable(KEY_MODE) as ArrangeMode == SortEpisodesMode
    private val episodeNo get() = requireArguments().getInt(KEY_EPISODE_NO).takeIf { it > 0 }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_arrange_novel, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ArrangeNovelViewModel(requireArguments().getString(KEY_WORK_ID)!!, episodeNo)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        binding.editable = false
        binding.toolBar.setTitle(if (sorting) R.string.binding_label_arrange_episodes else R.string.binding_label_delete_episode)
        binding.toolBar.setNavigationOnClickListener { navigator.close() }
        binding.setClickListener { onEditClick() }
        viewModel.showSnackBar.listen { Snackbar.make(binding.list, it, Snackbar.LENGTH_SHORT).show() }
        viewModel.close.listen { navigator.close() }
        viewModel.getPageChangeObserver().observe(viewLifecycleOwner) {
            if (viewModel.isNovelUpdated()) navigator.novelUpdated()
            showList()
        }
    }

    // 編集 / 完了: when sorting, done hands the moves made to the view model
    private fun onEditClick() {
        val editing = binding.editable != true
        binding.editable = editing
        binding.list.arranging = editing && sorting
        if (!editing && sorting) {
            if (episodeNo == null) binding.list.takeMoves<NovelEpisode>().takeIf { it.isNotEmpty() }?.let { viewModel.sortEpisodes(it) }
            else binding.list.takeMoves<NovelPage>().takeIf { it.isNotEmpty() }?.let { viewModel.sortPages(it) }
        }
        showList()
    }

    private fun showList() {
        val deleting = !sorting && binding.editable == true
        if (episodeNo == null) {
            binding.list.show(viewModel.getEpisodes(), R.layout.arrange_episode_list_item) { row, episode: NovelEpisode ->
                row.setVariable(BR.episode, episode)
                row.setVariable(BR.isRead, deleting)
                row.setVariable(BR.onClickListener, View.OnClickListener { viewModel.deleteEpisode(episode) })
                row.setVariable(BR.onMenuClickListener, View.OnClickListener { navigator.showPages(episode.number) })
            }
        } else {
            val pages = viewModel.getPages()
            binding.setEpisode(pages.firstOrNull())
            binding.list.show(pages, R.layout.arrange_page_list_item) { row, page: NovelPage ->
                row.setVariable(BR.model, page)
                row.setVariable(BR.firstVisible, deleting)
                row.setVariable(BR.clickListener, View.OnClickListener { viewModel.deletePage(page) })
            }
        }
    }
}
