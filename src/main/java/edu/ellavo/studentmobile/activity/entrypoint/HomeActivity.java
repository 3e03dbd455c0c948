/*
 * Hosts the signed-in screen: a toolbar with a home button, a drawer opening from the end side
 * whose list swaps fragments in the content container, and a dashboard fragment added at creation.
 * onCreate must run setUpToolBar and initViews before setupNavDrawer, since the drawer toggle
 * needs both the toolbar and the drawer layout. On the first resume that does not follow the login
 * screen, a Spass fingerprint check may be shown when both stored fingerprint flags are true.
 * Cancelling or failing that check, or choosing logout, runs backToLoginAct, which starts the
 * login activity with a flag and blanks the stored ID and credentials.
 */
package edu.ellavo.studentmobile.activity.entrypoint;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.samsung.android.sdk.pass.SpassFingerprint;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.listviewadapter.NavDrawerAdapter;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentAbout;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentChangePsw;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdDashboard;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.utilities.FingerPrintUtil;
import edu.ellavo.studentmobile.utilities.LogUtils;

public class HomeActivity extends AppCompatActivity {

    /**
     * Intent extra key put on the login intent in backToLoginAct, set to true.
     */
    public static String ARGS_BACK_FROM_HOME_ACTIVITY = "args_app_logout";

    /**
     * Static and public so other classes can reach the toolbar views; assigned in setUpToolBar.
     */
    public static ImageButton ibHomeIcon;
    public static TextView tvToolBarTitle;
    private Toolbar ksuToolBar;
    /**
     * Static; assigned in initViews and read by the drawer item listener, onBackPressed and the
     * options menu.
     */
    private static DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private static final String TAG = HomeActivity.class.getSimpleName();

    private FingerPrintUtil mFingerprintUtil;

    public KsuSharedPreferences pref;

    /**
     * Read from the launching intent in receiveArgs; when true, onResume never shows the
     * fingerprint check.
     */
    private boolean comeFromLoginScreen = false;
    /**
     * Set true in onPause and never cleared in this class, so after the first pause later resumes
     * skip the fingerprint check.
     */
    private boolean appComeFromBG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        receiveArgs();
        setUpToolBar();

        // remove default home button
        getSupportActionBar().setHomeButtonEnabled(false);
        // getSupportActionBar is only non-null here because setUpToolBar has already called
        // setSupportActionBar.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        initViews();

        setupNavDrawer();
        addHomeFragment();


    }

    private void receiveArgs() {
        Intent intent = getIntent();
        //receive "bool" from Intent and throw into "bool" and define a default value for the scenario the argument cant be read

        comeFromLoginScreen = intent.getBooleanExtra(LoginActivity.ARGS_APP_COME_FROM_LOGIN, false);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // pref is assigned in initViews during onCreate, which always runs before onResume.
        if (comeFromLoginScreen == false &&
                appComeFromBG == false &&
                pref.retrieveBooleanFromSharedPreference("sharedPreference_fingerprint_availability")
                && pref.retrieveBooleanFromSharedPreference("sharedPreference_fingerprint_usability")) {
            // The util is built before the dialog opens, and the listener below reads it through
            // this field.
            mFingerprintUtil = new FingerPrintUtil(HomeActivity.this, true);
            mFingerprintUtil.openFingerprintDialog(fingerCheckListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        appComeFromBG = true;
    }

    /**
     * Success and password success leave the user on this screen; user cancel, touch outside and
     * every other status send them back to login.
     */
    private SpassFingerprint.IdentifyListener fingerCheckListener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            LogUtils.fireLog("e", TAG + " FingerPrint", "identify finished : reason=" + mFingerprintUtil.getEventStatusName(eventStatus));

            int FingerprintIndex = 0;

            // Cleared as soon as the result arrives, before the index read that may throw.
            mFingerprintUtil.onReadyIdentify = false;

            try {
                // If the library throws IllegalStateException, the error is logged and the index
                // stays 0 in the success log.
                FingerprintIndex = mFingerprintUtil.mSpassFingerprint.getIdentifiedFingerprintIndex();
            } catch (IllegalStateException ise) {
                LogUtils.fireLog("e", TAG + " FingerPrint", ise.getMessage());
            }
            if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
                LogUtils.fireLog("e", TAG + " FingerPrint", "onFinished() : Identify authentication Success with FingerprintIndex : " + FingerprintIndex);
            } else if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS) {
                LogUtils.fireLog("v", TAG + " FingerPrint", "onFinished() : Password Authentication Success");
            } else if (eventStatus == SpassFingerprint.STATUS_USER_CANCELLED) {
                LogUtils.fireLog("v", TAG + " FingerPrint", "onFinished() : cancelled");
                backToLoginAct();
            } else if (eventStatus == SpassFingerprint.STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE) {
                LogUtils.fireLog("v", TAG + " FingerPrint", "onFinished() : cancelled");
                backToLoginAct();
            } else {
                LogUtils.fireLog("e", TAG + " FingerPrint", "onFinished() : Authentication Fail for identify");
                backToLoginAct();
            }
        }

        @Override
        public void onReady() {
            LogUtils.fireLog("v", TAG + " FingerPrint", "identify state is ready");
        }

        @Override
        public void onStarted() {
            LogUtils.fireLog("v", TAG + " FingerPrint", "User touched fingerprint sensor!");
        }
    };

    /**
     * Builds a new preferences wrapper on every call instead of caching one.
     */
    KsuSharedPreferences getPref() {
        return new KsuSharedPreferences(this);
    }

    void replaceWithHomeFragment() {
        // Swaps in a fresh dashboard under its class simple name, so the visibility checks
        // elsewhere can find it by that tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content,
                new FragmentStdDashboard(),
                FragmentStdDashboard.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    public void setUpToolBar() {
        ksuToolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(ksuToolBar);

        tvToolBarTitle = (TextView) findViewById(R.id.toolbar_tv_title);

        ibHomeIcon = (ImageButton) findViewById(R.id.ib_home_icon);

        ibHomeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the transaction when the dashboard is already on screen.
                if (!getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName()).isVisible()) {
                    replaceWithHomeFragment();
                }

            }
        });
    }

    private void initViews() {
        pref = getPref();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView listView = findViewById(R.id.nave_list_drawer);
        listView.setAdapter(new NavDrawerAdapter(this));
        // Positions are taken as 0 dashboard, 1 change password, 2 about and 3 logout, so they
        // must follow the adapter's item order; each branch closes the drawer first.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mDrawerLayout.closeDrawers();
                        if (!getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName()).isVisible()) {
                            replaceWithHomeFragment();
                        }
                        break;
                    case 1:
                        mDrawerLayout.closeDrawers();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.layout_content,
                                        new FragmentChangePsw(),
                                        FragmentChangePsw.class.getSimpleName())
                                .addToBackStack(null)
                                .commit();

                        break;
                    case 2:
                        mDrawerLayout.closeDrawers();

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.layout_content,
                                        new FragmentAbout(),
                                        FragmentAbout.class.getSimpleName())
                                .addToBackStack(null)
                                .commit();

                        break;
                    case 3:
                        mDrawerLayout.closeDrawers();
                        backToLoginAct();
                        break;
                }
            }
        });
    }

    // Delete stored data
    private void deleteStoredData() {
        // Writes empty strings over the student ID in plain preferences and over the saved login
        // name and password in secured preferences.
        KsuSharedPreferences pref = new KsuSharedPreferences(this);
        pref.saveToSharedPreference("sharedPreferenceStdId", "");
        pref.saveToSecuredSharedPreference("pref_login_user_name", "");
        pref.saveToSecuredSharedPreference("pref_login_password", "");
    }

    public void addHomeFragment() {
        // Uses add, not replace, because the content container is empty when onCreate calls this.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_content,
                        FragmentStdDashboard.newInstance(),
                        FragmentStdDashboard.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {

        // Back presses are handled in order: a drawer open on the end side is closed; otherwise a
        // visible dashboard finishes the activity; otherwise the dashboard is put back.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);

        } else if (getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName()) != null &&
                getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName()).isVisible()) {
            Log.v(TAG, "The Home Fragment");
            finish();

        } else {
            // return to the home fragment instead of popping the back stack
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content,
                    new FragmentStdDashboard(),
                    FragmentStdDashboard.class.getSimpleName()).commit();

        }

    }

    private void setupNavDrawer() {
        // The toggle only keeps drawer state in sync; its own indicator is disabled just below,
        // and the drawer is opened from the options menu instead.
        mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout,
                ksuToolBar,
                R.string.drawer_open,
                R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Recreates the options menu on each open and close.
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(false);
        // The toggle is the drawer's listener, so the open, close and slide overrides above
        // receive the drawer events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle to the drawer state once the activity has been restored.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at each item; if it does not consume the item, the
        // checks below run.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else if (item.getItemId() == R.id.action_nav_drawer) {
            // The nav item closes an open end drawer and returns true; opening it falls through to
            // the super call.
            if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                mDrawerLayout.closeDrawer(GravityCompat.END);
                return true;
            } else {
                mDrawerLayout.openDrawer(GravityCompat.END);
            }
        } else if (!getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName()).isVisible()) {
            replaceWithHomeFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void backToLoginAct() {//this fire when the user click the logout menu or when they press cancel for fingerprint
        // finish only schedules this activity's end, so the lines after it still run: the login
        // screen starts with the back flag, and then the stored ID and credentials are blanked.
        finish();
        Intent loginAct = new Intent(HomeActivity.this, LoginActivity.class);
        loginAct.putExtra(ARGS_BACK_FROM_HOME_ACTIVITY, true);
        startActivity(loginAct);
        deleteStoredData();
    }

    public TextView getTvToolBarTitle() {
        // Returns the static field set in setUpToolBar, so it is null if that has not run.
        return tvToolBarTitle;
    }

    public ImageButton getIbHomeIcon() {
        return ibHomeIcon;
    }
}
