/*
 * start() builds a LAUNCHER intent from system properties and creates that activity through a
 * Robolectric controller. It waits with settle(), dumps the screen with print(), then drains the
 * intents the app started. Those aimed at the launched class go back through newIntent and are
 * printed again. print() uses find() and show(), depth-first walks of the decor view tree.
 */
package jp.brabemex.android.estarap1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServer;

/**
 * The README's start command (not a test: Surefire's default patterns don't name it). Starts the
 * stand-in server, launches a LAUNCHER activity of the manifest (the first, or the one whose class
 * name ends with -Dstart.activity), with -Dstart.url: an estar:// deep link, or a page as the "url"
 * extra (the reader part takes a site page after /.pc/, the web tabs a whole URL), lets the main
 * looper and the HTTP pool settle, and prints what the screen shows and what it started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server starts before setup() runs the activity's lifecycle.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // With no start.activity property every launcher matches. A suffix matching none makes
        // orElseThrow throw NoSuchElementException.
        String name = System.getProperty("start.activity", "");
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).stream()
                .map(r -> r.activityInfo).filter(a -> a.name.endsWith(name)).findFirst().orElseThrow();
        launch.setClassName(launcher.packageName, launcher.name);
        String url = System.getProperty("start.url", "");
        // Only the estar: scheme becomes intent data. Any other non-empty value goes in as the
        // "url" extra, and an empty one adds neither.
        if (url.startsWith("estar:")) launch.setData(Uri.parse(url));
        else if (!url.isEmpty()) launch.putExtra("url", url);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible; windowFocusChanged(true) then reports
        // window focus.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, launch).setup().windowFocusChanged(true);
        settle();
        print(screen.get());
        // a started intent for the same (singleTop) activity comes back to it as a new intent
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction())
                    + " " + (next.getDataString() != null ? next.getDataString() : "") + " " + (next.getExtras() != null ? next.getExtras() : ""));
            // Intents for other classes are only printed.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                screen.newIntent(next);
                settle();
                print(screen.get());
            }
        }
    }

    /**
     * Each round sleeps 50 ms so other threads can post results, then runs 50 ms of looper time.
     * Over 30 rounds (about 1.5 s), a task posted with a 1000 ms delay runs by round 20.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(Activity a) {
        System.out.println("activity: " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        WebView web = find(root, WebView.class);
        if (web != null) System.out.println("web view: " + shadowOf(web).getLastLoadedUrl());
        show(root);
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("dialog:");
            show(d.getWindow().getDecorView());
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Pre-order search: the first shown match wins, else null.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Visible texts and buttons, in layout order; a selected button is marked *. */
    private static void show(View v) {
        // isShown is false when this view or any ancestor is hidden, so one return prunes the
        // whole subtree.
        if (!v.isShown()) return;
        // Button is a TextView, so it is tested first and prints even with empty text.
        if (v instanceof Button) System.out.println("  [" + ((Button) v).getText() + "]" + (v.isSelected() ? "*" : ""));
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) show(((ViewGroup) v).getChildAt(i));
        }
    }
}
