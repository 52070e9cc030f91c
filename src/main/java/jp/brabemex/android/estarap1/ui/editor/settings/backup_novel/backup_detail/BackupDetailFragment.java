/*
 * Shows one page's title and body as read-only text, driven by a BackupDetailViewModel built from
 * the page id stored in the fragment's arguments. onViewCreated wires the view model's events to
 * the toolbar, the body editor, a snackbar and an alert dialog, then calls load. The save button
 * forwards to the view model. Closing always goes through the host-supplied Navigator, whether the
 * trigger is the toolbar, a view-model close event or onBackPressed.
 */
package jp.brabemex.android.estarap1.ui.editor.settings.backup_novel.backup_detail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ViewIds;
import jp.brabemex.android.estarap1.databinding.FragmentBackupDetailBinding;
import jp.brabemex.android.estarap1.model.dialog.AlertDialogData;
import jp.brabemex.android.estarap1.ui.component.view.NovelEditText;
import jp.brabemex.android.estarap1.ui.editor.image.ImageLoadedEvent;
import jp.brabemex.android.estarap1.ui.extensions.EditTextExtKt;

public final class BackupDetailFragment extends Fragment {
    /**
     * Supplied by the host through setNavigator. If it is never set, every close request is
     * silently ignored.
     */
    private Navigator navigator;
    public BackupDetailViewModel viewModel;
    private FragmentBackupDetailBinding binding;

    /**
     * Each entry is disposed in onDestroy before the fragment is torn down.
     */
    private List<Disposable> subscribes = new ArrayList<>();
    public final void setViewModel(BackupDetailViewModel viewModelParam){
        this.viewModel = viewModelParam;
    }
    /**
     * Shared end point for the toolbar navigation click, the view model's close event and
     * onBackPressed.
     */
    private final void handleBackOrCancel() {
        Navigator navigator = this.navigator;
        if (navigator != null) {
            navigator.close();
        }
    }

    // Creates the view model for the page id passed to newInstance
    private final void initProperty() {
        // requireArguments throws if the fragment was built without newInstance. If the key is
        // absent, the view model receives a null id.
        Bundle bundle = requireArguments();
        String localID = bundle.getString("PAGE_LOCAL_ID", null);

        setViewModel(new BackupDetailViewModel(localID));

        // Needs binding, so this may only run after onCreateView has inflated the layout.
        binding.setViewModel(this.getViewModel());
    }
    private final void initToolbar() {
        binding.toolBar.setTitle(R.string.toolbar_title_backup_detail);
    }
    private final void detailViewEvent() {
        binding.toolBar.setNavigationOnClickListener((v)-> this.onNavigationClicked(BackupDetailFragment.this, v));
    }
    private final void detailViewModelEvent() {
        this.getViewModel().getSnackbarMessage().subscribe(s -> this.showSnackbar(BackupDetailFragment.this, s));
        this.getViewModel().getCloseEvent().subscribe(unit -> this.onCloseRequested(BackupDetailFragment.this, unit));
    }

    private static final void onNavigationClicked(BackupDetailFragment fragment, View it) {
        fragment.handleBackOrCancel();
    }
    private static final void showSnackbar(BackupDetailFragment fragment, String message) {
        Snackbar.make(fragment.binding.page, message, Snackbar.LENGTH_SHORT).show();
    }
    private static final void onCloseRequested(BackupDetailFragment fragment, Unit unit) {
        fragment.handleBackOrCancel();
    }

    public final BackupDetailViewModel getViewModel() {
        return this.viewModel;
    }

    public interface Navigator {
        void close();
    }

    /**
     * Emptied in onDestroyView so no View from a destroyed layout is kept.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Single static instance, created in the static block, that exposes newInstance.
     */
    public static final BackupDetailFragment.Companion companion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = (FragmentBackupDetailBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_backup_detail, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setLifecycleOwner(this);
        // initProperty must come first because every later step calls getViewModel. load runs
        // last, after all subscriptions are in place, so any events it emits reach their handlers.
        this.initProperty();
        this.detailViewEvent();
        EditTextExtKt.setReadOnly(binding.titleBinding.pageTitle, true);
        EditTextExtKt.setReadOnly((NovelEditText) binding.page.findViewById(ViewIds.bodyInput), true);
        // Raw input type 1 is InputType.TYPE_CLASS_TEXT, plain text, applied on top of the
        // read-only flag.
        binding.titleBinding.pageTitle.setRawInputType(1);
        binding.setClickListener((v) -> BackupDetailFragment.onSaveButtonClicked(BackupDetailFragment.this, v));
        ((NovelEditText) binding.page.findViewById(ViewIds.bodyInput)).getOnLoadedImage().subscribe((it)->BackupDetailFragment.onImageLoaded(BackupDetailFragment.this, it));
        this.getViewModel().getTextRangeEvent().subscribe((it)-> BackupDetailFragment.onTextRangeChanged(BackupDetailFragment.this, it));
        // Mutable flag shared by the showAlert and onAlertDismissed lambdas, so both see the same
        // visibility state.
        Ref.BooleanRef isAlertVisible = new Ref.BooleanRef();
        this.getViewModel().getAlertEvent().subscribe((it)-> BackupDetailFragment.showAlert(BackupDetailFragment.this, isAlertVisible, it));
        this.initToolbar();
        this.detailViewModelEvent();
        this.getViewModel().load();
    }
    private static final void onSaveButtonClicked(BackupDetailFragment fragment, View it) {
        fragment.getViewModel().save();
    }
    private static final void onImageLoaded(BackupDetailFragment fragment, ImageLoadedEvent it) {
        fragment.getViewModel().onImageLoaded(it);
        ((NovelEditText) fragment.binding.page.findViewById(ViewIds.bodyInput)).refresh();

    }
    private static final void onTextRangeChanged(BackupDetailFragment fragment, BackupDetailViewModel.TextRangeUpdate it) {
        ((NovelEditText) fragment.binding.page.findViewById(ViewIds.bodyInput)).selectRange(it.getStart().getIndex(), it.getStart().getOffset(), it.getEnd().getIndex(), it.getEnd().getOffset());

    }

    private static final void showAlert(BackupDetailFragment fragment, Ref.BooleanRef isAlertVisible, AlertDialogData it) {
        Context ctx = fragment.getContext();
        // With no context, the fragment is detached. The alert is dropped and the flag is left
        // unchanged.
        if (ctx == null) {
            return;
        }
        // Only one alert is shown at a time
        if (isAlertVisible.element) {
            return;
        }
        // Set before showing. Only the negative button clears it, and setCancelable(false) stops
        // back presses and outside touches from dismissing the dialog without clearing the flag.
        isAlertVisible.element = true;
        (new androidx.appcompat.app.AlertDialog.Builder(ctx))
                .setTitle(it.getTitle())
                .setMessage(it.getMessage())
                .setNegativeButton(it.getButtonText(), (dialog, which) -> onAlertDismissed(isAlertVisible, dialog, which))
                .setCancelable(false)
                .show();
    }
    /**
     * The button index is ignored. Any dismissal through this listener reopens the gate for the
     * next alert.
     */
    private static final void onAlertDismissed(Ref.BooleanRef isAlertVisible, DialogInterface dialog, int which) {
        isAlertVisible.element = false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

    }

    @Override
    public void onDestroy() {
        Iterator<Disposable> iterator = subscribes.iterator();

        // Disposes every stored subscription before super.onDestroy.
        while(iterator.hasNext()) {
            Disposable sub = iterator.next();
            sub.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Not a framework override, so the hosting activity must call it to route back presses to the
     * Navigator.
     */
    public void onBackPressed() {
        this.handleBackOrCancel();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    static {
        companion = new BackupDetailFragment.Companion();
    }
    public final void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public static final class Companion {
        /**
         * Private, so the static block holds the only instance.
         */
        private Companion() {

        }

        public final BackupDetailFragment newInstance(String localID) {
            BackupDetailFragment fragment = new BackupDetailFragment();
            Bundle args = new Bundle();
            // Stored under the same key that initProperty reads back.
            args.putString("PAGE_LOCAL_ID", localID);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
