/*
 * Supplies a ViewPager with five pages, one per weekday. Each page is a fresh RecyclerView whose
 * ScheduleAdapter is given that day's list of class rows. Page titles and map keys both use the
 * reversed index 4 - position, so titles stay aligned with the data. The page view itself is the
 * key object, which destroyItem removes and isViewFromObject matches by identity.
 */
package edu.ellavo.studentmobile.adapter.tabsAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.recyclerviewadapter.ScheduleAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Schedule Tabs Adapter: a page for each weekly day, Thursday first, each listing that day's classes.
 * Keys are the server's DAY: "0" Sunday ... "4" Thursday, so position p shows key 4 - p
 */
public class TabScheduleAdapter extends PagerAdapter {

    private static final int DAYS_COUNT = 5;
    private Context mContext;
    private LinkedHashMap<String, ArrayList<ArrayList<String>>> mSchedule;
    private String[] mDayNames;

    public TabScheduleAdapter(Context context, LinkedHashMap<String, ArrayList<ArrayList<String>>> schedule) {
        mContext = context;
        mSchedule = schedule;
        mDayNames = context.getResources().getStringArray(R.array.array_schedule_days);
    }

    @Override
    public int getCount() {
        return DAYS_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This mirrors the key mapping, so position 0 takes name index 4 and position 4 takes
        // index 0. The string array needs at least five entries.
        return mDayNames[DAYS_COUNT - 1 - position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // For example, position 1 gives 5 - 1 - 1 = 3, so it shows key "3".
        String day = String.valueOf(DAYS_COUNT - 1 - position);
        // A null schedule, or a day with no key, hands null to ScheduleAdapter.
        recyclerView.setAdapter(new ScheduleAdapter(mContext, mSchedule == null ? null : mSchedule.get(day)));
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
