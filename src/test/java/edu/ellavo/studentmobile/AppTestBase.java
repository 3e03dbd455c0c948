package edu.ellavo.studentmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import edu.ellavo.studentmobile.activity.entrypoint.HomeActivity;
import edu.ellavo.studentmobile.activity.entrypoint.LoginActivity;
import edu.ellavo.studentmobile.studentapi.StudentApiServer;
import edu.ellavo.studentmobile.utilities.NetworkConnection;

import java.time.Duration;
import java.util.Date;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Starts the services stand-in once for the run and points the app at it; signs in and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String USER = "s4350012", PASSWORD = "pass1234", STUDENT_ID = "435001234";
    protected static final String FEMALE_USER = "s4360077", FEMALE_PASSWORD = "pass5678";
    protected static final StudentApiServer SERVER;

    static {
        // Static initializers cannot throw checked exceptions, so a failed start is wrapped and
        // fails class loading.
        try {
            SERVER = StudentApiServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set once, in the static block, so it is in place before any test's setUp or activity
        // runs.
        System.setProperty(NetworkConnection.SERVER_PROPERTY, SERVER.getAddress());
    }

    @Before
    public void setUp() {
        // Tests change the password, record attendance and take the survey; each test expects to
        // start from the server's initial state.
        SERVER.reset();
        SystemClock.setCurrentTimeMillis(new Date().getTime()); // the phone's clock on today's date, as the services' is
    }

    /** Runs the main looper, where background work posts its results, until the value is non-null and not false. */
    protected static <T> T waitFor(Supplier<T> value) {
        // At most about 600 sleeps of 20 ms, roughly 12 s of real time, plus the clock steps of
        // each looper run.
        for (int tries = 0; ; tries++) {
            runMainLooper();
            T v = value.get();
            // A Boolean supplier therefore waits until it returns true.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (tries > 600) throw new AssertionError("timed out waiting");
            try {
                // The real sleep gives work on other threads time to progress; running the looper
                // alone does not wait for it.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Moves the clock on and runs what is due on the main looper. A task that posts itself again (the
     * pull-to-refresh scroller) sees the clock move a millisecond a task, as it would on a phone.
     */
    protected static void runMainLooper() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        // Capped at 2000 tasks, so a task that keeps posting itself cannot hold this loop forever.
        for (int i = 0; i < 2000 && !main.isIdle(); i++) {
            main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    protected static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // start.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    protected static LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    protected static HomeActivity signIn(String user, String password) {
        Intent home = nextStarted(typeAndLogin(user, password));
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** Clicks a dashboard tile (the first child of its frame) and returns the screen it opens. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T openTile(HomeActivity home, int frameId, Class<T> screen) {
        ((ViewGroup) home.findViewById(frameId)).getChildAt(0).performClick();
        return (T) waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(screen.getSimpleName()));
    }
}
