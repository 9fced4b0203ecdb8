/*
 * Robolectric tests of GreetingActivity and RegisterActivity. They cover the greeting's two
 * buttons, an accepted registration, one whose activity is destroyed before the answer, a repeated
 * email and field validation. They also cover the offline toast and the buttons that open the
 * itinerary and requirements pages. Accepted registrations are checked by reading PARTICIPANTS,
 * where each is expected as one tab-separated line. Emails are made unique with System.nanoTime so
 * earlier runs cannot collide.
 */
package com.solvolin.cch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/** The greeting, the registration with the chamber's stand-in (also left before it answers), and the register screen's pages. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A relative path, so it resolves against the working directory of the test run.
     */
    private static final Path PARTICIPANTS = Paths.get(".stubs/participants.tsv");

    private static RegisterActivity submit(String name, String lastName, String country, String email) {
        return submit(Robolectric.buildActivity(RegisterActivity.class).setup(), name, lastName, country, email);
    }

    /**
     * Fills the four fields and taps submit. Passing the controller in lets the caller drive the
     * lifecycle afterwards.
     */
    private static RegisterActivity submit(ActivityController<RegisterActivity> controller, String name, String lastName, String country,
            String email) {
        RegisterActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.editText_name)).setText(name);
        ((EditText) activity.findViewById(R.id.editText_last_name)).setText(lastName);
        ((EditText) activity.findViewById(R.id.editText_country)).setText(country);
        ((EditText) activity.findViewById(R.id.editText_email)).setText(email);
        activity.findViewById(R.id.button_submit).performClick();
        return activity;
    }

    /** The dialog that answers the registration, once the progress dialog is gone. */
    private static AlertDialog answer() {
        // The latest alert dialog may first be the ProgressDialog shown while waiting, which is
        // itself an AlertDialog, so it is skipped.
        assertTrue(TestSupport.idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String error(RegisterActivity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Null when the field has no error, so assertNull can show that a field passed.
        return error == null ? null : error.toString();
    }

    private static String participants() {
        try {
            // A missing file reads as empty, so checks before any registration still work.
            return Files.exists(PARTICIPANTS) ? new String(Files.readAllBytes(PARTICIPANTS), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            // Rethrown unchecked so the helper can be called inside idleUntil lambdas.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void greetingButtonsOpenTheRegistrationOrTheHotels() {
        GreetingActivity greeting = Robolectric.setupActivity(GreetingActivity.class);
        greeting.findViewById(R.id.button_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(greeting).getNextStartedActivity().getComponent().getClassName());
        // Both buttons finish the greeting; register also starts RegisterActivity, while
        // see-hotels starts nothing.
        assertTrue(greeting.isFinishing());

        greeting = Robolectric.setupActivity(GreetingActivity.class);
        greeting.findViewById(R.id.button_see_hotels).performClick();
        assertNull(shadowOf(greeting).getNextStartedActivity());
        assertTrue(greeting.isFinishing());
    }

    @Test
    public void goodRegistrationIsRecordedAndRemembered() {
        // nanoTime makes the email unique, so the record is new even if the file holds earlier
        // runs.
        String email = "ana." + System.nanoTime() + "@example.com";
        RegisterActivity activity = submit("Ana", "Mora", "Costa Rica", email);
        AlertDialog dialog = answer();

        assertEquals(activity.getString(R.string.now_participating), message(dialog));
        // Each record is name, last name, country and email, separated by tabs and ended by a
        // newline.
        assertTrue(participants().contains("Ana\tMora\tCosta Rica\t" + email + "\n"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("is_registered", false));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Confirming the success dialog finishes the register screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheAnswerComesIsQuiet() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread, such as a background task touching the
        // destroyed activity, instead of letting them end the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            String email = "eva." + System.nanoTime() + "@example.com";
            ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
            submit(controller, "Eva", "Solano", "Peru", email);
            // The activity goes through its whole teardown before the registration's answer
            // arrives.
            controller.pause().stop().destroy();

            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Waits until the record is written and no AsyncTask is still running, so the answer
            // has come back after destroy.
            assertTrue(TestSupport.idleUntil(() -> participants().contains(email) && tasks.getActiveCount() == 0));
            // A short grace period, so that a late crash on another thread can reach the handler.
            Thread.sleep(200);
            assertEquals(List.of(), crashes);
        } finally {
            // Restores the previous handler so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void emailAlreadyRegisteredShowsTheErrorDialog() {
        String email = "luis." + System.nanoTime() + "@example.com";
        submit("Luis", "Rojas", "Panama", email);
        // The first submit is answered and dismissed; the second, with the same email, must get
        // the error message.
        answer().dismiss();

        RegisterActivity activity = submit("Luis", "Rojas", "Panama", email);
        assertEquals(activity.getString(R.string.register_dialog_message_error), message(answer()));
    }

    @Test
    public void badFieldsGetTheirErrorsAndNothingIsSent() {
        String before = participants();
        RegisterActivity activity = submit("", "", "", "");
        String required = activity.getString(R.string.field_required);
        // Every one of the four empty fields gets field_required.
        for (int id : new int[] {R.id.editText_name, R.id.editText_last_name, R.id.editText_country, R.id.editText_email}) {
            assertEquals(required, error(activity, id));
        }

        activity = submit("Ana", "Mora", "Costa Rica", "ana@");
        assertNull(error(activity, R.id.editText_name));
        // A malformed email fails on its own: the name passes, no dialog opens and the
        // participants file is unchanged.
        assertEquals(activity.getString(R.string.invalid_email), error(activity, R.id.editText_email));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, participants());
    }

    @Test
    public void offlineRegistrationShowsAToast() {
        TestSupport.setOnline(false);
        // Offline, submit only shows the no_connection_message toast and opens no dialog.
        submit("Ana", "Mora", "Costa Rica", "ana@example.com");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection_message), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void itineraryAndRequirementsButtonsOpenTheirPages() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        register.findViewById(R.id.button_itinerary).performClick();
        Intent itinerary = shadowOf(register).getNextStartedActivity();
        // The started intent is replayed into a new RequirementsActivity, since Robolectric does
        // not start activities by itself.
        RequirementsActivity page = Robolectric.buildActivity(RequirementsActivity.class, itinerary).setup().get();
        TextView itineraryText = page.findViewById(R.id.textview_itinerary_description);
        assertTrue(TestSupport.idleUntil(() -> itineraryText.getText().toString().contains("Day 1: arrival")));

        register.findViewById(R.id.button_requirements).performClick();
        Intent requirements = shadowOf(register).getNextStartedActivity();
        page = Robolectric.buildActivity(RequirementsActivity.class, requirements).setup().get();
        TextView requirementsText = page.findViewById(R.id.textview_requirements_description);
        assertTrue(TestSupport.idleUntil(() -> requirementsText.getText().toString().contains("Bring a valid passport")));
        // The requirements page stays open once its post has loaded.
        assertFalse(page.isFinishing());
    }
}
