/*
 * Connects a SettingsViewModel to the settings screen through three paths: setViewModel, the
 * observers on its two LiveData fields, and the switch's checked-change callback. Each path sets
 * dirty bits under the lock and leads to a rebind. executeBindings copies and clears the bits and
 * recomputes only the groups whose masks they hit. User toggles travel the other way:
 * checkedCallback writes the switch state into autoSaveOn, whose observer then marks 0x1, so the
 * switch and layoutRow5 are refreshed from the stored value.
 */
package jp.brabemex.android.estarap1.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.google.android.material.appbar.AppBarLayout;

import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.databinding.FragmentSettingsBinding;
import jp.brabemex.android.estarap1.ui.editor.settings.SettingsViewModel;

/**
 * Binds the editor settings screen to a SettingsViewModel: click handlers on four rows, the
 * visibility of layoutRow5 and a two-way checked state on enabledSwitch, the auto-save switch,
 * both following autoSaveOn, and layoutRow2 enabled while hasUnsyncedPages. Dirty bits: 0x1 autoSaveOn changed, 0x2 hasUnsyncedPages changed,
 * 0x4 view model replaced, 0x8 full rebind.
 */
public class EditorSettingsBinding extends FragmentSettingsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The three views with these ids go into slots 6 to 8; slots 0 to 5 are the tagged views, with
     * layoutRow0 as root in 0, the switch in 1 and the rows in 2 to 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(jp.brabemex.android.estarap1.R.id.toolbar_layout, 6);
        sViewsWithIds.put(jp.brabemex.android.estarap1.R.id.toolBar, 7);
        sViewsWithIds.put(jp.brabemex.android.estarap1.R.id.contentLayout, 8);
    }

    // views
    private final LinearLayout layoutRow0;
    private final LinearLayout layoutRow2;
    private final LinearLayout layoutRow3;
    private final LinearLayout layoutRow4;
    private final LinearLayout layoutRow5;

    /**
     * Click listener that forwards to pressLicenseListButton; one instance per binding is kept and
     * pointed at the current view model by setValue.
     */
    public static class QuaternaryClickListener implements android.view.View.OnClickListener{
        private SettingsViewModel value;
        /**
         * Returns null for a null view model, so the row gets no click listener at all instead of
         * one holding null; otherwise it returns this same instance.
         */
        public QuaternaryClickListener setValue(SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is non-null whenever this instance reaches a view, because setValue hands back
            // null otherwise.
            this.value.pressLicenseListButton(view);
        }
    }
    /**
     * Same pattern as the class above, forwarding to pressUnsyncedPagesButton; executeBindings
     * installs it on layoutRow2.
     */
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private SettingsViewModel value;
        public ItemClickListener setValue(SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.pressUnsyncedPagesButton(view);
        }
    }
    /**
     * Forwards to pressArrangeEpisodesButton; installed on layoutRow5, which is gone from the
     * layout while autoSaveOn is not true.
     */
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private SettingsViewModel value;
        public SecondaryClickListener setValue(SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.pressArrangeEpisodesButton(view);
        }
    }
    /**
     * Forwards to pressDeleteEpisodeButton; installed on layoutRow4.
     */
    public static class TertiaryClickListener implements android.view.View.OnClickListener{
        private SettingsViewModel value;
        public TertiaryClickListener setValue(SettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.pressDeleteEpisodeButton(view);
        }
    }
    // listeners
    private QuaternaryClickListener quaternaryListener;
    /**
     * These are created lazily in executeBindings and reused across passes, so replacing the view
     * model retargets the same objects instead of allocating new ones.
     */
    private ItemClickListener itemListener;
    private SecondaryClickListener secondaryListener;
    private TertiaryClickListener tertiaryListener;
    public EditorSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the tagged root, the switch and four rows, then the three views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private EditorSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 leaves room for the two observed LiveData fields, local ids 0 (autoSaveOn) and 1
        // (hasUnsyncedPages).
        super(bindingComponent, root, 2
            , (Switch) bindings[1]
            , (LinearLayout) bindings[8]
            , (Toolbar) bindings[7]
            , (AppBarLayout) bindings[6]
            );
        // The switch and each row drop the tag that mapBindings found them by.
        this.enabledSwitch.setTag(null);
        this.layoutRow0 = (LinearLayout) bindings[0];
        this.layoutRow0.setTag(null);
        this.layoutRow2 = (LinearLayout) bindings[2];
        this.layoutRow2.setTag(null);
        this.layoutRow3 = (LinearLayout) bindings[3];
        this.layoutRow3.setTag(null);
        this.layoutRow4 = (LinearLayout) bindings[4];
        this.layoutRow4.setTag(null);
        this.layoutRow5 = (LinearLayout) bindings[5];
        this.layoutRow5.setTag(null);
        setRootTag(root);
        // Runs after all field initializers, including checkedCallback and the all-ones
        // dirtyFlags, so the first pass sees exactly 0x8.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough: every mask in executeBindings includes it, so the next pass
                // rebinds everything and also installs the switch listener.
                this.dirtyFlags = 0x8L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((SettingsViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the autoSaveOn registration and 1 the hasUnsyncedPages one, matching the
        // updateLiveDataRegistration calls in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeEnabled((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeChecked((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEnabled(androidx.lifecycle.MutableLiveData<Boolean> EnabledObjectLiveData, int fieldId) {
        // Returning true makes ViewDataBinding schedule a rebind; bit 0x1 falls only in mask 0xd,
        // so the listeners and layoutRow2 are left alone.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChecked(androidx.lifecycle.MutableLiveData<Boolean> Enabled, int fieldId) {
        // Bit 0x2 falls only in mask 0xe, so only layoutRow2's enabled state is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SettingsViewModel ViewModel) {
        // Bit 0x4 is in masks 0xc, 0xd and 0xe, so a new view model rebuilds the click listeners
        // and both LiveData groups, but not the switch listener, which only a full rebind (0x8)
        // installs.
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock; bits that observers or setters set during this pass
        // wait for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // VIEWMODEL.pressLicenseListButton(View)
        QuaternaryClickListener viewModelPressLicenseListButtonAndroidViewViewAndroidViewView = null;
        // VIEWMODEL.hasUnsyncedPages.getValue()
        Boolean viewModelHasUnsyncedPagesGetValue = null;
        // VIEWMODEL.pressUnsyncedPagesButton(View)
        ItemClickListener viewModelPressUnsyncedPagesButtonAndroidViewViewAndroidViewView = null;
        // VIEWMODEL
        SettingsViewModel ViewModel = viewModel;
        // VIEWMODEL.pressArrangeEpisodesButton(View)
        SecondaryClickListener viewModelPressArrangeEpisodesButtonAndroidViewViewAndroidViewView = null;
        // VIEWMODEL.pressDeleteEpisodeButton(View)
        TertiaryClickListener viewModelPressDeleteEpisodeButtonAndroidViewViewAndroidViewView = null;
        // VIEWMODEL.hasUnsyncedPages
        androidx.lifecycle.MutableLiveData<Boolean> VIEWMODELHASUNSYNCEDPAGES1 = null;
        // VIEWMODELAUTOSAVEON.GETVALUE()
        Boolean viewModelAutoSaveOnGetValue = null;
        // VIEWMODEL.autoSaveOn
        androidx.lifecycle.MutableLiveData<Boolean> VIEWMODELAUTOSAVEON1 = null;
        // VIEWMODEL.autoSaveOn ? View.VISIBLE : View.GONE
        int viewModelAutoSaveOnViewVISIBLEViewGONE = 0;
        boolean dataBindingUtilSafeUnboxViewModelHasUnsyncedPagesGetValue = false;
        boolean dataBindingUtilSafeUnboxViewModelAutoSaveOnGetValue = false;

        // 0xf covers every input bit; when none is set, the compute block is skipped and the apply
        // blocks below are skipped too.
        if ((dirtyFlags & 0xfL) != 0) {

                // 0xc is view model or full rebind; with a null view model the four listener
                // locals stay null, and the rows below lose their click listeners.
                if ((dirtyFlags & 0xcL) != 0) {
                        if (ViewModel != null) {
                            // read VIEWMODEL.pressLicenseListButton(View)
                            viewModelPressLicenseListButtonAndroidViewViewAndroidViewView = ((quaternaryListener == null) ? (quaternaryListener = new QuaternaryClickListener()) : quaternaryListener).setValue(ViewModel);
                            // read VIEWMODEL.pressUnsyncedPagesButton(View)
                            viewModelPressUnsyncedPagesButtonAndroidViewViewAndroidViewView = ((itemListener == null) ? (itemListener = new ItemClickListener()) : itemListener).setValue(ViewModel);
                            // read VIEWMODEL.pressArrangeEpisodesButton(View)
                            viewModelPressArrangeEpisodesButtonAndroidViewViewAndroidViewView = ((secondaryListener == null) ? (secondaryListener = new SecondaryClickListener()) : secondaryListener).setValue(ViewModel);
                            // read VIEWMODEL.pressDeleteEpisodeButton(View)
                            viewModelPressDeleteEpisodeButtonAndroidViewViewAndroidViewView = ((tertiaryListener == null) ? (tertiaryListener = new TertiaryClickListener()) : tertiaryListener).setValue(ViewModel);
                        }
                }
                if ((dirtyFlags & 0xdL) != 0) {

                        if (ViewModel != null) {
                            // read VIEWMODEL.autoSaveOn
                            VIEWMODELAUTOSAVEON1 = ViewModel.getAutoSaveOn();
                        }
                        // Re-registers local id 0 on the current holder; passing null when there
                        // is no view model drops the old observer, so a replaced view model no
                        // longer drives this binding.
                        updateLiveDataRegistration(0, VIEWMODELAUTOSAVEON1);

                        if (VIEWMODELAUTOSAVEON1 != null) {
                            // read VIEWMODEL.autoSaveOn.getValue()
                            viewModelAutoSaveOnGetValue = VIEWMODELAUTOSAVEON1.getValue();
                        }

                        // safeUnbox turns a null Boolean into false, so a missing value unchecks
                        // the switch and hides layoutRow5.
                        dataBindingUtilSafeUnboxViewModelAutoSaveOnGetValue = ViewDataBinding.safeUnbox(viewModelAutoSaveOnGetValue);
                        if((dirtyFlags & 0xdL) != 0) {
                            if(dataBindingUtilSafeUnboxViewModelAutoSaveOnGetValue) {
                                    dirtyFlags |= 0x20L;
                            }
                            else {
                                    dirtyFlags |= 0x10L;
                            }
                        }


                        // read ViewModel.autoSaveOn ? View.VISIBLE : View.GONE
                        viewModelAutoSaveOnViewVISIBLEViewGONE = ((dataBindingUtilSafeUnboxViewModelAutoSaveOnGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        if (ViewModel != null) {
                            // read VIEWMODEL.hasUnsyncedPages
                            VIEWMODELHASUNSYNCEDPAGES1 = ViewModel.getHasUnsyncedPages();
                        }
                        // Same re-registration as for autoSaveOn, under local id 1.
                        updateLiveDataRegistration(1, VIEWMODELHASUNSYNCEDPAGES1);

                        if (VIEWMODELHASUNSYNCEDPAGES1 != null) {
                            // read VIEWMODEL.hasUnsyncedPages.getValue()
                            viewModelHasUnsyncedPagesGetValue = VIEWMODELHASUNSYNCEDPAGES1.getValue();
                        }

                        // A null value becomes false here, so the unsynced-pages row is disabled
                        // when there is no view model.
                        dataBindingUtilSafeUnboxViewModelHasUnsyncedPagesGetValue = ViewDataBinding.safeUnbox(viewModelHasUnsyncedPagesGetValue);
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // CompoundButtonBindingAdapter.setChecked does nothing when the switch already shows
            // the value, so a value that checkedCallback just wrote back does not toggle the
            // switch again.
            CompoundButtonBindingAdapter.setChecked(this.enabledSwitch, dataBindingUtilSafeUnboxViewModelAutoSaveOnGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // the unsynced-pages row can be used only while the work has backups
            this.layoutRow2.setEnabled(dataBindingUtilSafeUnboxViewModelHasUnsyncedPagesGetValue);
        }
        // Installed only on a full rebind; the null argument means no plain
        // OnCheckedChangeListener, only checkedCallback.
        if ((dirtyFlags & 0x8L) != 0) {

            CompoundButtonBindingAdapter.setListeners(this.enabledSwitch, null, checkedCallback);
        }
        // Applied on the same bits that built the listener locals, so each row holds a listener
        // for the current view model or none.
        if ((dirtyFlags & 0xcL) != 0) {

            this.layoutRow2.setOnClickListener(viewModelPressUnsyncedPagesButtonAndroidViewViewAndroidViewView);
            this.layoutRow3.setOnClickListener(viewModelPressLicenseListButtonAndroidViewViewAndroidViewView);
            this.layoutRow4.setOnClickListener(viewModelPressDeleteEpisodeButtonAndroidViewViewAndroidViewView);
            this.layoutRow5.setOnClickListener(viewModelPressArrangeEpisodesButtonAndroidViewViewAndroidViewView);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: autoSaveOn set to true gives VISIBLE here; false or null gives GONE, which
            // also takes the arrange-episodes row out of the layout.
            this.layoutRow5.setVisibility(viewModelAutoSaveOnViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    private InverseBindingListener checkedCallback = new InverseBindingListener() {
        // Also runs when the binding's own setChecked changes the switch, writing that same value
        // back; the pass that follows finds the switch already matching, and the loop ends there.
        @Override
        public void onChange() {
            // writes the switch state back to viewModel.autoSaveOn
            boolean checkedValue = enabledSwitch.isChecked();
            // viewModel
            SettingsViewModel viewModel = EditorSettingsBinding.this.viewModel;


            // If there is no view model or no autoSaveOn holder, the new switch state is not
            // written anywhere and stays only on screen.
            if ((viewModel) != null) {
                // getAutoSaveOn is read at click time, so the value goes to whichever view model
                // is current, not the one bound when the listener was installed.
                androidx.lifecycle.MutableLiveData<Boolean> viewModelAutoSaveOn = viewModel.getAutoSaveOn();
                if (viewModelAutoSaveOn != null) {
                    // LiveData.setValue requires the main thread and notifies observers at once,
                    // including this binding's id-0 observer.
                    viewModelAutoSaveOn.setValue(checkedValue);
                }
            }

        }
    };
    // dirty flag
    private  long dirtyFlags = 0xffff_ffff_ffff_ffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.autoSaveOn
        flag 1 (0x2L): viewModel.hasUnsyncedPages
        flag 2 (0x3L): viewModel
        flag 3 (0x4L): null
        flag 4 (0x5L): ViewModel.autoSaveOn ? View.VISIBLE : View.GONE
        flag 5 (0x6L): ViewModel.autoSaveOn ? View.VISIBLE : View.GONE
    flag mapping end*/
}
