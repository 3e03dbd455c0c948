/*
 * Shows a student's weekly class schedule as one tab per day, plus a separate list for entries
 * that fall outside those tab days. When the view is created it shows the current semester name
 * from shared preferences, then posts a schedule request whose string response parseJson turns
 * into a map from day value to rows of ten strings; applyAdapter binds that map to the ViewPager
 * and TabLayout and opens the tab for today. Two toggle buttons switch between the tab view and a
 * RecyclerView. The list view, and swipe-to-refresh, send a Volley GET to the URL stored by
 * getDataFromServer, turn the entries into Objpay objects with Gson, and keep those with a blank,
 * "null" or above-4 day. Failures on either path show a server-error toast.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.ellavo.studentmobile.Model.Objpay;
import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.recyclerviewadapter.ScheduleUpdatedAdapter;
import edu.ellavo.studentmobile.adapter.tabsAdapter.TabScheduleAdapter;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**********************
 * <p>
 * This class Student Schedule UI
 **********************/
public class FragmentStdSchedule extends BaseFragment {

    static final String TAG = FragmentStdSchedule.class.getSimpleName();
    public ViewPager mViewPagerSchedule;
    /**
     * Keyed by the raw DAY string from the server, in the order keys are first inserted; each
     * value holds one ten-string row per class on that day. parseJson replaces the map, and the
     * week button rebinds whatever map is current.
     */
    LinkedHashMap<String, ArrayList<ArrayList<String>>> hmStdSchedule = new LinkedHashMap<>();
    ArrayList<ArrayList<String>> otherStdSchedule;
    private String token;
    private KSUAsyncTaskPost taskKSUPost;
    private TabLayout tabLayoutSchedule;
    private TextView tvCurrentSem;
    private LinearLayout layoutCurrentSem;


    private Button Othersbtn, ScheduleWeekbtn;
    private RelativeLayout SchedMainLayout;
    private RecyclerView OthersListView;

    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Static and only assigned inside getDataFromServer; applyRecyclerView builds its GET query on
     * this value, so getDataFromServer must have run first.
     */
    static String URL;
    private KSUToast toastMSG;
    private NetworkConnection connect;
    private ProgressBar mBar;

    public static FragmentStdSchedule newInstance() {
        FragmentStdSchedule fragment = new FragmentStdSchedule();
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_schedule;
    }

    @Override
    protected String getFragmentName() {
        return FragmentStdSchedule.class.getSimpleName();
    }

    /**
     * Looks up every view and sets the starting state: schedule tabs visible, other list hidden,
     * week button highlighted. onViewCreated relies on these fields being set before it wires any
     * listener.
     */
    private void initViews(View view) {

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        mRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_red, R.color.color_orange);
        // A pull-to-refresh reloads only the other-days list, not the day tabs.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                applyRecyclerView();
            }
        });
        otherStdSchedule = new ArrayList<>();
        OthersListView = (RecyclerView) view.findViewById(R.id.sch_other_list);
        SchedMainLayout = (RelativeLayout) view.findViewById(R.id.sch_relative_main);

        SchedMainLayout.setVisibility(View.VISIBLE);
        OthersListView.setVisibility(View.GONE);
        toastMSG = new KSUToast(getActivity());
        connect = new NetworkConnection(getActivity());
        mViewPagerSchedule = (ViewPager) view.findViewById(R.id.viewpager_schedule);
        tabLayoutSchedule = (TabLayout) view.findViewById(R.id.tab_schedule_layout);
        tvCurrentSem = (TextView) view.findViewById(R.id.tv_current_sem);
        layoutCurrentSem = (LinearLayout) view.findViewById(R.id.layout_current_sem);
        Othersbtn = (Button) view.findViewById(R.id.schedule_others_btn);
        ScheduleWeekbtn = (Button) view.findViewById(R.id.schedule_week_btn);

        // Highlights the week button from the start so that it matches the tab layout, which is
        // visible by default.
        ScheduleWeekbtn.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_btn_clicked));
        ScheduleWeekbtn.setTextColor(getActivity().getResources().getColor(R.color.color_white));


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // initViews must run first, since setCurrentSemester writes into views it looks up; the
        // schedule request also starts here, before either button can be tapped, so URL is already
        // set when applyRecyclerView runs.
        setCurrentSemester();
        getDataFromServer(); //student's's schedule
        // Shows the tabs, swaps the button styles, and rebinds the last parsed map without a new
        // request; if parseJson has not finished yet, this binds the empty map from the field
        // initializer.
        ScheduleWeekbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLayoutSchedule.setVisibility(View.VISIBLE);

                SchedMainLayout.setVisibility(View.VISIBLE);
                Othersbtn.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_btn));
                ScheduleWeekbtn.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_btn_clicked));
                ScheduleWeekbtn.setTextColor(getActivity().getResources().getColor(R.color.color_white));
                Othersbtn.setTextColor(getActivity().getResources().getColor(R.color.black_overlay));

                applyAdapter(hmStdSchedule);
                OthersListView.setVisibility(View.GONE);
            }
        });
        // Hides the tabs and the main layout, shows the list, and starts a new network fetch each
        // time it is tapped.
        Othersbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabLayoutSchedule.setVisibility(View.GONE);
                SchedMainLayout.setVisibility(View.GONE);
                OthersListView.setVisibility(View.VISIBLE);
                Othersbtn.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_btn_clicked));
                ScheduleWeekbtn.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_btn));
                ScheduleWeekbtn.setTextColor(getActivity().getResources().getColor(R.color.black_overlay));
                Othersbtn.setTextColor(getActivity().getResources().getColor(R.color.color_white));
                applyRecyclerView();
            }

        });

    }


    /**
     * Calendar numbers days Sunday=1 through Saturday=7, so Friday (6) and Saturday (7) become 1
     * and the result always lies in 1..5; applyAdapter turns it into a tab index.
     */
    private int toDay() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.FRIDAY || day == Calendar.SATURDAY)
            day = 1;
        return day;
    }

    /**
     * Reads the session key on each call and also stores it in the token field; both requests send
     * it as SKey.
     */
    private String getToken() {

        KsuSharedPreferences sharedPref = new KsuSharedPreferences(getActivity());
        token = sharedPref.retrieveFromSharedPreference("sharedPreferenceToken");
        return token;
    }

    //get student's schedule
    private void getDataFromServer() {

        URL = "https://mobileapi.university.example/StudentMobile/StudentMobile.svc/StudentSchedule";
        Log.v(TAG+" Schedule SERVICE_URL", "https://mobileapi.university.example/StudentMobile/StudentMobile.svc/StudentSchedule");
        // Posts StudentId, Language 0 and SKey; the overridden onPostExecute logs the response
        // string and passes it straight to parseJson.
        taskKSUPost = new KSUAsyncTaskPost(getActivity(), 2,
                "StudentId", getStudentId(), "Language", 0,
                "SKey", getToken()) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.v(TAG + "Response", result);
                parseJson(result);
            }
        };
        taskKSUPost.execute("https://mobileapi.university.example/StudentMobile/StudentMobile.svc/StudentSchedule");
    }

    //fill the adapter with the result
    private void parseJson(String serviceResponse) {
        try {
            // Expects {"StudentScheduleResult": {"objResult": {"OperationStatus": int}, "objPay":
            // [ ... ]}}; a missing key, or an OperationStatus that is not an Integer, makes the
            // cast throw, and the catch below handles it.
            JSONObject conf = new JSONObject(serviceResponse).getJSONObject("StudentScheduleResult");
            //operation status must be an integer
            int intOperationStatus = (int) conf.getJSONObject("objResult").get("OperationStatus");
            //reponse days subject information
            JSONArray arrayDayInfo = conf.getJSONArray("objPay");
            Log.v(TAG, arrayDayInfo.length() + "");
            ArrayList<String> days = new ArrayList<String>();
            // First pass builds the tab keys: a blank or "null" DAY becomes 0, any value above 5
            // also becomes 0, and 1 is then added. For example, DAY "2" gives "3", while "" and
            // "7" both give "1". A DAY that is not a number throws NumberFormatException.
            for (int i = 0; i < arrayDayInfo.length(); i++) {
                String day = arrayDayInfo.getJSONObject(i).get("DAY").toString();
                //check if empty or getResult null string and mapping 0 to 1 saturday
                if (day.equals("") || day.equals(null+"")) {
                    day = "0";
                }
                if (Integer.parseInt(day) > 5) {//check if day greater than 5(Thursday) then equal 0(saturday)
                    day = (0 + "");
                }
                days.add(String.valueOf(Integer.parseInt(day) + 1));//setting days
            }
            // Removes duplicate day numbers while keeping first-seen order, so each day gets one
            // entry in the order the server listed it.
            Set<String> setDayNumbers = new LinkedHashSet<String>();
            setDayNumbers.addAll(days);
            days.clear();
            days.addAll(setDayNumbers);
            // A new map on each parse, so a repeated response replaces the old tabs instead of
            // adding to them.
            hmStdSchedule = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
            // For each unique day number, scans all entries again and gathers the rows that belong
            // to it: O(days × entries).
            for (int x = 0; x < days.size(); x++) {//checking days and not repeting to mapping the Tabs
                ArrayList<ArrayList<String>> value = new ArrayList<ArrayList<String>>();
                for (int i = 0; i < arrayDayInfo.length(); i++) {
                    String day = arrayDayInfo.getJSONObject(i).get("DAY").toString();

                    //check if empty or getResult null string
                    if (!day.equals("") && !day.equals(null + "")) {
                        // Unlike the first pass, blank, "null" and above-5 days are skipped here
                        // rather than mapped to 0, so they add no rows.
                        if (Integer.parseInt(day) <= 5) {//skip days after 5(Thursday)
                            if (Integer.parseInt(day) <= 5) {// Adding days
                                // Worked case: DAY "2" gives dayNumber 3, which matches the days
                                // entry "3", so the row is stored under the key "2", the raw value
                                // and not the +1 number.
                                int dayNumber = Integer.parseInt(day) + 1; //Adding 1 saturday is 1 not 0 until Thursday is 5;
                                System.out.println("ttttttttttday" + day + " int " + dayNumber);

                                //Adding day Value Text and created at viewPager Each day has its own page
                                if (days.get(x).equals(String.valueOf(dayNumber))) {
                                    //info's subject
                                    String timeFROM_TIME = arrayDayInfo.getJSONObject(i).get("FROM_TIME").toString();
                                    String timeEND_TIME = arrayDayInfo.getJSONObject(i).get("END_TIME").toString();
                                    String courseCODE = arrayDayInfo.getJSONObject(i).get("COURSE_CODE").toString();
                                    String sectionID = arrayDayInfo.getJSONObject(i).get("Section_ID").toString();
                                    String JobTitle = arrayDayInfo.getJSONObject(i).get("JobTitle").toString();
                                    String InstructorName = arrayDayInfo.getJSONObject(i).get("InstructorName").toString();
                                    String locBuildingNo = arrayDayInfo.getJSONObject(i).get("BuildingNo").toString();
                                    String locPartition = arrayDayInfo.getJSONObject(i).get("Partition").toString();
                                    String locfloor = arrayDayInfo.getJSONObject(i).get("Floor").toString();
                                    String locRoomNo = arrayDayInfo.getJSONObject(i).get("RoomNo").toString();

                                    // Row layout read by TabScheduleAdapter by position: from
                                    // time, end time, course code, section, job title, instructor,
                                    // building, partition, floor, room.
                                    ArrayList<String> daysubjectsTime = new ArrayList<String>();

                                    daysubjectsTime.add(timeFROM_TIME);
                                    daysubjectsTime.add(timeEND_TIME);
                                    daysubjectsTime.add(courseCODE);
                                    daysubjectsTime.add(sectionID);
                                    daysubjectsTime.add(JobTitle);
                                    daysubjectsTime.add(InstructorName);
                                    daysubjectsTime.add(locBuildingNo);
                                    daysubjectsTime.add(locPartition);
                                    daysubjectsTime.add(locfloor);
                                    daysubjectsTime.add(locRoomNo);

                                    value.add(daysubjectsTime);
                                    // Called for every matching row with the same list object;
                                    // putting an existing key into a LinkedHashMap keeps its
                                    // original position, so the order is set by the first row of
                                    // each day.
                                    hmStdSchedule.put("" + day, value);
                                }

                            }
                        }
                    }
                }
            }
            //Schedule
            applyAdapter(hmStdSchedule);

        } catch (Exception e) {
            // Any parse failure, JSON or number format, ends here; the tabs keep whatever adapter
            // they already had and a toast is shown.
            e.printStackTrace();
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates a new TabScheduleAdapter on every call and re-links the TabLayout to it, filling the
     * width with fixed-mode tabs.
     */
    private void applyAdapter(LinkedHashMap<String, ArrayList<ArrayList<String>>> hmStdSchedule2) {
        TabScheduleAdapter tabMarksAdapter = new TabScheduleAdapter(getActivity(), hmStdSchedule2);
        mViewPagerSchedule.setAdapter(tabMarksAdapter);
        tabLayoutSchedule.setupWithViewPager(mViewPagerSchedule);
        tabLayoutSchedule.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutSchedule.setTabMode(TabLayout.MODE_FIXED);
        // Maps toDay() 1..5 to page 4..0. For example, Sunday (1) gives 4 and Tuesday (3) gives 2,
        // so the pages run in reverse weekday order.
        mViewPagerSchedule.setCurrentItem(5 - toDay());// Here We Setting tab,toDay() for indexing selected tab
        Log.v(TAG, hmStdSchedule2.size() + "");
    }
    /**
     * Shows the refresh spinner, then fetches the same schedule as a GET and fills the list with
     * only the entries the day tabs do not cover.
     */
    private void applyRecyclerView(){

        mRefreshLayout.setRefreshing(true);
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The student id and session key go in the query string; the request body is null.
        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, NetworkConnection.serverUrl(URL + "?StudentId=" + getStudentId() + "&SKey=" + getToken()), null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<Objpay> arraySched = new ArrayList<Objpay>();
                List<Objpay> otherSched = new ArrayList<Objpay>();
                try {

                    // On a JSON error, arraySched stays the empty list created above, so the list
                    // is cleared and a toast is shown.
                    JSONArray array = response.getJSONObject("StudentScheduleResult").getJSONArray("objPay");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<Objpay>>() {}.getType();
                    arraySched = gson.fromJson(array.toString(), listType);

                } catch (JSONException e) {
                    e.printStackTrace();
                    toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
                }
                // Keeps entries whose DAY is blank, "null" or greater than 4; for example, DAY "5"
                // goes to this list, while "4" does not.
                for (Objpay of:arraySched){
                //Save weekly days that have holidays in a separate array to appear in a special tap
                    if(of.getDAY().equals("") || of.getDAY().equals(null+"") || Integer.parseInt(of.getDAY()) > 4){
                        otherSched.add(of);
                    }
                }
                // A new adapter and layout manager are set on every response, which replaces the
                // list's earlier contents.
                ScheduleUpdatedAdapter sAdapter = new ScheduleUpdatedAdapter(getActivity(), otherSched);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                OthersListView.setLayoutManager(linearLayoutManager);
                OthersListView.setAdapter(sAdapter);
                // Volley delivers this callback on the main thread, so the views can be touched
                // here directly.
                mRefreshLayout.setRefreshing(false);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
        // Stops the spinner on failure too, so the refresh gesture can be used again.
        toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
        mRefreshLayout.setRefreshing(false);

            }
        });
        requestQueue.add(jsonObject);

    }
    /**
     * Fills the current-semester label from three values stored in shared preferences, and hides
     * the whole row when no name is found.
     */
    private void setCurrentSemester() {
        final KsuSharedPreferences sharedPref = new KsuSharedPreferences(getActivity());
        String stdCurrentSem = sharedPref.retrieveFromSharedPreference("sharedPreferenceStdCurrentSem");
        ArrayList<String> stdSemestersIDsList = sharedPref.retrieveFromSharedPreference_("sharedPreferenceStdSemestersNamesList", "sharedPreferenceStdSemesterNameItem");
        ArrayList<String> stdSemestersNamesList = sharedPref.retrieveFromSharedPreference_("sharedPreferenceStdSemestersIDsList", "sharedPreferenceStdSemestersIDItem");
        // Finds the position of the stored current-semester value in the list read under the IDs
        // key, then reads the element at that position from the list read under the names key; the
        // two lists must therefore be parallel.
        String currentSemesterName = stdSemestersIDsList.get(stdSemestersNamesList.indexOf(stdCurrentSem));
        // A blank or "null" name hides the layout rather than showing an empty label.
        if (currentSemesterName.equals(null + "") || currentSemesterName.equals("")) {
            layoutCurrentSem.setVisibility(View.GONE);
        } else {
            tvCurrentSem.setText(currentSemesterName);
        }

    }
}
