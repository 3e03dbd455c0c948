/*
 * Builds each study-plan row from an inner list of strings: name, code, type and a flag at index 3
 * that picks the colour of the row's line view. Rows whose flag is not 1 take a colour from a
 * repeating blue, red, purple, green sequence built once in the constructor from the list size.
 * The tab position passed in sets the course code's text colour. An empty inner list turns its row
 * into a placeholder message.
 */
package edu.ellavo.studentmobile.adapter.listviewadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.ellavo.studentmobile.R;

import java.util.ArrayList;

/**
 * Student Study Plan List Adapter to handle it's row views
 * R.layout.std_plan_list_item is the view for the each row
 */
public class StdPlanAdapter extends ArrayAdapter <String> {

    private ArrayList<ArrayList<String>> mListCourse;
    private Context mContext;
    private int numberOfCurrentSubjects, TAB_POS;
    /**
     * One colour per row position, filled by fillDrawablesArray; its length is fixed from the list
     * size seen in the constructor.
     */
    private ArrayList<Integer> LIST_RIGHT_LINE_COLORS;

    public StdPlanAdapter(Context context, ArrayList<ArrayList<String>> mListCourse, int TAB_POS, int numberOfCurrentSubjects) {
        super(context, 0);
        this.mContext = context;
        this.numberOfCurrentSubjects = numberOfCurrentSubjects;
        this.mListCourse = mListCourse;
        this.TAB_POS = TAB_POS;
        // Runs after mContext is assigned because fillDrawablesArray reads colours through
        // mContext.getResources().
        fillDrawablesArray(mListCourse.size());
    }

    void fillDrawablesArray(int listSize)
    {
        LIST_RIGHT_LINE_COLORS=new ArrayList<>();
        // The loop runs listSize/4 + 1 times and adds four colours each time, so the list always
        // has more entries than listSize; for 5 rows, 5/4 = 1 gives two passes and 8 colours, and
        // position 4 wraps back to blue.
        for (int i = 0; i <= listSize/4; i++) {
            LIST_RIGHT_LINE_COLORS.add(mContext.getResources().getColor(R.color.color_blue));
            LIST_RIGHT_LINE_COLORS.add(mContext.getResources().getColor(R.color.color_red));
            LIST_RIGHT_LINE_COLORS.add(mContext.getResources().getColor(R.color.color_purple));
            LIST_RIGHT_LINE_COLORS.add(mContext.getResources().getColor(R.color.color_green));
        }
    }

    @Override
    public int getCount() {
        return mListCourse.size();
    }

    @Override
    public String getItem(int position) {
        return mListCourse.get(position).get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.std_plan_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvCourseCode = (TextView) convertView.findViewById(R.id.tv_course_code);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tv_subject_name);
            holder.tvCourseType = (TextView) convertView.findViewById(R.id.tv_course_type);
            holder.lineView = convertView.findViewById(R.id.line_std_plan);
            holder.layoutStdPlanItem = (LinearLayout) convertView.findViewById(R.id.layout_std_plan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty inner list is allowed and takes the placeholder branch; a non-empty one must
        // hold at least four strings.
        if (mListCourse.get(position).size() != 0) {
            holder.tvCourseName.setText(mListCourse.get(position).get(0));
            holder.tvCourseCode.setText(mListCourse.get(position).get(1));
            holder.tvCourseType.setText(mListCourse.get(position).get(2));
            // Index 3 is parsed as an integer, so a non-numeric value throws
            // NumberFormatException; the unboxed value 1 gives orange, any other value gives the
            // position's rotating colour.
            if (Integer.valueOf(mListCourse.get(position).get(3)) == 1)
                holder.lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_orange));
            else
                holder.lineView.setBackgroundColor(LIST_RIGHT_LINE_COLORS.get(position));

            // Both branches set a colour so a reused row never keeps the colour from another tab's
            // setting.
            if (TAB_POS == 2) {
                holder.tvCourseCode.setTextColor(mContext.getResources().getColor(R.color.color_background));
            } else {
                holder.tvCourseCode.setTextColor(mContext.getResources().getColor(R.color.color_orange));
            }
        } else {
            // All three texts and the line colour are reset because the recycled row may still
            // show a previous course.
            holder.tvCourseName.setText(mContext.getString(R.string.tv_null_std_data));
            holder.tvCourseCode.setText("");
            holder.tvCourseType.setText("");
            holder.lineView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }


    static class ViewHolder {
        protected TextView tvCourseCode, tvCourseName, tvCourseType;
        protected View lineView;
        protected LinearLayout layoutStdPlanItem;
    }
}
