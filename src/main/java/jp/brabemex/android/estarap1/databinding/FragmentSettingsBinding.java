/*
 * Holds the settings screen's views in final fields, plus the view model variable that a concrete
 * binding stores through setViewModel and that getViewModel reads back.
 */
package jp.brabemex.android.estarap1.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import jp.brabemex.android.estarap1.ui.editor.settings.SettingsViewModel;

/**
 * Base exposing the settings screen views (auto-save switch, license list row, toolbar, app bar)
 * and a SettingsViewModel variable.
 */
abstract public class FragmentSettingsBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    /**
     * Set from the constructor's autoSaveSwitch parameter; code that reaches the auto-save switch
     * uses this name.
     */
    public final Switch enabledSwitch;
    public final LinearLayout licenseListButton;

    public final Toolbar toolbar;


    // variables
    protected SettingsViewModel viewModel;

    /**
     * Argument order differs from field order. Callers must pass the switch, license row, toolbar,
     * then app bar.
     */
    protected FragmentSettingsBinding(Object bindingComponent, View root, int localFieldCount
        , Switch autoSaveSwitch
        , LinearLayout licenseListButton
        , Toolbar toolbar
        , AppBarLayout appBar
    ) {
        // Java requires this call first; the four views are then stored once each.
        super(bindingComponent, root, localFieldCount);
        this.enabledSwitch = autoSaveSwitch;
        this.licenseListButton = licenseListButton;
        this.toolbar = toolbar;
        this.appBar = appBar;
    }


    public abstract void setViewModel(SettingsViewModel viewModel);

    /**
     * Returns null until a view model has been stored into the field.
     */
    public SettingsViewModel getViewModel() {
        return viewModel;
    }

}
