/*
 * Checks two data-binding layouts on their own by inflating them into a detached FrameLayout and
 * driving their variables with setVariable and executePendingBindings. view_loadable_button must
 * swap its title, progress and image as loading and enabled change. list_item_chapter_sort must
 * show an EpisodeModel's title and update when that title changes, without the variable being set
 * again. Binding changes are queued until executePendingBindings, so each check follows a call to
 * it.
 */
package jp.brabemex.android.estarap1.binding;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingUtil;
import jp.brabemex.android.estarap1.BR;
import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.ui.viewmodel.EpisodeModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * Passed as the parent with attachToRoot false: layout params are resolved against it, but the
     * views are not added to it.
     */
    private final ViewGroup parent = new FrameLayout(context);

    @Test
    public void loadableButtonShowsProgressWhileLoadingAndImageWhenEnabled() {
        ActionButtonBinding binding = DataBindingUtil.inflate(inflater, R.layout.view_loadable_button, parent, false);
        ViewGroup root = (ViewGroup) binding.getRoot();
        // The progress view and the image are found by position in the root (children 1 and 2), so
        // reordering the layout changes what these checks look at.
        View progress = root.getChildAt(1);
        View image = root.getChildAt(2);
        // setVariable returns true only if the layout declares the variable, which also proves
        // BR.title is bound here.
        assertTrue(binding.setVariable(BR.title, "save"));
        binding.executePendingBindings();
        assertEquals("save", binding.actionButton.getText().toString());
        assertEquals(GONE, progress.getVisibility());

        binding.setVariable(BR.loading, true);
        binding.executePendingBindings();
        assertEquals(VISIBLE, progress.getVisibility());
        assertEquals(GONE, image.getVisibility());
        // While loading, the button's title is cleared.
        assertEquals("", binding.actionButton.getText().toString());

        binding.setVariable(BR.loading, false);
        binding.setVariable(BR.enabled, true);
        binding.executePendingBindings();
        assertEquals(GONE, progress.getVisibility());
        assertEquals(VISIBLE, image.getVisibility());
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
        // A pending binding after setTitle alone shows that EpisodeModel notifies the row of the
        // change.
        assertTrue(row.hasPendingBindings());
        row.executePendingBindings();
        assertEquals("Chapter 1", row.titleView.getText().toString());
    }
}
