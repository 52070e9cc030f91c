/*
 * Shows the settings screen for one work, whose ID comes from the fragment arguments.
 * onViewCreated builds a SettingsViewModel from that ID and turns its auto-save LiveData and four
 * click streams into calls on a Navigator that the host supplies. While the fragment is resumed it
 * listens for AutoEvent tasks. When auto-save is on, each task waits its delay and then presses
 * the unsynced-pages button. setNavigator must be called first, or navigation requests are
 * dropped.
 */
package jp.brabemex.android.estarap1.ui.editor.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import jp.brabemex.android.estarap1.R
import jp.brabemex.android.estarap1.databinding.FragmentSettingsBinding
import jp.brabemex.android.estarap1.util.autoevent.AutoEvent
import jp.brabemex.android.estarap1.util.autoevent.AutoEventDelay
import jp.brabemex.android.estarap1.ui.autoevent.AutoEventListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * 作品編集 - 設定画面
 */
class SettingsFragment : Fragment(),
    AutoEventListener {
   companion object {
      /**
       * データと共に新しいインスタンスを構築して返す。
       */
      fun newInstance(context: Context, workID: String) = SettingsFragment().apply {
         // The "WORK_ID" key must match the one read in onViewCreated.
         val args = Bundle()
         args.putString("WORK_ID", workID)
         arguments = args
      }
   }

   /**
    * Stays null until setNavigator is called, so every callback below is a no-op before then.
    */
   private var navigator: Navigator? = null
   lateinit var binding: FragmentSettingsBinding
   lateinit var viewModel: SettingsViewModel

   fun setNavigator(navigator: Navigator) {
      this.navigator = navigator
   }

   // ツールバーナビゲーションのクリックコールバック
   private fun onToolbarNavigationClick(view: View) {
      navigator?.finishActivity()
   }

   // 自動保存スイッチ変化のコールバック
   private fun onSyncFlagChanged(b: Boolean?) {
      // A null LiveData value is ignored, so only real switch states reach the view model.
      if (null == b) return;
      viewModel.onAutoSaveSwitchChanged(b)
   }

   // エピソード並べ替えボタンのクリックコールバック
   private fun onSortEpisodesClicked(b: Unit) {
      navigator?.showSortEpisodes(viewModel.workID)
   }

   // エピソード同期ボタンのクリックコールバック
   private fun onUnsyncedPagesClicked(b: Unit) {
      navigator?.showUnsyncedPages(viewModel.workID)
   }

   // エピソード削除ボタンのクリックコールバック
   private fun onDeleteEpisodeClicked(b: Unit) {
      navigator?.showDeleteEpisode(viewModel.workID)
   }

   private fun onLicenseListClicked(b: Unit) {
      navigator?.showLicenseList()
   }

   override fun onAutoEventExecute(task: AutoEvent.Task) {
      // A task with no data is finished at once. Data of any other non-null type makes this cast
      // throw.
      val data = task.data as AutoEventDelay?
      if (null == data) {
         task.finish()
         return
      }

      // 自動保存が有効な場合のみ、指定時間待ってから実行する
      viewLifecycleOwner.lifecycleScope.launchWhenResumed {
         // Both null and false count as auto-save off, and the task is finished without waiting.
         if (viewModel.autoSaveOn.value != true) {
            task.finish()
            return@launchWhenResumed
         }
         // The delay can be cancelled, so if the view goes away during the wait,
         // pressUnsyncedPagesButton is not called and the task ends.
         try {
            // The wait runs only while the view is resumed. With delayMillis 3000, the button is
            // pressed about 3 seconds after launch.
            delay(data.delayMillis)
         } catch (e: CancellationException) {
            task.finish()
            // Rethrowing keeps the coroutine cancelled after the task has been finished.
            throw e
         }

         viewModel.pressUnsyncedPagesButton()
      }

      return
   }

   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false)

      return binding.root
   }

   override fun onDestroy() {
      super.onDestroy()
   }

   override fun onResume() {
      super.onResume()

      // Registers on every resume, so auto events are handled only after the fragment has first
      // been resumed.
      AutoEvent.getInstance().addListener(this)
   }

   override fun onSaveInstanceState(outState: Bundle) {
      super.onSaveInstanceState(outState)
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // Lets the layout's data-bound LiveData update with the fragment's lifecycle.
      binding.lifecycleOwner = this

      val workID = requireArguments().getString("WORK_ID")
      // Throws if WORK_ID is missing, as when the fragment was not built through newInstance.
      viewModel = SettingsViewModel(workID!!)
      binding.viewModel = viewModel

      binding.toolbar.setNavigationOnClickListener { onToolbarNavigationClick(it) }

      // LiveData イベント登録
      viewModel.autoSaveOn.observe(
         viewLifecycleOwner,
         Observer(::onSyncFlagChanged)
      )
      // Each view-model event stream is forwarded to the matching Navigator call with the current
      // workID.
      viewModel.onUnsyncedPages.subscribe { onUnsyncedPagesClicked(it) }
      viewModel.onLicenseList.subscribe { onLicenseListClicked(it) }
      viewModel.onArrangeEpisodes.subscribe { onSortEpisodesClicked(it) }
      viewModel.onDeleteEpisode.subscribe { onDeleteEpisodeClicked(it) }
   }

   /**
    * ナビゲータインターフェース。
    */
   interface Navigator {
      /*
      * 画面を閉じる
      */
      fun finishActivity()

      /*
      * エピソード並べ替え編集画面へ
      */
      fun showSortEpisodes(workID: String)

      /*
      * エピソード同期編集画面へ
      */
      fun showUnsyncedPages(workID: String)

      /*
       * エピソード削除編集画面へ
       */
      fun showDeleteEpisode(workID: String)

      /*
      * ライセンス一覧表示へ
      */
      fun showLicenseList()
   }
}
