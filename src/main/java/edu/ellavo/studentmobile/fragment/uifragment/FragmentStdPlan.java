/*
 * Shows the student's study plan in three tabs backed by a ViewPager. When the view is created, it
 * adds three titled tabs from a string array. If the device is connected, it posts one request;
 * otherwise it shows a toast. parseJson groups the course rows into a map under the keys "0", "1"
 * and "2" and counts the current-semester rows. It then hands both to TabStdPlanAdapter, binds the
 * tabs to the pager and selects the third page. The progress bar is hidden at the end of every
 * path.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.tabsAdapter.TabStdPlanAdapter;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStdPlan extends BaseFragment {
    private static final String SERVICE_URL = "https://api.campus.example/StudentMobile/StudentMobile.svc/StudentStudyPlan";
    /**
     * Public, unlike the other view fields.
     */
    public ViewPager mViewPagerStdPlan;
    private TabLayout mTabLayoutStdPlan;
    private String[] mTabsTitles;
    private NetworkConnection connect;
    private KSUToast toastMSG;
    private KSUAsyncTaskPost taskKSUPost;
    private ProgressBar mBar;
    private String token;
    /**
     * Prefix for the Log.v tags in this class.
     */
    static final String TAG = FragmentStdPlan.class.getSimpleName();

    public static FragmentStdPlan newInstance() {
        return new FragmentStdPlan();
    }

    @Override
    protected String getFragmentName() {
        return FragmentStdPlan.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Views Initialization
        initViews(view);

        //Tabs Initialization
        initTabs();

        //Retrieving data from server
        if (connect.isConnectedOrConnecting())
            getDataFromServer();
        else {
            // With no network, hiding the bar is the only change; the tabs stay without pages.
            toastMSG.show(R.string.toast_no_internet, Toast.LENGTH_SHORT);
            mBar.setVisibility(View.GONE);
        }
    }

    /**
     * TABS INITIALIZATION
     */
    private void initTabs() {
        // The array must hold at least three titles, or these lines throw
        // ArrayIndexOutOfBoundsException. Only the third tab is added as selected.
        mTabLayoutStdPlan.addTab(mTabLayoutStdPlan.newTab().setText(mTabsTitles[0]), false);
        mTabLayoutStdPlan.addTab(mTabLayoutStdPlan.newTab().setText(mTabsTitles[1]), false);
        mTabLayoutStdPlan.addTab(mTabLayoutStdPlan.newTab().setText(mTabsTitles[2]), true);
        mTabLayoutStdPlan.setTabGravity(TabLayout.GRAVITY_FILL);
    }


    /**
     * VIEWS INITIALIZATION
     *
     * @param view the fragment's root view
     */
    void initViews(View view) {
        mBar = view.findViewById(R.id.pb_std_plan);
        // Titles come from resources, so they follow the device's locale resources.
        mTabsTitles = getActivity().getResources().getStringArray(R.array.array_std_plan);

        mTabLayoutStdPlan = view.findViewById(R.id.tab_std_plan_layout); // initiate TabLayout.

        mViewPagerStdPlan = view.findViewById(R.id.viewpager_std_plan); // initiate ViewPager


        toastMSG = new KSUToast(getActivity());
        connect = new NetworkConnection(getActivity());


    }



    /**
     * Get token from sharedPrefernce
     *
     * @return the stored session token
     */
    private String getToken() {
        return token = new KsuSharedPreferences(getActivity()).retrieveFromSharedPreference("sharedPreferenceToken");
    }

    private void getDataFromServer() {
        Log.v(TAG +" Schedule SERVICE_URL", SERVICE_URL);
        //Retieve data from SharedPreferences to serve SERVICE URL
        taskKSUPost = new KSUAsyncTaskPost(getActivity(), 2, "StudentId", getStudentId(), "Language", 0, "SKey", getToken()) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v(TAG + "Response", s);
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
        // Grouping the courses by tab into a HashMap of ArrayLists
        int studentLevel = 0;
        try {
            // Creating the JsonObject from the response string
            JSONObject jsonMainObject = new JSONObject(response);
            JSONObject objR = jsonMainObject.getJSONObject("StudentStudyPlanResult");
            // A non-integer OperationStatus fails this cast and ends in the catch with the
            // server-error toast.
            int opereationStatus = (Integer) objR.getJSONObject("objResult").get("OperationStatus");
            // Both arrays must be present: a missing one throws before the status is checked.
            JSONArray objPastCourses = objR.getJSONArray("objCourseTaken");
            JSONArray objCurrentCourses = objR.getJSONArray("objCourseWilltaken");
            Log.v(TAG, "" + objPastCourses.length());
            Log.v(TAG, "" + objCurrentCourses.length());
            if (opereationStatus == 1) {
                // If both arrays are empty, no adapter is set and only the progress bar is hidden.
                if (objPastCourses.length() != 0 || objCurrentCourses.length() != 0) {
                    HashMap<String, ArrayList<ArrayList<String>>> scheduleList = new HashMap<String, ArrayList<ArrayList<String>>>();
                    if (objCurrentCourses.length() != 0) {
                        ArrayList<ArrayList<String>> firstSemesterCourses = new ArrayList<>();
                        ArrayList<ArrayList<String>> secondSemesterCourses = new ArrayList<>();
                        // Example: three rows with CurrentSemester 1, 0, 1 put two rows under "2"
                        // and one under "1", and studentLevel ends at 2.
                        for (int i = 0; i < objCurrentCourses.length(); i++) {
                            ArrayList<String> subtaken = new ArrayList<>();

                            String courseCODE = objCurrentCourses.getJSONObject(i).get("COURSE_CODE").toString();
                            String courseNAME = objCurrentCourses.getJSONObject(i).get("COURSE_NAME").toString();
                            String courseTYPE = objCurrentCourses.getJSONObject(i).get("PlanType").toString();
                            String courseStatus = objCurrentCourses.getJSONObject(i).get("CurrentSemester").toString();

                            // Row order is name, code, type, status, for both current and past
                            // courses.
                            subtaken.add(courseNAME);
                            subtaken.add(courseCODE);
                            subtaken.add(courseTYPE);
                            subtaken.add(courseStatus);


                            // Integer.valueOf throws NumberFormatException for non-numeric text,
                            // which aborts the whole parse into the catch.
                            if (Integer.valueOf(courseStatus) == 1) {
                                studentLevel++;
                                secondSemesterCourses.add(subtaken);

                            } else {
                                firstSemesterCourses.add(subtaken);

                            }
                            // Putting the same two list objects again on each pass does not change
                            // the map after the first pass. Both keys exist whenever the current
                            // array is non-empty, even if one list stays empty.
                            scheduleList.put("1", firstSemesterCourses);
                            scheduleList.put("2", secondSemesterCourses);

                        }

                    }
                    // Past courses go under key "0", and their fourth field comes from the same
                    // CurrentSemester name.
                    if (objPastCourses.length() != 0) {
                        ArrayList<ArrayList<String>> pastCourses = new ArrayList<>();
                        for (int i = 0; i < objPastCourses.length(); i++) {
                            ArrayList<String> subtaken = new ArrayList<>();

                            String courseCODE = objPastCourses.getJSONObject(i).get("COURSE_CODE").toString();
                            String courseNAME = objPastCourses.getJSONObject(i).get("COURSE_NAME").toString();
                            String courseTYPE = objPastCourses.getJSONObject(i).get("PlanType").toString();
                            String Remarks = objPastCourses.getJSONObject(i).get("CurrentSemester").toString();

                            subtaken.add(courseNAME);
                            subtaken.add(courseCODE);
                            subtaken.add(courseTYPE);
                            subtaken.add(Remarks);
                            pastCourses.add(subtaken);
                            // Key "0" is absent when the past array is empty, so the adapter may
                            // receive a map without it.
                            scheduleList.put("0", pastCourses);

                        }
                    }

                    //Now handing the grouped courses to the adapter
                    invokeAdapter(scheduleList, studentLevel);

                }
            }
            //Connection with server failed
            else
                toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            // Also hides the bar when the status is not 1; the catch hides it for thrown errors.
            mBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();

            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            mBar.setVisibility(View.GONE);
        }

    }

    /**
     * Fill the view pager with the HashMap containing the data fetched from the server
     *
     * @param scheduleList courses grouped by tab key
     * @param studentLevel number of courses in the current semester
     */
    private void invokeAdapter(HashMap<String, ArrayList<ArrayList<String>>> scheduleList, int studentLevel) {
        // Creating the tabs adapter with the grouped courses
        TabStdPlanAdapter tabsAdapter = new TabStdPlanAdapter(getActivity(), scheduleList, studentLevel);
        // Pass Adapter to PagerAdapter
        mViewPagerStdPlan.setAdapter(tabsAdapter);
        // setupWithViewPager rebuilds the tabs from the pager adapter's page titles, replacing the
        // three added in initTabs.
        mTabLayoutStdPlan.setupWithViewPager(mViewPagerStdPlan);

        //Set the Current Item to the 3rd Tab
        mViewPagerStdPlan.setCurrentItem(2);
    }

    @Override
    protected int getLayoutResourceId() {
        // Must contain pb_std_plan, tab_std_plan_layout and viewpager_std_plan, which initViews
        // looks up.
        return R.layout.fragment_std_plan;
    }
}
