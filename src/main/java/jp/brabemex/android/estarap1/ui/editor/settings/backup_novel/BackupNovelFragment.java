package jp.brabemex.android.estarap1.ui.editor.settings.backup_novel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.binding.BackupListBinding;
import jp.brabemex.android.estarap1.ui.autoevent.AutoEventListener;
import jp.brabemex.android.estarap1.util.autoevent.AutoEvent;
import jp.brabemex.android.estarap1.util.autoevent.AutoEventDelay;

import kotlin.Unit;

/**
 * Lists the backups of one work (work mode) or the pages of one backup (backup mode). A tap opens
 * the backup's pages or the page's detail through the navigator. The editor's auto-event
 * "goBackedUpPage" opens the pages of the backup it names.
 */
public final class BackupNovelFragment extends Fragment implements AutoEventListener {
    private static final String KEY_ARGS = "BACKUP_NOVEL_ARGS";
    private BackupNovelNavigator navigator;
    private BackupNovelViewModel viewModel;
    private BackupListBinding binding;

    public final void setNavigator(BackupNovelNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_backup_novel, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BackupNovelArgs args = (BackupNovelArgs) requireArguments().getSerializable(KEY_ARGS);
        viewModel = new BackupNovelViewModel(args.workId, args.backupId);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        binding.toolBar.setTitle(R.string.binding_label_unsynced_pages);
        binding.toolBar.setNavigationOnClickListener(v -> handleBackPress());
        // the list is (re)built now and each time the novel is reported updated
        viewModel.getUpdateObserver().observe(getViewLifecycleOwner(), updated -> showList());
    }

    private void showList() {
        if (((BackupNovelArgs) requireArguments().getSerializable(KEY_ARGS)).workId == null) {
            binding.backupListView.show(viewModel.getPages(), R.layout.backup_page_list_item, (row, page) -> {
                row.setVariable(BR.model, page);
                row.setVariable(BR.clickListener, (View.OnClickListener) v -> navigator.showBackupDetail(page.getLocalId()));
                return Unit.INSTANCE;
            });
        } else {
            binding.backupListView.show(viewModel.getBackups(), R.layout.backup_novel_list_item, (row, backup) -> {
                row.setVariable(BR.model, backup);
                row.setVariable(BR.clickListener, (View.OnClickListener) v -> navigator.showBackupPages(backup.getId()));
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoEvent.getInstance().addListener(this);
    }

    @Override
    public void onAutoEventExecute(AutoEvent.Task task) {
        Object data = task.getData();
        String backupId = data instanceof AutoEventDelay ? ((AutoEventDelay) data).getBackupId() : null;
        task.finish();
        if (backupId != null && navigator != null) {
            navigator.showBackupPages(backupId);
        }
    }

    /** A page screen changed the novel: the list is read again. */
    public final void onNovelUpdated() {
        viewModel.getUpdateObserver().setValue(true);
    }

    public final void handleBackPress() {
        if (navigator != null) {
            navigator.close();
        }
    }

    public static final class BackupNovelFragmentFactory {
        private BackupNovelFragmentFactory() {
        }

        public static BackupNovelFragment create(Context context, BackupNovelArgs args) {
            BackupNovelFragment fragment = new BackupNovelFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_ARGS, args);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /** Which list the fragment shows: the backups of a work, or the pages of a backup. */
    public abstract static class BackupNovelArgs implements Serializable {
        final String workId;
        final String backupId;

        private BackupNovelArgs(String workId, String backupId) {
            this.workId = workId;
            this.backupId = backupId;
        }

        public static final class WorkArgs extends BackupNovelArgs {
            public WorkArgs(String workId) {
                super(workId, null);
            }
        }

        public static final class BackupArgs extends BackupNovelArgs {
            public BackupArgs(String backupId) {
                super(null, backupId);
            }
        }
    }

    public interface BackupNovelNavigator {
        void close();

        void showBackupDetail(String localId);

        void showBackupPages(String backupId);
    }
}
