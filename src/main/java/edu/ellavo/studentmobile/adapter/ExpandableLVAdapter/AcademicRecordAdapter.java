/*
 * Feeds an expandable list in which each group is one semester and each child is one course row of
 * that semester. Group positions map to semester ids through mSemesterIds, and the ids then map to
 * row lists in mSemesterRecords. The semester header reads its fields from the group's first row,
 * while course rows read fields 4 to 7. The group whose id equals mCurrentSemId gets an orange
 * background.
 */
package edu.ellavo.studentmobile.adapter.ExpandableLVAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import edu.ellavo.studentmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Academic Record Adapter: a group for each semester, a child for each course in it.
 * Row items: 0 semester desc, 1 major, 2 status, 3 semester GPA, 4 course name, 5 code, 6 grade, 7 hours
 */
public class AcademicRecordAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private String mCurrentSemId;
    private ArrayList<String> mSemesterIds;
    /**
     * Each value is a list of rows, and each row is a list of strings indexed as in the class
     * comment.
     */
    private HashMap<String, ArrayList<ArrayList<String>>> mSemesterRecords;

    public AcademicRecordAdapter(Context context, String currentSemId, HashMap<String, ArrayList<ArrayList<String>>> semesterRecords) {
        mContext = context;
        mCurrentSemId = currentSemId;
        mSemesterRecords = semesterRecords;
        // Group order is the key-set order of the map, so with a HashMap it is unspecified. A null
        // map gives zero groups, but only because mSemesterIds is then empty, since
        // mSemesterRecords itself stays null.
        mSemesterIds = semesterRecords == null ? new ArrayList<String>() : new ArrayList<>(semesterRecords.keySet());
    }

    @Override
    public int getGroupCount() {
        return mSemesterIds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count equals the number of rows, so every course row, the first one included,
        // is shown as a child.
        return getGroup(groupPosition).size();
    }

    @Override
    public ArrayList<ArrayList<String>> getGroup(int groupPosition) {
        return mSemesterRecords.get(mSemesterIds.get(groupPosition));
    }

    @Override
    public ArrayList<String> getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_record_group_item, parent, false);
        }
        // The semester-level fields are repeated in every row, so the first row supplies the
        // header. A semester with an empty row list would throw IndexOutOfBoundsException here.
        ArrayList<String> semester = getChild(groupPosition, 0);
        ((TextView) convertView.findViewById(R.id.tv_ac_record_sem_desc)).setText(semester.get(0));
        ((TextView) convertView.findViewById(R.id.tv_ac_record_sem_major)).setText(semester.get(1));
        ((TextView) convertView.findViewById(R.id.tv_ac_record_sem_status)).setText(semester.get(2));
        ((TextView) convertView.findViewById(R.id.tv_ac_record_sem_gpa)).setText(semester.get(3));
        // the current semester is marked
        boolean isCurrentSemester = mSemesterIds.get(groupPosition).equals(mCurrentSemId);
        // White is set explicitly because convertView may be a recycled header that was orange.
        // Without the else colour, the highlight would stay on whichever group reused that view.
        convertView.findViewById(R.id.layout_ac_record_group).setBackgroundColor(mContext.getResources()
                .getColor(isCurrentSemester ? R.color.color_orange : R.color.color_white));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_record_child_item, parent, false);
        }
        ArrayList<String> course = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_ac_record_course_name)).setText(course.get(4));
        ((TextView) convertView.findViewById(R.id.tv_ac_record_course_code)).setText(course.get(5));
        ((TextView) convertView.findViewById(R.id.tv_ac_record_course_grade)).setText(course.get(6));
        ((TextView) convertView.findViewById(R.id.tv_ac_record_course_hours)).setText(course.get(7));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Course rows are display-only, so the list reports no child clicks.
        return false;
    }
}
