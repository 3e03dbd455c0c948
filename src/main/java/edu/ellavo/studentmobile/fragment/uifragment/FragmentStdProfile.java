/*
 * Shows the student's profile details in ten text views plus a picture, reloaded through a
 * pull-to-refresh layout that auto-refreshes when the screen opens. The refresh handler is an
 * inline object: it checks connectivity and then posts a request. The first entry of the
 * response's objPay array fills the text views, and its IsMale flag chooses between two images.
 * parseJson ends the refresh whether parsing succeeded or failed.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStdProfile extends BaseFragment {
    private static final String SERVICE_URL = "https://api.campus.example/StudentMobile/StudentMobile.svc/StudentProfile";
    private PtrFrameLayout mPtrFrameLayout;
    private TextView tvStdName, tvStdNumber, tvStdPhone, tvStdFaculty, tvStdSpecialty, tvStdStatus, tvStdEmail, tvStdNationId, tvStdNation, tvStdGrade;
    private ImageView ivStdPic;
    private NetworkConnection connect;
    private KSUAsyncTaskPost taskKSUPost;
    private KSUToast toastMSG;
    private String token;

    private static final String TAG = FragmentStdProfile.class.getSimpleName();

    public static FragmentStdProfile newInstance() {
        return new FragmentStdProfile();
    }

    @Override
    protected String getFragmentName() {
        return FragmentStdProfile.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Views Initializations
        initViews(view);


        // initPTR runs before the posted auto-refresh, and the handler is set below before that
        // queued Runnable runs, so the first refresh reaches onRefreshBegin.
        initPTR(mPtrFrameLayout);
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 0);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (connect.isConnectedOrConnecting()) {
                    //fetching Data from the server
                    getDataFromServer();

                } else {
                    toastMSG.show(R.string.toast_no_internet, Toast.LENGTH_LONG);
                    // Stops the spinner immediately when offline, because no response will arrive
                    // to stop it.
                    mPtrFrameLayout.refreshComplete();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning true allows a pull regardless of the content's scroll position.
                return true;
            }
        });

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_std_profile;
    }


    /*    VIEWS INITIALIZATION */
    private void initViews(View view) {
        toastMSG = new KSUToast(getActivity());
        connect = new NetworkConnection(getActivity());
        mPtrFrameLayout =  view.findViewById(R.id.refresh_std_profile);
        tvStdName = view.findViewById(R.id.tv_student_name);
        tvStdNumber = view.findViewById(R.id.tv_student_id);
        tvStdPhone = view.findViewById(R.id.tv_student_phone);
        tvStdFaculty = view.findViewById(R.id.tv_student_faculty);
        tvStdSpecialty = view.findViewById(R.id.tv_student_specialty);
        tvStdStatus = view.findViewById(R.id.tv_student_status);
        tvStdEmail = view.findViewById(R.id.tv_student_email);
        tvStdNationId = view.findViewById(R.id.tv_student_nation_id);
        tvStdNation = view.findViewById(R.id.tv_student_nation);
        tvStdGrade = view.findViewById(R.id.tv_student_grade);
        ivStdPic = view.findViewById(R.id.iv_user_pic);
    }

    /**
     * Get token from sharedPrefernce
     *
     * @return the stored session token
     */
    private String getToken() {
        return token = new KsuSharedPreferences(getActivity()).retrieveFromSharedPreference("sharedPreferenceToken");
    }

    /**
     * MAIN FETCHSERVER FUNCTION
     */
    private void getDataFromServer() {
        Log.v(TAG + " PROFILE SERVICE_URL", SERVICE_URL);
        //Retieve data from SharedPreferences to serve SERVICE URL
        taskKSUPost = new KSUAsyncTaskPost(getActivity(), 2, "StudentId", getStudentId(), "Language", 0, "SKey", getToken()) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Only the response length is logged, so the personal fields in the body stay out
                // of the log.
                Log.v(TAG + "Response", s.length() + " characters");
                parseJson(s);
            }
        };
        taskKSUPost.execute(SERVICE_URL);

    }

    /**
     * PARSING DATA FROM THE JSON RESPONSE
     *
     * @param response the raw response returned by the server
     */
    private void parseJson(String response) {
        try {
            // Creating the JsonObject from the response string
            JSONObject jsonMainObject = new JSONObject(response);
            JSONObject objR = jsonMainObject.getJSONObject("StudentProfileResult");
            // Unlike the casts in the other fragments, getInt also accepts a numeric string such
            // as "1".
            int opereationStatus = objR.getJSONObject("objResult").getInt("OperationStatus");
            JSONArray payArray = objR.getJSONArray("objPay");
            Log.v(TAG, "" + payArray.length());
            //successful connection to WS
            if (opereationStatus == 1) {
                //No Exception, But the payArray is empty
                if (payArray.length() != 0) {
                    // Only the first array element is used; any others are ignored. A missing key
                    // throws midway, leaving the earlier views updated and the later ones
                    // unchanged.
                    tvStdName.setText(payArray.getJSONObject(0).getString("StudentName"));
                    tvStdNumber.setText(payArray.getJSONObject(0).getString("StudentId"));
                    tvStdPhone.setText(payArray.getJSONObject(0).getString("TelNo"));
                    tvStdFaculty.setText(payArray.getJSONObject(0).getString("Faculty"));
                    tvStdSpecialty.setText(payArray.getJSONObject(0).getString("Major"));
                    tvStdStatus.setText(payArray.getJSONObject(0).getString("Status"));
                    tvStdEmail.setText(payArray.getJSONObject(0).getString("Email"));
                    tvStdNationId.setText(payArray.getJSONObject(0).getString("NationalId"));
                    tvStdNation.setText(payArray.getJSONObject(0).getString("Nationality"));
                    tvStdGrade.setText(payArray.getJSONObject(0).getString("Degree"));
                    // getBoolean accepts JSON true/false or the strings "true"/"false"; anything
                    // else throws into the catch.
                    boolean isMale = payArray.getJSONObject(0).getBoolean("IsMale");
                    if (isMale) {
                        Log.v(TAG + " Student Sex is : ", "Male");
                        ivStdPic.setImageResource(R.drawable.user_male);
                    } else {
                        Log.v(TAG + " Student Sex is : ", "Female");
                        ivStdPic.setImageResource(R.drawable.user_female);
                    }

                } else {
                    // An empty array leaves every view showing its previous text.
                    Log.v(TAG, "  No Information for this student (impossible) ");
                }
            } else
                toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);


        } catch (Exception e) {
            e.printStackTrace();
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);

        }
        // Runs after both the success path and the catch, so the spinner stops on every outcome.
        mPtrFrameLayout.refreshComplete();

    }
}
