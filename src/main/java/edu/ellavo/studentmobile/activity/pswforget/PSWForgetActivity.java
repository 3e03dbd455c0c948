/*
 * A forgotten-password screen that takes a user name and posts it on a background task, and then
 * toasts whatever message the service sends back. onClick first checks the trimmed name and the
 * network and hides the keyboard before it starts the task. The task's onPostExecute passes the
 * body to handleResponse, and pressing back returns to the login screen.
 */
package edu.ellavo.studentmobile.activity.pswforget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.activity.entrypoint.LoginActivity;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;
import edu.ellavo.studentmobile.utilities.SoftKeyboard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password: sends the user name to the service, which mails the student a reset
 */
public class PSWForgetActivity extends Activity implements View.OnClickListener {

    private EditText etUserName;
    private KSUToast toastMSG;
    private KSUAsyncTaskPost forgetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_forget);
        toastMSG = new KSUToast(this);
        etUserName = findViewById(R.id.et_psw_forget_user_name);
        findViewById(R.id.btn_psw_forget_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The name is trimmed, so input of only spaces counts as empty and shows the field error
        // instead of sending.
        String userName = etUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            etUserName.setError(getString(R.string.error_username_null));
        } else if (new NetworkConnection(this).isConnectedOrConnecting()) {
            SoftKeyboard.hideKeyBoard(this);
            // Code 3 appears only in the task's log lines. The varargs are key/value pairs, so the
            // body posted is {"UserName": name, "Language": 0}. Each click builds a new task whose
            // result goes to handleResponse, so a second send made before the first answer arrives
            // still gets a toast for each answer.
            forgetTask = new KSUAsyncTaskPost(this, 3, "UserName", userName, "Language", 0) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    handleResponse(result);
                }
            };
            forgetTask.execute("https://mobileapi.university.example/StudentMobile/StudentMobile.svc/ForgetPassword");
        } else {
            toastMSG.show(R.string.toast_no_internet, Toast.LENGTH_SHORT);
        }
    }

    private void handleResponse(String serviceResponse) {
        try {
            // A failed request yields the empty string, which fails to parse here and so shows the
            // server-error toast. A body lacking ForgetPasswordResult or Message takes the same
            // path.
            JSONObject object = new JSONObject(serviceResponse).getJSONObject("ForgetPasswordResult");
            toastMSG.show(object.getString("Message"), Toast.LENGTH_LONG);
        } catch (JSONException e) {
            e.printStackTrace();
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen finishes before login is started, so it is not kept behind the login screen.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
