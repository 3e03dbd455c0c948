/*
 * Shows a student's results for one semester, chosen from a spinner of semester names. When the
 * view is created, the spinner is filled and set to the current semester. Each selection, and each
 * pull-to-refresh, posts the student id, the chosen semester id and a stored token to the results
 * service. The reply is parsed on the UI thread into two GPA labels and a list of course rows. The
 * name list and listStdSemestersIds are read by the same spinner position, and whoIam records
 * which trigger started the current load.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.listviewadapter.SemGradesAdapter;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStdGrades extends BaseFragment {

    private String TAG = FragmentStdGrades.class.getSimpleName();
    private Spinner spSemNum;
    private TextView tvSemRate, tvSemAllRate;
    private ListView lvSemDetails;
    /**
     * True for loads started by the spinner, which show pbStdGrades; false for pull-to-refresh
     * loads, which leave it hidden.
     */
    private boolean whoIam = true;
    private NetworkConnection connect;
    private KSUToast toastMSG;
    private KSUAsyncTaskPost taskKSUPost;
    private PtrClassicFrameLayout refreshLayout;
    private ProgressBar pbStdGrades;
    private String token;
    /**
     * Ids matched to the spinner's name list by position, so getDataFromServer can turn the
     * selected position into a semester id.
     */
    private ArrayList<String> listStdSemestersIds;

    public FragmentStdGrades() {
    }

    public static FragmentStdGrades newInstance() {
        FragmentStdGrades fragment = new FragmentStdGrades();
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sem_grades;
    }

    @Override
    protected String getFragmentName() {
        return FragmentStdGrades.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: it assigns refreshLayout, spSemNum and connect, which the rest of this
        // method and the refresh handler use.
        init(view);
        initPTR(refreshLayout);

        // get current/last semester id
        String idSem = getStdCurrentSemId();

        // get all std semester names
        ArrayList<String> name = getStdSemNames();


        // get std semesters ids
        listStdSemestersIds = getStdSemIds();

        // set arr of semester names to spinner adapater
        if (name != null && name.size() != 0)
            spSemNum.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, name));

        // get index of semester id
        int index = listStdSemestersIds.indexOf(idSem);

        // set last std semester as default(spinner)
        spSemNum.setSelection(index);


        // The adapter and default selection are set by now, and the spinner reports that selection
        // to the listener set in init, which starts the first load; this handler serves later
        // pulls.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When offline, the refresh is ended at once so the header doesn't stay open;
                // otherwise handleResponse ends it after the reply.
                if (connect.isConnectedOrConnecting()) {
                    whoIam = false;
                    getDataFromServer();
                } else {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }


    private void init(View view) {
        pbStdGrades = (ProgressBar) view.findViewById(R.id.pb_grades);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_grades);
        tvSemRate = (TextView) view.findViewById(R.id.tv_sem_rate);
        tvSemAllRate = (TextView) view.findViewById(R.id.tv_sem_all_rate);
        lvSemDetails = (ListView) view.findViewById(R.id.lv_sem_details);

        spSemNum = (Spinner) view.findViewById(R.id.sp_sem_number);
        spSemNum.setOnItemSelectedListener(new OnSemesterSpinnerSelectedListener());

        toastMSG = new KSUToast(getActivity());
        connect = new NetworkConnection(getActivity());
    }


    /**
     * Reads the token from shared preferences on every call rather than reusing the cached field,
     * so each request sends the latest stored value.
     */
    private String getToken() {
        KsuSharedPreferences sharedPreferences = new KsuSharedPreferences(getActivity());
        token = sharedPreferences.retrieveFromSharedPreference("sharedPreferenceToken");

        return token;
    }


    /**
     * The semester id is looked up by the spinner's current position, so a load always matches the
     * visible selection; whoIam must be set before calling.
     */
    private void getDataFromServer() {
        String urlSemGrades = "https://mobileapi.university.example/StudentMobile/StudentMobile.svc/SemesterResults";

        Log.v("Graaaaaaades", urlSemGrades);

        taskKSUPost = (KSUAsyncTaskPost) new KSUAsyncTaskPost(getActivity(),
                0,
                "StudentId",
                getStudentId(),
                "SemesterId",
                listStdSemestersIds.get(spSemNum.getSelectedItemPosition()),
                "Language",
                0,
                "SKey",
                getToken()
        ) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Only spinner-triggered loads show the bar; handleResponse hides it in every
                // outcome.
                if (whoIam)
                    pbStdGrades.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                Log.v(TAG + " Response", result);
                // onPostExecute runs on the main thread, so handleResponse can touch the views
                // directly.
                handleResponse(result);
            }

        }.execute(urlSemGrades);
    }


    /**
     * Expects SemesterResultsResult holding objResult.OperationStatus, objMain with Semester_GPA
     * and CUM_GPA, and an objResults array of course rows.
     */
    private void handleResponse(String getResponse) {

        try {

            JSONObject jObject = new JSONObject(getResponse);
            JSONObject object = jObject.getJSONObject("SemesterResultsResult");

            //  if operation == 1, then no error
            int operation = (int) object.getJSONObject("objResult").get("OperationStatus");

            // Only status 1 fills the screen; any other value shows a server-error toast and
            // leaves the labels and list as they were.
            if (operation == 1) {

                // getting student's semester and cumulative gpa
                String semGPA = object.getJSONObject("objMain").get("Semester_GPA").toString();
                String cumGPA = object.getJSONObject("objMain").get("CUM_GPA").toString();

                tvSemRate.setText(semGPA);
                tvSemAllRate.setText(cumGPA);

                // objResults for listview
                JSONArray jArr = object.getJSONArray("objResults");

                // An empty array skips the adapter update, so the list keeps the rows it showed
                // before.
                if (jArr.length() != 0) {

                    // Array inside Array
                    ArrayList<ArrayList<String>> list = new ArrayList<>();


                    // Each row is built as [course name, course code, grade description] in that
                    // order, one row per array element.
                    for (int i = 0; i < jArr.length(); i++) {
                        ArrayList<String> tempList = new ArrayList<>();

                        // Course Name
                        String courseName = jArr.getJSONObject(i).get("Course_Name").toString();
                        // Course Code
                        String courseCode = jArr.getJSONObject(i).get("Course_Code").toString();
                        // Grade Desc
                        String gradeDesc = jArr.getJSONObject(i).get("Grade_Desc").toString();

                        tempList.add(courseName);
                        tempList.add(courseCode);
                        tempList.add(gradeDesc);

                        list.add(tempList);
                    }

                    // check if array has null values, then replace it with empty string
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < list.get(i).size(); j++) {
                            // JSONObject.NULL turns into the text "null", and null + "" is also
                            // "null", so a field sent as JSON null ends up shown as an empty
                            // string, e.g. a Grade_Desc of null becomes "".
                            if (list.get(i).get(j).equals(null + "")) {
                                list.get(i).set(j, "");
                            }
                        }
                    }

                    SemGradesAdapter adapter = new SemGradesAdapter(getActivity(), list);
                    lvSemDetails.setAdapter(adapter);
                }

            } else {
                toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            }

        } catch (JSONException e) {
            // A missing key or a wrong type lands here; the code still falls through to hide the
            // progress bar and end any refresh.
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            e.printStackTrace();
        }


        // hide the progress bar, and finish the pull-to-refresh if one runs (a semester picked meanwhile doesn't stop it)
        pbStdGrades.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }

    }


    /**
     * Listens for semester choices on spSemNum and starts a new load for each one.
     */
    private class OnSemesterSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        public OnSemesterSpinnerSelectedListener() {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Resets the flag a pull-to-refresh may have cleared, so this load shows the progress
            // bar.
            whoIam = true;

            getDataFromServer();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
