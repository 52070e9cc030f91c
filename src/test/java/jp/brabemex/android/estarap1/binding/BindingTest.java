package jp.brabemex.android.estarap1.binding;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.activity.ComponentActivity;
import androidx.databinding.DataBindingUtil;
import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.DataBinderMapperImpl;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.databinding.FragmentSettingsBinding;
import jp.brabemex.android.estarap1.databinding.ListItemEpisodeBinding;
import jp.brabemex.android.estarap1.domain.model.NovelEpisode;
import jp.brabemex.android.estarap1.domain.model.NovelPage;
import jp.brabemex.android.estarap1.ui.editor.settings.SettingsViewModel;
import jp.brabemex.android.estarap1.ui.viewmodel.EpisodeModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);
    private final ViewGroup parent = new FrameLayout(context);

    @Test
    public void loadableButtonShowsProgressWhileLoadingAndImageWhenEnabled() {
        ActionButtonBinding binding = DataBindingUtil.inflate(inflater, R.layout.view_loadable_button, parent, false);
        ViewGroup root = (ViewGroup) binding.getRoot();
        View progress = root.getChildAt(1);
        View image = root.getChildAt(2);
        assertTrue(binding.setVariable(BR.title, "save"));
        binding.executePendingBindings();
        assertEquals("save", binding.actionButton.getText().toString());
        assertEquals(GONE, progress.getVisibility());

        binding.setVariable(BR.loading, true);
        binding.executePendingBindings();
        assertEquals(VISIBLE, progress.getVisibility());
        assertEquals(GONE, image.getVisibility());
        assertEquals("", binding.actionButton.getText().toString());

        binding.setVariable(BR.loading, false);
        binding.setVariable(BR.enabled, true);
        binding.executePendingBindings();
        assertEquals(GONE, progress.getVisibility());
        assertEquals(VISIBLE, image.getVisibility());
    }

    @Test
    public void settingsSwitchFollowsAndWritesAutoSaveOnNotUnsyncedPages() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FragmentSettingsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fragment_settings, parent, false);
        SettingsViewModel viewModel = new SettingsViewModel("w1");
        binding.setLifecycleOwner(activity);
        binding.setViewModel(viewModel);
        binding.executePendingBindings();
        assertFalse(binding.enabledSwitch.isChecked());

        viewModel.getHasUnsyncedPages().setValue(true);
        binding.executePendingBindings();
        assertFalse(binding.enabledSwitch.isChecked());
        viewModel.getAutoSaveOn().setValue(true);
        binding.executePendingBindings();
        assertTrue(binding.enabledSwitch.isChecked());

        binding.enabledSwitch.setChecked(false);
        assertEquals(false, viewModel.getAutoSaveOn().getValue());
        assertEquals(true, viewModel.getHasUnsyncedPages().getValue());
    }

    @Test
    public void sortRowShowsItsEpisodeAndFollowsItsTitle() {
        EpisodeRowBinding row = DataBindingUtil.inflate(inflater, R.layout.list_item_chapter_sort, parent, false);
        EpisodeModel episode = new EpisodeModel();
        episode.setTitle("Prologue");
        assertTrue(row.setVariable(BR.episode, episode));
        row.executePendingBindings();
        assertEquals("Prologue", row.titleView.getText().toString());

        episode.setTitle("Chapter 1");
        assertTrue(row.hasPendingBindings());
        row.executePendingBindings();
        assertEquals("Chapter 1", row.titleView.getText().toString());
    }

    @Test
    public void drawerRowInflatedAsTheAdapterDoesShowsItsEpisode() {
        ListItemEpisodeBinding row = ListItemEpisodeBinding.inflate(inflater, parent, false);
        assertSame(row, DataBindingUtil.findBinding(row.getRoot()));
        NovelPage page = NovelPage.Companion.createEmpty("w1");
        page.setTitle("Prologue");
        row.setItem(new NovelEpisode(1, java.util.Collections.singletonList(page)));
        row.setSelected(true);
        row.setTitle("50%");
        row.setIndex(0);
        row.executePendingBindings();
        assertEquals("Prologue", row.titleView.getText().toString());
        assertTrue(row.contentFrame.isSelected());
        assertEquals("50%", row.subtitleView.getText().toString());
        assertEquals(GONE, row.badgeView.getVisibility());

        row.setIndex(2);
        row.executePendingBindings();
        assertEquals(VISIBLE, row.badgeView.getVisibility());
        assertEquals("2", row.badgeView.getText().toString());
    }

    @Test
    public void mapperAnswersNullForALayoutItDoesNotOwn() {
        int layout = android.R.layout.simple_list_item_1;
        assertNull(new DataBinderMapperImpl().getDataBinder(null, inflater.inflate(layout, parent, false), layout));
        assertNull(DataBindingUtil.inflate(inflater, layout, parent, false));
    }
}
