/*
 * Tests of the entry screens: the splash delay, how long a stored student id is kept, sign-in with
 * typed, saved and fingerprint credentials, sign-in mistakes, and the forgotten-password screen.
 * Most tests drive a screen with clicks and then read the next started activity, the latest toast
 * or the app's shared preferences through KsuSharedPreferences. AppTestBase resets the server and
 * sets the clock before each test.
 */
package edu.ellavo.studentmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import edu.ellavo.studentmobile.activity.entrypoint.HomeActivity;
import edu.ellavo.studentmobile.activity.entrypoint.LoginActivity;
import edu.ellavo.studentmobile.activity.entrypoint.SplashActivity;
import edu.ellavo.studentmobile.activity.pswforget.PSWForgetActivity;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class EntryTest extends AppTestBase {

    /**
     * Recorded toasts are reset first, so the wait returns a toast caused by this action rather
     * than an earlier one.
     */
    private static String latestToastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        return waitFor(() -> ShadowToast.getTextOfLatestToast());
    }


    // the drawer's last item; the next LoginActivity then doesn't sign in by itself
    private static void logOut(HomeActivity home) {
        ((ListView) home.findViewById(R.id.nave_list_drawer)).performItemClick(null, 3, 3);
        // Waits until log-out has started the next screen before the caller continues.
        nextStarted(home);
    }

    private static KsuSharedPreferences prefs() {
        return new KsuSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashOpensLoginAfterThreeSeconds() {
        // This splash is left with back before its delay ends. The final assertion checks that its
        // delayed start never fires afterwards.
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        left.onBackPressed();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts immediately. The login start appears only once waitFor has moved the
        // clock on far enough.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        waitFor(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity()); // the splash left first opened nothing
    }

    @Test
    public void splashKeepsTheStoredStudentFor120Hours() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // 3,600,000 ms is one hour, so this date lies 100 hours back, inside the 120-hour limit
        // the test name gives.
        String hoursAgo100 = format.format(new Date(new Date().getTime() - 100 * 3_600_000L));
        prefs().saveToSharedPreference("sharedPreferenceStdId", STUDENT_ID);
        prefs().saveToSharedPreference("sharedPreferenceFirstLoginDate", hoursAgo100);
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(STUDENT_ID, prefs().retrieveFromSharedPreference("sharedPreferenceStdId"));
        // Opening the splash keeps the id but rewrites the stored first-login date, so that date
        // no longer equals the value written here.
        assertNotEquals(hoursAgo100, prefs().retrieveFromSharedPreference("sharedPreferenceFirstLoginDate"));

        // 121 hours is past the limit, so the next splash clears the student id to the empty
        // string.
        prefs().saveToSharedPreference("sharedPreferenceFirstLoginDate", format.format(new Date(new Date().getTime() - 121 * 3_600_000L)));
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("", prefs().retrieveFromSharedPreference("sharedPreferenceStdId"));
    }

    @Test
    public void signInStoresTheStudentAndSavedCredentialsSignInAgain() {
        HomeActivity home = signIn(USER, PASSWORD);
        assertTrue(home.findViewById(R.id.frame_std_info).isShown());
        assertEquals(STUDENT_ID, prefs().retrieveFromSharedPreference("sharedPreferenceStdId"));
        String token = prefs().retrieveFromSharedPreference("sharedPreferenceToken");
        assertNotEquals("", token);
        // No log line may contain the stored token.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));
        // The current semester and the three semester ids come from the server's data for this
        // student.
        assertEquals("14451", prefs().retrieveFromSharedPreference("sharedPreferenceStdCurrentSem"));
        assertEquals(3, prefs().retrieveFromSharedPreference_("sharedPreferenceStdSemestersIDsList", "sharedPreferenceStdSemestersIDItem").size());

        // With the credentials saved by this sign-in, a fresh login screen goes straight to home.
        LoginActivity nextStart = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(nextStart).getComponent().getClassName());
    }

    @Test
    public void signInMistakes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking with empty fields sets the user-name error on the field and sends nothing.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(string(R.string.error_username_null), ((EditText) login.findViewById(R.id.et_user_name)).getError().toString());

        // For a wrong password, the server's message is toasted exactly as it comes back.
        assertEquals("Invalid user name or password", latestToastAfter(() -> typeAndLogin(USER, "wrong-password")));

        logOut(signIn(USER, PASSWORD));
        // A one-element array lets the lambda hand back the login screen it creates. After another
        // account has signed in and logged out, this account gets invalidLogin and no home screen
        // starts.
        LoginActivity[] other = new LoginActivity[1];
        assertEquals(string(R.string.invalidLogin), latestToastAfter(() -> other[0] = typeAndLogin(FEMALE_USER, FEMALE_PASSWORD)));
        assertNull(shadowOf(other[0]).getNextStartedActivity());
    }

    @Test
    public void fingerprintSignsInWithTheCachedCredentials() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox fingerprint = first.findViewById(R.id.checkbox_fingerprint);
        // The fingerprint option is shown, but before any sign-in, clicking it only toasts that
        // the first sign-in must be typed.
        assertEquals(View.VISIBLE, fingerprint.getVisibility());
        assertEquals(string(R.string.toast_must_login_for_first_time), latestToastAfter(fingerprint::performClick));

        ((EditText) first.findViewById(R.id.et_user_name)).setText(USER);
        ((EditText) first.findViewById(R.id.et_psw)).setText(PASSWORD);
        first.findViewById(R.id.btn_login).performClick();
        logOut(Robolectric.buildActivity(HomeActivity.class, nextStarted(first)).setup().get());

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The next login screen opens a dialog, and its positive button signs in without typing.
        AlertDialog sensor = (AlertDialog) waitFor(ShadowDialog::getLatestDialog);
        sensor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent signedIn = nextStarted(next);
        assertEquals(HomeActivity.class.getName(), signedIn.getComponent().getClassName());

        // Dialogs are reset so that the wait sees the dialog a fresh HomeActivity opens, not the
        // sensor dialog. Its negative button leads back to login.
        ShadowDialog.reset();
        HomeActivity resumed = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AlertDialog) waitFor(ShadowDialog::getLatestDialog)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(resumed).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsTheUserName() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget_psw).performClick();
        PSWForgetActivity forget = Robolectric.buildActivity(PSWForgetActivity.class, nextStarted(login)).setup().get();
        EditText userName = forget.findViewById(R.id.et_psw_forget_user_name);
        View send = forget.findViewById(R.id.btn_psw_forget_send);

        send.performClick();
        assertEquals(string(R.string.error_username_null), userName.getError().toString());
        userName.setText(USER);
        ShadowToast.reset();
        send.performClick();
        userName.setText("nobody"); // sent again before the first answer: each answer keeps its own message
        send.performClick();
        // The two sends give two toasts: the known name's reset message, and then the unknown
        // name's answer as the latest.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("A link to reset your password has been sent to your e-mail s***2@student.university.example"));
        assertEquals("No student has this user name", ShadowToast.getTextOfLatestToast());

        // Back finishes the screen and starts login.
        forget.onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextStarted(forget).getComponent().getClassName());
    }
}
