/*
 * Reads a bundled JSON asset of calendar events and keeps only the events dated today or later. It
 * then replaces each event's type key with a display name from a string-array resource and shows
 * the rows in a RecyclerView. onViewCreated drives the whole flow, and initViews must run first so
 * rvCalendar is set before jsonFileReading attaches the adapter. Each row is a positional list of
 * three strings: index 0 is the type, 1 the Hijri date and 2 the Gregorian date. Both the date
 * filter and the name conversion depend on that order.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.recyclerviewadapter.CalendarAdapter;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link BaseFragment} subclass is the screen that shows the KSU calendar.
 */
public class FragmentCalendar extends BaseFragment {
    /**
     * Used as the log tag, and as its prefix in jsonFileReading and reshapeCalendarList.
     */
    private static final String TAG = FragmentCalendar.class.getSimpleName();

    /**
     * Null until initViews runs, so any code that sets its layout manager or adapter has to come
     * after initViews.
     */
    private RecyclerView rvCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the host that this fragment takes part in options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Has to come before the JSON is read, because jsonFileReading writes to rvCalendar.
        initViews(view);
        loadJSONFromAsset();
        // The asset string is read here and handed straight to the parser, which builds and
        // attaches the adapter.
        jsonFileReading(loadJSONFromAsset());
    }

    private void initViews(View view) {
        rvCalendar = view.findViewById(R.id.rv_calendar);
    }

    /**
     * this method loads the calendar_data.json asset into a string
     *
     * @return the file content as a string to be parsed later, or null on failure
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            // Opens the file from the app's assets folder through the attached activity, which
            // exists by the time onViewCreated runs.
            InputStream is = getActivity().getAssets().open("calendar_data.json");
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded as UTF-8 into the JSON text.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Any IOException while opening or reading yields null instead of a partial string.
            return null;
        }
        return json;

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment FragmentCalendar.
     */
    public static FragmentCalendar newInstance() {
        // The bundle is empty, and nothing in this class reads arguments back.
        Bundle args = new Bundle();

        FragmentCalendar fragment = new FragmentCalendar();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getFragmentName() {
        return FragmentCalendar.class.getSimpleName();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_calendar;
    }

    /**
     * This to convert KSUData JSON file to array of arrays
     *
     * @param jsonString for a string represent JSON file
     */
    private void jsonFileReading(String jsonString) {
        try {
            // Expects a top-level object holding a "calendar" array; a missing array or a
            // malformed document throws JSONException, which the catch below handles.
            JSONObject obj = new JSONObject(jsonString);
            JSONArray jsonArray = obj.getJSONArray("calendar");
            Log.v(TAG + " jsonArray Size: ", "" + jsonArray.length());
            // Sized to the number of events so the list does not have to grow while it is filled.
            ArrayList<ArrayList<String>> calendarList = new ArrayList<>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                // Every element must have v_type, hijriDate and greogDate; get() throws
                // JSONException for a missing key, which abandons the whole list.
                ArrayList<String> calendarObject = new ArrayList<>(3);
                calendarObject.add(jsonArray.getJSONObject(i).get("v_type").toString());
                calendarObject.add(jsonArray.getJSONObject(i).get("hijriDate").toString());
                calendarObject.add(jsonArray.getJSONObject(i).get("greogDate").toString());
                calendarList.add(calendarObject);
                Log.v(TAG, "" + calendarList.size());
            }

            // The filtered list replaces the full one, so past events never reach the adapter.
            calendarList = reshapeCalendarList(calendarList);
            // Rewrites index 0 of each row in place; the returned value is the same list, so it is
            // not reassigned.
            convertCalendarNameToArabic(calendarList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvCalendar.setLayoutManager(layoutManager);
            CalendarAdapter adapter = new CalendarAdapter(calendarList);
            // The adapter is attached only when parsing and filtering finish without an exception.
            rvCalendar.setAdapter(adapter);


        } catch (JSONException e) {
            // On any JSON error the RecyclerView is left without an adapter and stays empty.
            e.printStackTrace();
        }

    }

    /**
     * get current date and convert it to specific format
     *
     * @return String
     */
    private String getCurrentDate() {

        // Uses the same day-month-year pattern that reshapeCalendarList parses with, so the two
        // round-trip exactly.
        String DATE_FORMAT = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        // Formats the current moment in the default time zone, which drops the time of day.
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * here we do this:
     * if current date > date then reject this date
     * if current date <= date then accept this date
     *
     * @param calendarList list of calendar entries
     * @return the accepted entries
     */
    private ArrayList<ArrayList<String>> reshapeCalendarList
    (ArrayList<ArrayList<String>> calendarList) {

        // Collects the rows that pass the date check and becomes the method's result.
        ArrayList<ArrayList<String>> rejectedCalendarList = new ArrayList<>();

        for (int i = 0; i < calendarList.size(); i++) {
            Date dateWeNeedToCheck = null;
            Date dateNow = null;
            try {
                String DATE_FORMAT = "dd-MM-yyyy";
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                // Index 2 is the Gregorian date string, which must match dd-MM-yyyy to parse.
                dateWeNeedToCheck = dateFormat.parse(calendarList.get(i).get(2));
                // Formatting today and parsing it back gives midnight of the current day, so the
                // comparison works by whole days. An event dated today parses to that same
                // midnight, before() returns false, and the event is kept.
                dateNow = dateFormat.parse(getCurrentDate());

            } catch (Exception ex) {
                // If the event date fails to parse, dateWeNeedToCheck stays null and the row is
                // left out below.
                ex.printStackTrace();
            }

            // A row is kept only when both dates parsed and the event is not earlier than today,
            // so today and future events pass.
            if (dateWeNeedToCheck != null && dateNow != null &&
                    !dateWeNeedToCheck.before(dateNow)) {
                Log.v(TAG + dateWeNeedToCheck + " Status", "Date Rejected");
                rejectedCalendarList.add(calendarList.get(i));
            }


        }

        return rejectedCalendarList;
    }


    /**
     * Replaces each entry's type key with its display name from the calendar names string array
     *
     * @param list calendar entries whose first element is the type key
     * @return changed list
     */
    private ArrayList<ArrayList<String>> convertCalendarNameToArabic(ArrayList<ArrayList<String>> list) {
        // Each known type key maps to a fixed index from 0 to 27 of array_calendar_names, so that
        // resource needs at least 28 entries in the matching order. A key that matches none of the
        // branches keeps its raw text, and the string array is fetched again for every match.
        for (int i = 0; i < list.size(); i++)

            if (list.get(i).get(0).equals("calStartFirst")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[0]);

            } else if (list.get(i).get(0).equals("calNationalDay")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[1]);

            } else if (list.get(i).get(0).equals("calStartAdah")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[2]);

            } else if (list.get(i).get(0).equals("calEndAdah")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[3]);

            } else if (list.get(i).get(0).equals("calFirstExam")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[4]);

            } else if (list.get(i).get(0).equals("calStartMidVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[5]);

            } else if (list.get(i).get(0).equals("calStartSecond")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[6]);

            } else if (list.get(i).get(0).equals("calStartSecondMidVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[7]);

            } else if (list.get(i).get(0).equals("calEndSecondMidVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[8]);

            } else if (list.get(i).get(0).equals("calSecondExam")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[9]);

            } else if (list.get(i).get(0).equals("calStartFinalVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[10]);

            } else if (list.get(i).get(0).equals("calStartYear")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[11]);

            } else if (list.get(i).get(0).equals("calStartFirstMidVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[12]);

            } else if (list.get(i).get(0).equals("calEndFirstMidVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[13]);

            } else if (list.get(i).get(0).equals("calLastAppology")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[14]);

            } else if (list.get(i).get(0).equals("calStartPrepareSubjects")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[15]);

            } else if (list.get(i).get(0).equals("calEndPrepareSubjects")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[16]);

            } else if (list.get(i).get(0).equals("calStartTeachersVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[17]);

            } else if (list.get(i).get(0).equals("calEndTeachersVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[18]);

            } else if (list.get(i).get(0).equals("calStartSummarCourse")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[19]);

            } else if (list.get(i).get(0).equals("calStartStudy")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[20]);

            } else if (list.get(i).get(0).equals("calStartFatrEidVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[21]);

            } else if (list.get(i).get(0).equals("calEndFatrEidVaca")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[22]);

            } else if (list.get(i).get(0).equals("calStartExam")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[23]);

            } else if (list.get(i).get(0).equals("calEndExam")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[24]);

            } else if (list.get(i).get(0).equals("calStartFirstNew")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[25]);

            } else if (list.get(i).get(0).equals("calStartSecondNew")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[26]);

            } else if (list.get(i).get(0).equals("calLastAppologyYearly")) {
                list.get(i).set(0, getResources().getStringArray(R.array.array_calendar_names)[27]);

            }


        // The same list object that was passed in, now with display names in place of the type
        // keys.
        return list;
    }
}
