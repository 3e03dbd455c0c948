/*
 * Shows a full-screen splash, then on a worker thread waits three seconds and checks the stored
 * login time before opening LoginActivity. A stored time at most 120 hours old is replaced with
 * now, so each launch inside that window extends it; an older one removes the stored student id.
 */
package edu.ellavo.studentmobile.activity.entrypoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These calls must come before setContentView, or requestWindowFeature throws.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        startMainNews.start();
    }

    /**
     * The check and navigation sit in finally, so they run even if the sleep is interrupted. A
     * parse or preference error is only printed and LoginActivity still opens. Example: a login
     * time 100 hours ago is refreshed; one 130 hours ago drops the student id.
     */
    Thread startMainNews = new Thread(new Runnable() {
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                try {
                    KsuSharedPreferences pref = new KsuSharedPreferences(SplashActivity.this);
                    String firstLogin = pref.retrieveFromSharedPreference("sharedPreferenceFirstLoginDate");
                    if (firstLogin != null && !firstLogin.equals("")) {
                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date firstLoginDate = simpleDateFormat.parse(firstLogin);
                        String currentTime = simpleDateFormat.format(new Date());
                        Date currentDate = simpleDateFormat.parse(currentTime);
                        double difference = currentDate.getTime() - firstLoginDate.getTime();
                        double hours = (difference / 1000.0 /60.0 /60.0); // from mili seconds to hours
                        if (hours <= 120){ // stored login date stays valid for 120 hours
                            pref.saveToSharedPreference("sharedPreferenceFirstLoginDate", currentTime);

                        } else{
                            pref.removeSharedPreference("sharedPreferenceStdId");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                goTONext(LoginActivity.class);


            }
        }
    });

    void goTONext(Class next) {
        // Called from the worker thread once the delay is over.
        if (isFinishing() || isDestroyed()) {
            return; // left during the delay, or recreated: only the splash on screen goes on
        }
        startActivity(new Intent(SplashActivity.this, next));
        finish();
    }
}
