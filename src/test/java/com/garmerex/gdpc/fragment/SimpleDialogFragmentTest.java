/*
 * Checks that SimpleDialogFragment reports button presses to a host activity that implements
 * ISimpleDialog, passing the id given to getInstance. Host records each answer in order of
 * arrival. show creates the dialog, shows it under a tag made from the id, idles so the dialog
 * exists, and returns it. A host that does not implement the interface gets a dialog with its
 * positive button hidden.
 */
package com.garmerex.gdpc.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogFragmentTest {
    public static class Host extends FragmentActivity implements SimpleDialogFragment.ISimpleDialog {
        /**
         * Answers are stored as "yes <id>" or "no <id>", so one list shows both which callback ran
         * and with which id.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void onPositiveSimpleDialogCallback(int id) {
            answers.add("yes " + id);
        }

        @Override
        public void onNegativeSimpleDialogCallback(int id) {
            answers.add("no " + id);
        }
    }

    private static AlertDialog show(FragmentActivity activity, int id) {
        SimpleDialogFragment dialog = SimpleDialogFragment.getInstance(id, "Title", "Message", "Yes", "No");
        // Each id gets its own tag, so the second dialog is added beside the first rather than
        // under the same tag.
        dialog.show(activity.getSupportFragmentManager(), "dialog" + id);
        // show() commits the fragment asynchronously; without idling, getDialog() would still
        // return null.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void callbacksGetTheDialogId() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        show(host, 7).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        show(host, 9).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any posted callbacks reach the host before the answers are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("yes 7", "no 9"), host.answers);

        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain FragmentActivity cannot receive the callbacks, and its dialog's positive button
        // is GONE.
        assertEquals(View.GONE, show(plain, 3).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }
}
