/*
 * Supplies a ViewPager with one ListView page per tab title. Page p gets the course rows stored
 * under the string key of p, wrapped in a StdPlanAdapter. That adapter also receives the tab
 * position and the student level. Missing keys become a single empty row, and the page view serves
 * as the key object for removal and identity matching.
 */
package edu.ellavo.studentmobile.adapter.tabsAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.listviewadapter.StdPlanAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Study Plan Tabs Adapter: page p lists the courses under key "p"
 * (0 courses taken, 1 later semesters, 2 this semester)
 */
public class TabStdPlanAdapter extends PagerAdapter {

    private Context mContext;
    private HashMap<String, ArrayList<ArrayList<String>>> mStdPlan;
    private int mStudentLevel;
    private String[] mTabTitles;

    public TabStdPlanAdapter(Context context, HashMap<String, ArrayList<ArrayList<String>>> stdPlan, int studentLevel) {
        mContext = context;
        mStdPlan = stdPlan;
        mStudentLevel = studentLevel;
        mTabTitles = context.getResources().getStringArray(R.array.array_std_plan);
    }

    @Override
    public int getCount() {
        // The tab count comes from the string array, so the map keys must run "0" up to one less
        // than its length for every tab to find data.
        return mTabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 2 looks up key "2". mStdPlan must not be null, or this call throws.
        ArrayList<ArrayList<String>> courses = mStdPlan.get(String.valueOf(position));
        if (courses == null) {
            // one empty row: StdPlanAdapter shows it as "no data"
            courses = new ArrayList<>();
            courses.add(new ArrayList<String>());
        }
        ListView listView = new ListView(mContext);
        // The position is passed on so StdPlanAdapter knows which of the three lists it is
        // drawing.
        listView.setAdapter(new StdPlanAdapter(mContext, courses, position, mStudentLevel));
        container.addView(listView);
        return listView;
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
