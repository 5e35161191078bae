package com.tkm.crf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.garmerex.gdpc.fa.BootActivity;
import com.garmerex.stubs.server.ReplacementServer;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the device launcher would: MainApplication, then BootActivity, following each
 * activity the app starts, with the replacement servers running, and prints what each screen shows.
 * Arguments (comma-separated) are texts to tap, one after another, on the screen or dialog that shows them.
 * Not a test: surefire does not pick it up (no Test prefix or suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the taps travel as a system property.
        System.setProperty("launcher.taps", String.join(",", args));
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ReplacementServer.start();
        Deque<String> toTap = new ArrayDeque<>();
        for (String t : System.getProperty("launcher.taps", "").split(",")) if (!t.trim().isEmpty()) toTap.add(t.trim());
        Application app = RuntimeEnvironment.getApplication();
        // A device has an Android id; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e2b7d4186");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(BootActivity.class, launch).setup().get();
        for (int screens = 0; screens < 30 && current != null; screens++) {
            settle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                print(current);
                if (toTap.isEmpty() || !tap(current, toTap.poll())) break;
                continue;
            }
            if (!current.isFinishing()) print(current);
            current = start(next);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== starts " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper while background work (downloads, tasks) goes on, for a few seconds at most. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Taps the text once it shows (background work such as a download may take a while). */
    private static boolean tap(Activity activity, String text) throws InterruptedException {
        View target = null;
        for (int i = 0; i < 20 && target == null; i++) {
            if (i > 0) settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            target = find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), text);
        }
        System.out.println("== tap \"" + text + "\"" + (target == null ? ": not shown" : ""));
        for (View v = target; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            if (v.isClickable()) return v.performClick();
        }
        return false;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()) && v.isEnabled()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        dump(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
