/*
 * Signs a student in from typed credentials, from credentials kept after an earlier successful
 * sign-in, or from cached credentials released by a fingerprint match. Each path fills
 * mUsernameValue and mPasswordValue and then calls login. login picks one of two POST requests
 * depending on whether a session file exists, and hands the reply to handleLoginResponse. On
 * status 1 that method stores the student id, token, semester lists, login time and credentials,
 * writes the session file and opens HomeActivity; any other status shows the server message. The
 * checkbox and two fingerprint preferences decide whether onResume opens the fingerprint dialog.
 */
package edu.ellavo.studentmobile.activity.entrypoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.samsung.android.sdk.pass.SpassFingerprint;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.activity.pswforget.PSWForgetActivity;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.FingerPrintUtil;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.LogUtils;
import edu.ellavo.studentmobile.utilities.NetworkConnection;
import edu.ellavo.studentmobile.utilities.SoftKeyboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * HomeActivity receives this extra set to true so it can tell it was opened straight after a
     * successful login.
     */
    public static final String ARGS_APP_COME_FROM_LOGIN = "args_from_login_to_home_actv";
    private static final String TAG = "LoginActivity";
    //    Only Str
    private String cachedStdUserName = "", cachedStdPSW = "";
    /**
     * The credentials login sends. They are set by the login button, by the automatic login in
     * onCreate, or by a fingerprint match.
     */
    private String mUsernameValue = "";
    private String mPasswordValue = "";
    //  View
    private EditText etUserName, etPassword;
    private CheckBox mCBFingerPrint;


    // Flag
    private boolean appComeFromBG = false, isAppComeBackFromHomeActivity;
    // Obj
    private KsuSharedPreferences pref;
    private KSUToast toastMSG;
    private KSUAsyncTaskPost loginTask;
    private NetworkConnection networkStatus;

    // FingerPrint
    private FingerPrintUtil mFingerprintUtil;
    /**
     * The fingerprint index is read only for logging; if reading it throws IllegalStateException,
     * the index stays 0 and handling goes on. Only STATUS_AUTHENTIFICATION_SUCCESS leads to a
     * request; password success and failure are just logged.
     */
    private SpassFingerprint.IdentifyListener serviceLoginFingerListener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            LogUtils.fireLog("e", TAG + " FingerPrint", "identify finished : reason="
                    + mFingerprintUtil.getEventStatusName(eventStatus));
            int FingerprintIndex = 0;
            // Cleared first, whatever the outcome of the identify attempt.
            mFingerprintUtil.onReadyIdentify = false;
            try {
                FingerprintIndex = mFingerprintUtil.mSpassFingerprint.getIdentifiedFingerprintIndex();
            } catch (IllegalStateException ise) {
                LogUtils.fireLog("e", TAG + " FingerPrint", ise.getMessage());
            }
            if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
                LogUtils.fireLog("e", TAG + " FingerPrint", "onFinished() : "
                        + "Identify authentication Success with FingerprintIndex : "
                        + FingerprintIndex);

                // A fingerprint match stands in for typing: whatever forFingerPrint cached becomes
                // the credentials login sends.
                mUsernameValue = cachedStdUserName;
                mPasswordValue = cachedStdPSW;
                LogUtils.fireLog("v", "Credentials", mUsernameValue);
                // With true, a session that validateUserSession rejects ends in the invalidLogin
                // toast instead of a request.
                login(true);
            } else if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS) {
                LogUtils.fireLog("v", TAG + " FingerPrint", "onFinished() : Password Authentication Success");

            } else {
                LogUtils.fireLog("e", TAG + " FingerPrint", "onFinished() : Authentication Fail for identify");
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
     * A throwaway FingerPrintUtil probes the service. Only when it is available is a second
     * instance, built with true, kept in mFingerprintUtil; otherwise that field stays null.
     */
    private boolean isFingerPrintServiceAvailable() {
        boolean isFingerprintServiceAvailable = new FingerPrintUtil(this).
                checkFingerPrintService();
        if (isFingerprintServiceAvailable) {
            fingerPrintCBVisibility(true);
            mFingerprintUtil = new FingerPrintUtil(this, true);
        } else {
            fingerPrintCBVisibility(false);
        }
        return isFingerprintServiceAvailable;
    }


    /**
     * When shown, the checkbox mirrors the stored usability flag, and the cached credentials are
     * loaded for a later fingerprint match. When hidden, the cache keeps its empty strings.
     */
    private void fingerPrintCBVisibility(boolean isAvailable) {
        if (isAvailable) {
            mCBFingerPrint.setVisibility(View.VISIBLE);
            if (pref.retrieveBooleanFromSharedPreference("sharedPreference_fingerprint_usability")) {
                mCBFingerPrint.setChecked(true);
            } else {
                mCBFingerPrint.setChecked(false);
            }
            forFingerPrint();
        } else {
            mCBFingerPrint.setVisibility(View.GONE);
        }
    }

    private void forFingerPrint() {
        cachedStdUserName = pref.retrieveFromSecuredSharedPreference(
                "sharedPreferenceStdUserName");
        cachedStdPSW = pref.retrieveFromSecuredSharedPreference(
                "sharedPreferenceStdPassword");
    }

    /**
     * Called from onClick after the CheckBox has already toggled, so isChecked gives the new
     * state. If both cached values are empty, the new state is stored, with a first-login toast
     * when it is checked. If both are present, unchecking stores false; checking opens the dialog
     * only when the flag was already true, otherwise shows the toast, and in both cases stores
     * true. If just one of the two is empty, only a log line is written and the flag is left as it
     * was.
     */
    private void onFingerPrintChecked() {
        if (TextUtils.isEmpty(cachedStdUserName)
                && TextUtils.isEmpty(cachedStdPSW)) {
            if (mCBFingerPrint.isChecked()) {
                toastMSG.show(getString(R.string.toast_must_login_for_first_time), Toast.LENGTH_SHORT);
                pref.saveBooleanToSharedPreference("sharedPreference_fingerprint_usability", true);
            } else {
                pref.saveBooleanToSharedPreference("sharedPreference_fingerprint_usability", false);

            }
        } else  if ((!TextUtils.isEmpty(cachedStdUserName) && !TextUtils.isEmpty(cachedStdPSW))){
            if (mCBFingerPrint.isChecked()) {
                if (pref.retrieveBooleanFromSharedPreference("sharedPreference_fingerprint_usability")) {
                    mFingerprintUtil.openFingerprintDialog(serviceLoginFingerListener);
                } else {
                    toastMSG.show(getString(R.string.toast_must_login_for_first_time), Toast.LENGTH_SHORT);
                }

                pref.saveBooleanToSharedPreference("sharedPreference_fingerprint_usability", true);

            } else {
                pref.saveBooleanToSharedPreference("sharedPreference_fingerprint_usability", false);

            }
        }else {
            LogUtils.fireLog("v", TAG+" FINGERPRINT", " Some error occurs ");
        }
    }


    /**
     * Any toast still showing is cancelled first. An empty session string, from a missing or
     * unreadable file, means no earlier login on this device, so the request without a session
     * check is sent. Both requests deliver their body to handleLoginResponse through the
     * overridden onPostExecute.
     */
    private void login(boolean isErrorToastVisible) {
        toastMSG.cancel();
        String userSession = readSession("myData");
        if (userSession.length() > 0) {
            //Check old session
            boolean isSessionValid = validateUserSession(userSession);
            // Passing false, as the automatic login in onCreate does, sends the request even when
            // validateUserSession rejects the stored session.
            if (isSessionValid || !isErrorToastVisible) {
                loginTask = new KSUAsyncTaskPost(this, 0,
                        "UserName", mUsernameValue, "Password", mPasswordValue, "Language", 0,
                        "SKey", "YOUR_SERVICE_KEY") {
                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        handleLoginResponse(result);
                    }
                };
                loginTask.execute("https://mobileapi.university.example/StudentMobile/StudentMobile.svc/StudentAuthentication?");
            } else {
                toastMSG.show(getApplicationContext().getResources()
                        .getString(R.string.invalidLogin), 0);
            }
        } else {
            //Login
            loginTask = new KSUAsyncTaskPost(this, 4,
                    "UserName", mUsernameValue, "Password", mPasswordValue, "Language", "1") {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    handleLoginResponse(result);
                }
            };
            loginTask.execute("https://mobileapi.university.example/StudentMobilePOST/StudentMobile.svc/StudentAuthentication");
            Log.v("URL", "");
        }
    }

    /**
     * Expects the "user dd-MM-yyyy HH:mm" string written by saveSession; fewer than three
     * space-separated parts throw ArrayIndexOutOfBoundsException. The same user is always
     * accepted. A different user is accepted on another day, and on the same day only after
     * compareTime sees enough elapsed time. Example: saved at 09:10 by another user, now 11:30 on
     * the same day gives compareTime false, so the session is rejected.
     */
    private boolean validateUserSession(String userSession) {
        String currentTime = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(
                Calendar.getInstance().getTime());
        String currDay = currentTime.split(" ")[0];
        String currSession = currentTime.split(" ")[1];

        String savedUser = userSession.split(" ")[0];
        String savedDay = userSession.split(" ")[1];
        String savedSession = userSession.split(" ")[2];
        if (savedUser.equals(mUsernameValue))
            return true;
        else {
            //new User
            if (currDay.equals(savedDay))
                //Same day
                return compareTime(currSession, savedSession);
            else
                //Different days
                return true;
        }
    }

    /**
     * Works in minutes and is only ever called for two times on the same day. Example: 09:10 to
     * 12:10 gives 3*60+0 = 180, which meets the first test. 09:00 to 11:59 gives 2*60+59 = 179,
     * which fails the first test but meets the second: hour gap 2 and minute gap 59. 09:10 to
     * 11:30 gives 140 and a minute gap of 20, so it returns false.
     */
    private boolean compareTime(String currSession, String savedSession) {
        String[] currentDateTime = currSession.split(":");
        String[] savedDateTime = savedSession.split(":");
        Float currHour = Float.parseFloat(currentDateTime[0]);
        Float savedHour = Float.parseFloat(savedDateTime[0]);
        Float savedMin = Float.parseFloat(savedDateTime[1]);
        Float currMin = Float.parseFloat(currentDateTime[1]);
        if ((currHour - savedHour) * 60 + currMin - savedMin >= 180)
            //3 hours (60*60*3)
            return true;
        else if (currHour - savedHour >= 2 &&
                currMin - savedMin >= 59)
            //2 hours and 59 mins
            return true;
        else
            //Valid session
            return false;
    }

    /**
     * The reply must be an object holding StudentAuthenticationResult with objResult, objPay and
     * objSem. Any of them missing raises JSONException, which shows the server-error toast and
     * stores nothing.
     */
    private void handleLoginResponse(String result) {
        Log.v("Login Response", result.length() + " characters");
        try {
            JSONObject jsonObject = new JSONObject(result)
                    .getJSONObject("StudentAuthenticationResult");

            JSONObject objResult = jsonObject.getJSONObject("objResult");
            JSONArray objPay = jsonObject.getJSONArray("objPay");
            JSONArray objSem = jsonObject.getJSONArray("objSem");

            // The cast expects OperationStatus to arrive as a JSON integer.
            int status = (int) objResult.get("OperationStatus");
            // When the status is 1 but objPay is empty, getJSONObject(0) throws JSONException
            // here, before anything is saved.
            String token = status == 1 ? objPay.getJSONObject(0).getString("SessionToken") : "";

            switch (status) {
                // Any status other than 1 shows the server's Message text and leaves the user on
                // this screen.
                default:
                    String error = objResult.get("Message").toString();
                    toastMSG.show(error, Toast.LENGTH_SHORT);

                    break;

                case 1:
                    KsuSharedPreferences pref = new KsuSharedPreferences(LoginActivity.this);

                    //get student id
                    if (objPay.length() != 0) {
                        String stid;
                        try {
                            // Stays "0" when CurrentSemester is absent, empty, or a JSON null;
                            // getString turns a JSON null into the text "null", hence the last
                            // test.
                            String sem = "0"; // if current semester is 0, then there is something wrong on the server
                            stid = objPay.getJSONObject(0).getString("StudentID");
                            if (objPay.getJSONObject(0).has("CurrentSemester") &&
                                    objPay.getJSONObject(0).getString("CurrentSemester") != null &&
                                    (!objPay.getJSONObject(0).getString("CurrentSemester").isEmpty()) &&
                                    !objPay.getJSONObject(0).getString("CurrentSemester").equalsIgnoreCase("null")
                                    ) {
                                sem = objPay.getJSONObject(0).getString("CurrentSemester");
                            }
                            // The session file is written only when StudentID was read. A missing
                            // StudentID throws first, which skips this write and the preference
                            // writes below; the semester lists and the move to HomeActivity still
                            // go ahead.
                            saveSession(mUsernameValue);

                            // save in shared preferences

                            pref.saveToSharedPreference("sharedPreferenceStdId", stid);
                            pref.saveToSharedPreference("sharedPreferenceToken", token);
                            pref.saveToSecuredSharedPreference("sharedPreferenceStdUserName", mUsernameValue);
                            pref.saveToSecuredSharedPreference("sharedPreferenceStdPassword", mPasswordValue);
                            pref.saveToSharedPreference("sharedPreferenceStdCurrentSem",
                                    sem);

                            // To check current semester
                            Log.d(TAG, "Login: Current Sem [" + sem + "]");
                        } catch (Exception e) {
                            // Swallowed, so a bad objPay entry does not stop the semester lists or
                            // the switch to HomeActivity.
                            e.printStackTrace();
                        }

                    }

                    // get student semester list
                    ArrayList<String> idNewList = new ArrayList<String>();
                    ArrayList<String> nameNewList = new ArrayList<String>();
                    if (objSem.length() != 0) {
                        String id;
                        String name;
                        try {
                            // The two lists are built in the same order, so index i in each refers
                            // to the same semester. An entry missing either field throws, and then
                            // neither list is saved, because both saves come after the loop.
                            for (int i = 0; i < objSem.length(); i++) {
                                id = objSem.getJSONObject(i).getString("SemesterId");
                                name = objSem.getJSONObject(i).getString("SemesterName");
                                idNewList.add("" + id);
                                nameNewList.add("" + name);
                            }
                            pref.saveToSharedPreference("sharedPreferenceStdSemestersIDsList",
                                    "sharedPreferenceStdSemestersIDItem", idNewList);

                            pref.saveToSharedPreference("sharedPreferenceStdSemestersNamesList",
                                    "sharedPreferenceStdSemesterNameItem", nameNewList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // get current time and date and store it in shared preferences
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.getDefault()).format(new Date());

                    // SplashActivity reads this key with the same pattern to work out how old the
                    // login is.
                    pref.saveToSharedPreference("sharedPreferenceFirstLoginDate", currentTime);

                    // save user name and password for per-authentication
                    pref.saveToSecuredSharedPreference("pref_login_user_name", mUsernameValue);
                    // These keys are the ones onCreate reads for the automatic login on the next
                    // launch. They are kept apart from the fingerprint cache keys saved above.
                    pref.saveToSecuredSharedPreference("pref_login_password", mPasswordValue);

                    //after success login send intent to the home Activity
                    finish();
                    // finish() only marks this activity to close, so the start still goes through
                    // and the login screen is left out of the back stack.
                    Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                    i.putExtra(ARGS_APP_COME_FROM_LOGIN, true);
                    startActivity(i);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached for any missing key or wrong type in the JSON. Data already saved before the
            // failure is kept.
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Overwrites files/sample/myData.txt with "userName dd-MM-yyyy HH:mm", the layout
     * validateUserSession splits on spaces. mkdir creates only the last level, which is enough
     * because getFilesDir already exists. A write failure is only printed, so the next readSession
     * returns the old content or an empty string.
     */
    private void saveSession(String userName) {
        File dir = new File(getFilesDir() + "/sample");
        File file = new File(dir.getAbsolutePath() + "/myData.txt");
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            String session = userName + " " +
                    new SimpleDateFormat("dd-MM-yyyy HH:mm").format(Calendar.getInstance().getTime());
            FileOutputStream fOut = new FileOutputStream(file);
            fOut.write(session.getBytes());
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The time from timeapi.org. It waits for the answer, which comes on the main thread: call it from another
     */
    @SuppressWarnings("deprecation")
    public String getTime() throws Exception {
        // One-element arrays let the anonymous listeners hand back a result and an error, since
        // captured locals must be effectively final. The latch counts down once from whichever
        // listener runs.
        String[] currentDate = {""};
        VolleyError[] failure = {null};
        CountDownLatch answered = new CountDownLatch(1);
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        String url = "http://www.timeapi.org/utc/now";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The pattern's Z is a numeric UTC offset such as +0000. A reply that
                        // parses is reformatted into the same pattern; one that does not falls
                        // back to the device clock in that pattern.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                        try {
                            Date date = dateFormat.parse(response);
                            currentDate[0] = dateFormat.format(date);
                        } catch (ParseException e) {
                            Date nowDate = Calendar.getInstance().getTime();
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

                            try {
                                currentDate[0] = dateFormat.format(nowDate);
                            } catch (Exception exception) {
                                exception.printStackTrace();

                            }
                            e.printStackTrace();
                        }
                        answered.countDown();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failure[0] = error;
                answered.countDown();
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        // Blocks until one listener has run. The per-call queue is stopped afterwards, and an
        // error from the request is rethrown to the caller instead of returning.
        answered.await();
        queue.stop();
        if (failure[0] != null) {
            throw failure[0];
        }
        return currentDate[0];
    }

    /**
     * Each byte becomes one char, so only single-byte text comes back unchanged. A missing file or
     * a read error returns what was read so far, normally "", which login treats as no session.
     */
    private String readSession(String myData) {
        String s = "";
        File dir = new File(getFilesDir() + "/sample");
        File file = new File(dir.getAbsolutePath() + "/" + myData + ".txt");
        try {
            FileInputStream fIn = new FileInputStream(file);
            int c;
            while ((c = fIn.read()) != -1) {
                s = s + Character.toString((char) c);
            }
            fIn.close();
        } catch (Exception ignored) {
        }
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come first, because the fingerprint check and the stored-credential
        // lookup both use pref, and the check also uses the checkbox.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        isFingerPrintServiceAvailable();
        receiveSpecialIntent();
        String username = pref.retrieveFromSecuredSharedPreference("pref_login_user_name");
        String psw = pref.retrieveFromSecuredSharedPreference("pref_login_password");
        if (username != null && psw != null &&
                (!TextUtils.isEmpty(username)) && (!TextUtils.isEmpty(psw))) {
            etUserName.setText(username);
            etPassword.setText(psw);
            mUsernameValue = username;
            mPasswordValue = psw;
            // False lets this automatic login go ahead even when the stored session fails
            // validation.
            login(false);
        }
    }

    private void receiveSpecialIntent() {
        // True when HomeActivity sent the user back here; onResume then skips opening the
        // fingerprint dialog.
        isAppComeBackFromHomeActivity = getIntent().getBooleanExtra(HomeActivity.ARGS_BACK_FROM_HOME_ACTIVITY, false);

    }

    @Override
    protected void onResume() {
        // The dialog opens only on the first resume after creation. onPause sets appComeFromBG,
        // and only onDestroy clears it, so a later resume skips it. It also needs both the
        // availability and usability flags set to true.
        super.onResume();
        // App does not come from background
        if (!appComeFromBG && !isAppComeBackFromHomeActivity) {
            // Called in FingerPrint feature only
            if (pref.retrieveBooleanFromSharedPreference("sharedPreference_fingerprint_availability")) {
                // Called in usuability mode for FingerPrint feature only
                if (pref.retrieveBooleanFromSharedPreference("sharedPreference_fingerprint_usability")) {
                    mFingerprintUtil.openFingerprintDialog(serviceLoginFingerListener);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including the dialog or another activity covering this one, keeps later
        // resumes from reopening the fingerprint dialog.
        appComeFromBG = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appComeFromBG = false;
    }

    /**
     * Creates the helpers and pref and wires the three clickable views to onClick.
     */
    void initViews() {
        networkStatus = new NetworkConnection(this);
        toastMSG = new KSUToast(this);

        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_psw);
        TextView tvForgetPSW = findViewById(R.id.tv_login_forget_psw);
        Button btnLogin = findViewById(R.id.btn_login);
        tvForgetPSW.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        mCBFingerPrint = findViewById(R.id.checkbox_fingerprint);
        mCBFingerPrint.setOnClickListener(this);
        pref = new KsuSharedPreferences(LoginActivity.this);

    }

    @Override
    public void onClick(View view) {
        // For the login button, a username error is shown when both fields are empty, and the
        // password field is flagged only when the username is present. When there is no network,
        // the click does nothing and shows no message.
        switch (view.getId()) {
            case (R.id.btn_login):
                mUsernameValue = etUserName.getText().toString().trim();
                mPasswordValue = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(mUsernameValue) || TextUtils.isEmpty(mPasswordValue)) {
                    if (TextUtils.isEmpty(mUsernameValue)) {
                        etUserName.setError(getString(R.string.error_username_null));
                    } else if (TextUtils.isEmpty(mPasswordValue)) {
                        etPassword.setError(getString(R.string.error_username_null));
                    }
                } else {
                    SoftKeyboard.hideKeyBoard(this);
                    if (networkStatus.isConnectedOrConnecting()) {
                        login(true);
                    }
                }
                break;
            case R.id.checkbox_fingerprint:
                onFingerPrintChecked();
                break;
            case (R.id.tv_login_forget_psw):
                // Leaves the login screen for the forgotten-password screen; this activity is
                // finished rather than kept underneath.
                finish();
                startActivity(new Intent(this, PSWForgetActivity.class));
                break;
        }
    }
}
