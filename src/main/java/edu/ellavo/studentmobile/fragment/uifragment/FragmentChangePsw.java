/*
 * Lets a signed-in student change their password. onViewCreated binds the form and shows the
 * stored user name. onClick checks the three fields and posts the old and new password with the
 * saved token. handleResponse turns the server's JSON reply into a toast and, on success, opens
 * the dashboard. The token is read from shared preferences when the request is built and kept in
 * the token field. Cancel and success both replace the content area with a new
 * FragmentStdDashboard and add it to the back stack.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;
import edu.ellavo.studentmobile.utilities.SoftKeyboard;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChangePsw extends BaseFragment implements View.OnClickListener {

    private TextView tvStdUserName;
    private EditText etPswOld;
    private EditText etPswNew;
    private EditText etPswNewEnsure;
    /**
     * Created in onViewCreated, so it exists only once the view does; both onClick and
     * handleResponse use it to report results.
     */
    private KSUToast toastMSG;

    private String token;
    /**
     * Keeps the running request referenced; each submit that passes the checks replaces it with a
     * new task.
     */
    private KSUAsyncTaskPost changePswTask;

    @Override
    protected String getFragmentName() {
        return FragmentChangePsw.class.getSimpleName();
    }

    public static FragmentChangePsw newInstance() {
        // The Bundle is empty, and this fragment reads no arguments from it.
        Bundle args = new Bundle();

        FragmentChangePsw fragment = new FragmentChangePsw();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_change_psw;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        toastMSG = new KSUToast(getActivity());
        // The name is shown only when it is present and non-empty; otherwise the layout's own text
        // stays in place.
        if (getStudentUserName() != null && !getStudentUserName().equals("")) {
            tvStdUserName.setText(getStudentUserName());

        }
    }

    /**
     * Bind layout views
     *
     * @param view fragment view
     */
    private void initViews(View view) {
        tvStdUserName = (TextView) view.findViewById(R.id.tv_fp_std_user_name);
        etPswOld = (EditText) view.findViewById(R.id.et_cp_old);
        etPswNew = (EditText) view.findViewById(R.id.et_cp_new);
        etPswNewEnsure = (EditText) view.findViewById(R.id.et_cp_ensure);
        view.findViewById(R.id.btn_change_psw).setOnClickListener(this);
        view.findViewById(R.id.btn_cp_cancel).setOnClickListener(this);


    }

    /**
     * Reads the stored token on every call and also caches it in the token field; the result is
     * sent as the SKey value.
     */
    private String getToken() {
        KsuSharedPreferences sharedPreferences = new KsuSharedPreferences(getActivity());
        token = sharedPreferences.retrieveFromSharedPreference("sharedPreferenceToken");
        return token;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_psw:
                SoftKeyboard.hideKeyBoard(getActivity());
                // Each field is trimmed first, so input of only spaces counts as empty, because
                // matches("") is true only for an empty string.
                if (etPswOld.getText().toString().trim().matches("") ||
                        etPswNew.getText().toString().trim().matches("") ||
                        etPswNewEnsure.getText().toString().trim().matches("")) {

                    // Only the first empty field, checked in the order old, new, confirm, gets an
                    // error marker.
                    if (etPswOld.getText().toString().trim().matches("")) {
                        etPswOld.setError(getString(R.string.error_username_null));

                    } else if (etPswNew.getText().toString().trim().matches("")) {
                        etPswNew.setError(getString(R.string.error_username_null));
                    } else {
                        etPswNewEnsure.setError(getString(R.string.error_username_null));
                    }

                } else if (etPswNew.getText().toString().trim().equals(etPswNewEnsure.getText().toString().trim())) {
                    // Length is counted after trimming: "abc12" (5 characters) shows the length
                    // toast, while "abc123" (6 characters) goes on to the request.
                    if (etPswNew.getText().toString().trim().length() >= 6) {

                        NetworkConnection connection = new NetworkConnection(getActivity());
                        // When there is no connection, no request is built and no message is
                        // shown.
                        if (connection.isConnectedOrConnecting()) {

                            // After the context and the integer, the arguments alternate name then
                            // value: UserName, OldPassword, NewPassword, Language (0) and SKey.
                            changePswTask = new KSUAsyncTaskPost(getActivity(),
                                    1,
                                    "UserName",
                                    getStudentUserName(),
                                    "OldPassword",
                                    etPswOld.getText().toString().trim(),
                                    "NewPassword",
                                    etPswNew.getText().toString().trim(),
                                    "Language",
                                    0,
                                    "SKey",
                                    getToken()) {

                                @Override
                                protected void onPostExecute(String serviceResponse) {
                                    super.onPostExecute(serviceResponse);

                                    // The reply string passed to onPostExecute is handed on to
                                    // handleResponse.
                                    handleResponse(serviceResponse);
                                }

                            };
                            changePswTask.execute("https://mobileapi.university.example/StudentMobile/StudentMobile.svc/ChangePassword?");

                        }

                    } else {
                        toastMSG.show(R.string.toast_psw_length_is_6, Toast.LENGTH_LONG);
                    }
                } else {

                    SoftKeyboard.hideKeyBoard(getActivity());
                    toastMSG.show(R.string.toast_psw_does_not_match, Toast.LENGTH_SHORT);
                }
                break;

            case R.id.btn_cp_cancel:
                // Because the transaction is added to the back stack, Back returns to this form.
                getFragmentManager().beginTransaction().
                        replace(R.id.layout_content, new FragmentStdDashboard(), FragmentStdDashboard.class.getSimpleName())
                        .addToBackStack(null)
                        .commit();
                break;
        }

    }

    /**
     * handle the respond from server
     *
     * @param serviceResponse server respond
     */
    void handleResponse(String serviceResponse) {

        try {

            // The expected shape is {"ChangePasswordResult": {"OperationStatus": n, "Message":
            // ...}}; a missing key or bad JSON throws JSONException, which leads to the
            // server-error toast.
            JSONObject object = new JSONObject(serviceResponse).getJSONObject("ChangePasswordResult");
            int operationStatus = (Integer) object.get("OperationStatus");
            String message = object.get("Message").toString();

            // Status 1 means success. Status 0 with a real message means the old password was
            // wrong. null + "" is the text "null", which is what org.json's NULL prints. So status
            // 0 with a JSON-null message, or any other status, falls through to the generic
            // server-error toast.
            if (operationStatus == 1) {
                toastMSG.show(R.string.toast_psw_changed, Toast.LENGTH_LONG);
                getFragmentManager().beginTransaction().
                        replace(R.id.layout_content, new FragmentStdDashboard(), FragmentStdDashboard.class.getSimpleName())
                        .addToBackStack(null)
                        .commit();

            } else if (operationStatus == 0 && !message.equals(null + "")) {
                toastMSG.show(R.string.toast_psw_old_wrong, Toast.LENGTH_SHORT);


            } else {
                toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);

        }

    }
}
