/*
 * Shows the student's academic record as an expandable list grouped by semester. onViewCreated
 * wires the views, styles the pull-to-refresh frame and posts an automatic refresh; onRefreshBegin
 * checks the network and posts the student id and stored token to the academic-records endpoint.
 * parseJson groups the returned rows by SemesterId and passes the map to invokeAdapter, which
 * fills the list with every group expanded and shows the current semester's cumulative GPA. Every
 * path through parseJson ends in stopPTRLoader, so the spinner closes.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.ExpandableLVAdapter.AcademicRecordAdapter;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the handler of its own refresh frame, so both pull gestures and the automatic
 * refresh call onRefreshBegin here.
 */
public class FragmentAcRecord extends BaseFragment implements PtrHandler {

    private NetworkConnection network;
    private ExpandableListView expLVACRecords;
    private KSUAsyncTaskPost taskKSUPost;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private KSUToast toastMSG;
    private TextView tvFullGPA;
    private String token;

    private String TAG = FragmentAcRecord.class.getSimpleName();


    public static FragmentAcRecord newInstance(){
        FragmentAcRecord fragment = new FragmentAcRecord();
        return fragment;
    }

    @Override
    protected String getFragmentName() {
        return FragmentAcRecord.class.getSimpleName();
    }


    /**
     * Must run before initPTR and startPTRHandler, which use mPtrFrameLayout, and before any
     * refresh, since onRefreshBegin relies on network and toastMSG.
     */
    void initViews(View view)
    {
        mPtrFrameLayout = (PtrClassicFrameLayout)view.findViewById(R.id.refresh_ac_transc);
        mPtrFrameLayout.setPtrHandler(this);
        expLVACRecords = (ExpandableListView)view.findViewById(R.id.explv_academic_records);
        toastMSG = new KSUToast(getActivity());
        network = new NetworkConnection(getActivity());
        tvFullGPA = (TextView) view.findViewById(R.id.tv_ac_record_full_gpa);
    }

    /**
     * Starts a refresh of the academic records
     * as soon as the layout is ready.
     * @param refreshLayout
     */
    private void startPTRHandler(final PtrFrameLayout refreshLayout)
    {
        // auto refresh
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs from a zero-delay posted runnable, so it executes on a later main-thread
                // message after onViewCreated has returned; autoRefresh then puts the frame into
                // the refreshing state and calls onRefreshBegin.
                refreshLayout.autoRefresh(false);
            }
        }, 0);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ac_record;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews must find the frame before initPTR styles it and
        // startPTRHandler posts the refresh.
        initViews(view);
        initPTR(mPtrFrameLayout);
        startPTRHandler(mPtrFrameLayout);
    }

    private String getToken(){
        // This local object shadows the inherited mSharedPreferences field; the token is read
        // fresh on each call and also kept in the token field.
        KsuSharedPreferences mSharedPreferences = new KsuSharedPreferences(getActivity());
        token = mSharedPreferences.retrieveFromSharedPreference("sharedPreferenceToken");
        return token;
    }

    private void getDataFromServer(){

        String URL = "https://mobileapi.campus.example/StudentMobile/StudentMobile.svc/AcademicRecords";
        Log.v(TAG+" ACR SERVICE_URL", URL);


        // The task receives the pairs StudentId, Language 0 and SKey with the token; when it
        // finishes, the overridden onPostExecute logs the raw response and passes it to parseJson.
        taskKSUPost = (KSUAsyncTaskPost) new KSUAsyncTaskPost(getActivity(),
                2,"StudentId",
                getStudentId(), "Language" , 0,
                "SKey", getToken()) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.v(TAG+"Response", result);
                parseJson(result);
            }
        }.execute(URL);

    }

    private void parseJson(String JsonResponse)
    {
        // Stays null unless the status is 1 and objPay has rows; in every other case invokeAdapter
        // and setCurrentSemGPA receive null.
        LinkedHashMap<String, ArrayList<ArrayList<String>>> hashMapSemesterRecords = null;
        try {

            JSONObject jsonObj = new JSONObject(JsonResponse);
            JSONObject jsonInnerObj = jsonObj.getJSONObject("AcademicRecordsResult");
            // objPay is read before the status is checked, so a response without objPay, or with a
            // non-integer OperationStatus, throws and ends in the catch block with the
            // server-error toast.
            int responseStatus = (Integer)jsonInnerObj.getJSONObject("objResult").get("OperationStatus");
            JSONArray academicRecordsArray = jsonInnerObj.getJSONArray("objPay");
            Log.v(TAG, ""+academicRecordsArray.length());
            if(responseStatus == 1)
            {
                if(academicRecordsArray.length() != 0)
                {
                    ArrayList<String> listSemesters = new ArrayList<String>();
                    for(int i=0; i<academicRecordsArray.length(); i++)
                    {
                        listSemesters.add(academicRecordsArray.getJSONObject(i).get("SemesterId").toString());
                    }
                    // The LinkedHashSet drops repeated ids but keeps first-seen order, so groups
                    // follow the order in which semesters first appear in objPay; SemesterId
                    // values A, B, A become A, B.
                    Set<String> set = new LinkedHashSet<String>();
                    set.addAll(listSemesters);
                    listSemesters.clear();
                    listSemesters.addAll(set);
                    Log.v(TAG, ""+listSemesters.size());
                    hashMapSemesterRecords = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();

                    // For each distinct semester the whole array is scanned again and matching
                    // rows are appended in array order; with A, B, A, semester A gets rows 0 and 2
                    // and B gets row 1. Keys are the string form of each id.
                    for(int j=0; j<listSemesters.size(); j++)
                    {
                        String currentKey = listSemesters.get(j);
                        ArrayList<ArrayList<String>> listOfRecords = new ArrayList<ArrayList<String>>();
                        for(int p=0; p<academicRecordsArray.length(); p++)
                        {
                            Object semesterId = academicRecordsArray.getJSONObject(p).get("SemesterId");
                            if(semesterId.toString().equals(currentKey))
                            {
                                String semester_desc = academicRecordsArray.getJSONObject(p).get("Semester_Desc").toString();
                                String semester_major_name = academicRecordsArray.getJSONObject(p).get("Semester_Major_Name").toString();
                                String semester_status_desc = academicRecordsArray.getJSONObject(p).get("Semester_Status_Desc").toString();
                                String semester_gpa = academicRecordsArray.getJSONObject(p).get("Semester_GPA").toString();
                                String course_name = academicRecordsArray.getJSONObject(p).get("Course_Name").toString();
                                String course_code = academicRecordsArray.getJSONObject(p).get("Course_Code").toString();
                                String grade_desc = academicRecordsArray.getJSONObject(p).get("Grade_Desc").toString();
                                String attempted_hrs = academicRecordsArray.getJSONObject(p).get("Attempted_Hrs").toString();
                                String cum_gpa = academicRecordsArray.getJSONObject(p).get("Cum_GPA").toString();

                                // Each row is stored as nine strings in fixed positions;
                                // setCurrentSemGPA reads position 8, so changing this order
                                // changes which value is shown as the GPA.
                                ArrayList<String > currentRecord = new ArrayList<String >();
                                currentRecord.add(semester_desc);    // 0
                                currentRecord.add(semester_major_name);  // 1
                                currentRecord.add(semester_status_desc); // 2
                                currentRecord.add(semester_gpa);         // 3
                                currentRecord.add(course_name);          // 4
                                currentRecord.add(course_code);          // 5
                                currentRecord.add(grade_desc);           // 6
                                currentRecord.add(attempted_hrs);        // 7
                                currentRecord.add(cum_gpa);              // 8
                                listOfRecords.add(currentRecord);
                                // Each further match puts the same list reference again under the
                                // same key, so the map ends with one entry per semester.
                                hashMapSemesterRecords.put(listSemesters.get(j), listOfRecords);
                            }
                        }
                    }
                }
                else
                {
                    Log.v(TAG + " Null Data", "No Academic Records for:" + getStudentUserName());
                }
            }
            else
            {
                toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
                Log.v(TAG + " Error occurred", "Error from the Backend side.");
            }
            // Also runs for an empty payload and for a non-1 status, so in those cases the list is
            // rebuilt from a null map.
            invokeAdapter(hashMapSemesterRecords);
            stopPTRLoader();

        } catch (Exception e) {
            e.printStackTrace();
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            stopPTRLoader();
        }
    }

    /**
     * Every group is expanded, and the group click listener returns true, consuming taps so that
     * groups cannot be collapsed.
     */
    private void invokeAdapter(HashMap<String, ArrayList<ArrayList<String>>> mapSemesterRecords){
        AcademicRecordAdapter adapter = new AcademicRecordAdapter(getActivity(), getStdCurrentSemId() ,mapSemesterRecords);
        expLVACRecords.setAdapter(adapter);
        for(int i = 0; i < adapter.getGroupCount(); i++)
            expLVACRecords.expandGroup(i);
        expLVACRecords.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // groups stay expanded
            }
        });
        setCurrentSemGPA(mapSemesterRecords);
    }

    /**
     * Looks up the semester id stored in preferences, not mCurrentSemester, and shows position 8
     * (Cum_GPA) of that semester's first row; with no map, no entry or an empty list, the GPA text
     * is left unchanged.
     */
    private void setCurrentSemGPA(HashMap<String, ArrayList<ArrayList<String>>> mapSemesterRecords){
        String currentSem = getStdCurrentSemId();
        ArrayList<ArrayList<String>> currentSemRecords = mapSemesterRecords == null ? null : mapSemesterRecords.get(currentSem);
        Log.v(TAG, currentSem);
        // the current semester may have no records yet
        if (currentSemRecords == null || currentSemRecords.isEmpty()) {
            return;
        }
        String gpa = currentSemRecords.get(0).get(8);
        tvFullGPA.setText(gpa);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Without a connection the toast is shown and the spinner is closed at once, so the frame
        // does not stay in the refreshing state.
        if(network.isConnectedOrConnecting())
        {
            getDataFromServer();
        }
        else
        {
            toastMSG.show(R.string.toast_no_internet, Toast.LENGTH_LONG);
            stopPTRLoader();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Delegates to the library default, which allows a pull only when the content is scrolled
        // to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

    }

    /**
     * Guarded by isRefreshing, so completion is signalled only for a frame that is actually
     * refreshing.
     */
    private void stopPTRLoader()
    {
        if (mPtrFrameLayout.isRefreshing())
        {
            mPtrFrameLayout.refreshComplete();
        }
    }

}
