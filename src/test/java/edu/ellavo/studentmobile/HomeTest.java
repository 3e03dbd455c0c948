/*
 * Tests of the home screen after sign-in. They cover its tiles, drawer and toolbar; tiles that
 * need a current semester; changing the password; the about screen; log-out; and a list screen
 * opened without a network. Screens are opened through the drawer ListView by position or through
 * a tile frame's first child. Each test waits for the fragment tagged with its class's simple name
 * before checking views, toasts or stored preferences.
 */
package edu.ellavo.studentmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import edu.ellavo.studentmobile.activity.entrypoint.HomeActivity;
import edu.ellavo.studentmobile.activity.entrypoint.LoginActivity;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentAbout;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentChangePsw;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentRewards;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdDashboard;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Frames whose first child is the clickable tile; the first test checks that each one is
     * shown.
     */
    private static final int[] TILES = {R.id.frame_std_info, R.id.frame_std_result, R.id.frame_std_academic_record,
            R.id.frame_std_schedule, R.id.frame_std_plan, R.id.frame_academic_transc, R.id.frame_std_rewards,
            R.id.frame_std_loans, R.id.frame_std_books, R.id.frame_std_calendar, R.id.frame_absent_icon};


    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.toolbar_tv_title)).getText().toString();
    }

    /**
     * Clicks the drawer row at position and polls until the fragment tagged with the screen's
     * simple name exists and is visible.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T openDrawerItem(HomeActivity home, int position, Class<T> screen) {
        ((ListView) home.findViewById(R.id.nave_list_drawer)).performItemClick(null, position, position);
        return (T) waitFor(() -> {
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(screen.getSimpleName());
            return shown != null && shown.isVisible() ? shown : null;
        });
    }

    /**
     * Clears earlier toasts, so the result is the toast from this click.
     */
    private static String toastAfterClick(View view) {
        ShadowToast.reset();
        view.performClick();
        return waitFor(() -> ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsTheTilesDrawerAndToolbar() {
        HomeActivity home = signIn(USER, PASSWORD);
        for (int tile : TILES) {
            assertTrue(((ViewGroup) home.findViewById(tile)).getChildAt(0).isShown());
        }
        assertEquals(string(R.string.covid19_survey_not_set),
                ((TextView) home.findViewById(R.id.covid19SurveyResultTextView)).getText().toString());
        ListView drawer = home.findViewById(R.id.nave_list_drawer);
        // Four rows, with log out at position 3, the position the log-out tests click.
        assertEquals(4, drawer.getAdapter().getCount());
        assertEquals("Log out", drawer.getAdapter().getItem(3));
        assertEquals(string(R.string.tv_action_bar_dashboard), title(home));
        // The home icon is hidden on the dashboard. On other screens it is visible, and clicking
        // it returns to the dashboard.
        assertEquals(View.GONE, home.findViewById(R.id.ib_home_icon).getVisibility());

        openDrawerItem(home, 2, FragmentAbout.class);
        assertEquals(string(R.string.tv_action_bar_11), title(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ib_home_icon).getVisibility());
        home.findViewById(R.id.ib_home_icon).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName()).isVisible());
        assertEquals(string(R.string.tv_action_bar_dashboard), title(home));
    }

    @Test
    public void semesterTilesStayClosedWithoutACurrentSemester() {
        // This account has no current semester. Each semester tile and tv_frame_8 only toast
        // semester_null, and the dashboard stays visible.
        HomeActivity home = signIn(FEMALE_USER, FEMALE_PASSWORD);
        for (int tile : new int[]{R.id.frame_std_result, R.id.frame_std_schedule, R.id.frame_std_plan, R.id.frame_absent_icon}) {
            assertEquals(string(R.string.semester_null), toastAfterClick(((ViewGroup) home.findViewById(tile)).getChildAt(0)));
        }
        assertEquals(string(R.string.semester_null), toastAfterClick(home.findViewById(R.id.tv_frame_8)));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName()).isVisible());
    }

    @Test
    public void changePasswordTakesEffectAtTheNextSignIn() {
        HomeActivity home = signIn(USER, PASSWORD);
        FragmentChangePsw screen = openDrawerItem(home, 1, FragmentChangePsw.class);
        View view = screen.requireView();
        // The screen fills in the signed-in user name by itself.
        assertEquals(USER, ((TextView) view.findViewById(R.id.tv_fp_std_user_name)).getText().toString());
        ((EditText) view.findViewById(R.id.et_cp_old)).setText(PASSWORD);
        ((EditText) view.findViewById(R.id.et_cp_new)).setText("newpass99");
        ((EditText) view.findViewById(R.id.et_cp_ensure)).setText("newpass99");
        assertEquals(string(R.string.toast_psw_changed), toastAfterClick(view.findViewById(R.id.btn_change_psw)));
        // After the change succeeds, the app returns to the dashboard.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName()));

        ((ListView) home.findViewById(R.id.nave_list_drawer)).performItemClick(null, 3, 3);
        nextStarted(home);
        // Only the new password is used here, and it must lead to home.
        assertEquals(HomeActivity.class.getName(), nextStarted(typeAndLogin(USER, "newpass99")).getComponent().getClassName());
    }

    @Test
    public void changePasswordMistakes() {
        View view = openDrawerItem(signIn(USER, PASSWORD), 1, FragmentChangePsw.class).requireView();
        EditText old = view.findViewById(R.id.et_cp_old), newPsw = view.findViewById(R.id.et_cp_new),
                ensure = view.findViewById(R.id.et_cp_ensure);
        View change = view.findViewById(R.id.btn_change_psw);
        old.setText(PASSWORD);
        newPsw.setText("newpass99");
        ensure.setText("newpass98");
        // The fields are changed step by step so each click trips one check: a mismatched
        // confirmation, then the five-letter "short", then a wrong old password with valid new
        // ones.
        assertEquals(string(R.string.toast_psw_does_not_match), toastAfterClick(change));
        newPsw.setText("short");
        ensure.setText("short");
        assertEquals(string(R.string.toast_psw_length_is_6), toastAfterClick(change));
        old.setText("wrong-password");
        newPsw.setText("newpass99");
        ensure.setText("newpass99");
        assertEquals(string(R.string.toast_psw_old_wrong), toastAfterClick(change));
    }

    @Test
    public void aboutOpensFromTheDrawer() {
        FragmentAbout about = openDrawerItem(signIn(USER, PASSWORD), 2, FragmentAbout.class);
        assertTrue(about.requireView().isShown());
    }

    @Test
    public void logOutClearsTheStoredStudent() {
        HomeActivity home = signIn(USER, PASSWORD);
        ((ListView) home.findViewById(R.id.nave_list_drawer)).performItemClick(null, 3, 3);
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        KsuSharedPreferences prefs = new KsuSharedPreferences(home);
        assertEquals("", prefs.retrieveFromSharedPreference("sharedPreferenceStdId"));
        // Log-out also empties the secured user name and password.
        assertEquals("", prefs.retrieveFromSecuredSharedPreference("pref_login_user_name"));
        assertEquals("", prefs.retrieveFromSecuredSharedPreference("pref_login_password"));

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Twenty looper runs give the new login screen time to sign in by itself, which it must
        // not do.
        for (int i = 0; i < 20; i++) runMainLooper();
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void listScreenWithoutConnectionSaysSoAndStopsLoading() {
        HomeActivity home = signIn(USER, PASSWORD);
        // With no active network info, NetworkConnection reports no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        View view = openTile(home, R.id.frame_std_rewards, FragmentRewards.class).requireView();
        assertEquals(string(R.string.toast_no_internet), waitFor(() -> ShadowToast.getTextOfLatestToast()));
        PtrFrameLayout loader = view.findViewById(R.id.refresh_rewards_empty);
        // The pull-to-refresh loader must stop even though nothing was fetched.
        waitFor(() -> !loader.isRefreshing());
        assertFalse(loader.isRefreshing());
    }
}
