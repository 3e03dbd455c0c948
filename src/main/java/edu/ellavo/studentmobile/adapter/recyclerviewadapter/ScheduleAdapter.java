/*
 * Binds schedule rows, each given as a list of ten strings, into the schedule item layout. Views
 * are inflated through the LayoutInflater system service of the context passed to the constructor,
 * so that context must stay usable while the list is shown. Binding copies the strings by fixed
 * index into nine text views and joins two of them into one instructor line. A null list yields
 * zero items, so binding is never reached.
 */
package edu.ellavo.studentmobile.adapter.recyclerviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.ellavo.studentmobile.R;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.DataViewHolder> {

    /**
     * Finds all nine text views once per inflated row, so each bind only sets text.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        protected TextView itemScheduleFrom;
        protected TextView itemScheduleTo;
        protected TextView itemScheduleCode;
        protected TextView itemScheduleSectionId;
        protected TextView itemScheduleInstructor;
        protected TextView itemScheduleBuildingNo;
        protected TextView itemSchedulePartition;
        protected TextView itemScheduleFloorNo;
        protected TextView itemScheduleRoomNo;


        public DataViewHolder(View view) {
            super(view);
            itemScheduleFrom = view.findViewById(R.id.tv_schedule_from);
            itemScheduleTo = view.findViewById(R.id.tv_schedule_to);
            itemScheduleCode = view.findViewById(R.id.tv_schedule_code);
            itemScheduleSectionId = view.findViewById(R.id.tv_schedule_section_id);
            itemScheduleInstructor = view.findViewById(R.id.tv_schedule_lecturer);
            itemScheduleBuildingNo = view.findViewById(R.id.tv_schedule_building_no);
            itemSchedulePartition = view.findViewById(R.id.tv_schedule_partition);
            itemScheduleFloorNo = view.findViewById(R.id.tv_schedule_floor);
            itemScheduleRoomNo = view.findViewById(R.id.tv_schedule_room);
        }
    }

    /**
     * Row layout by index: 0 from, 1 to, 2 course code, 3 section id, 4 instructor title, 5
     * instructor name, 6 building, 7 partition, 8 floor, 9 room. A row with fewer than ten entries
     * throws IndexOutOfBoundsException on bind.
     */
    private ArrayList<ArrayList<String>> mLists;
    private Context mContext;

    public ScheduleAdapter(Context context, ArrayList<ArrayList<String>> lists) {
        mLists = lists;
        mContext = context;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflater comes from mContext, not from the parent ViewGroup's context.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.schedule_tab_sub_item, viewGroup, false);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DataViewHolder viewHolder, int i) {
        ArrayList<String> item = mLists.get(i);

        viewHolder.itemScheduleFrom.setText(item.get(0));
        viewHolder.itemScheduleTo.setText(item.get(1));
        viewHolder.itemScheduleCode.setText(item.get(2));
        viewHolder.itemScheduleSectionId.setText(item.get(3));

        // Title and name are joined with " / ", so "Lecturer" and "Name" show as "Lecturer /
        // Name"; concat throws NullPointerException if either entry is null.
        String instructorTitle_And_InstructorsName = item.get(4).concat(" / ").concat(item.get(5));
        viewHolder.itemScheduleInstructor.setText(instructorTitle_And_InstructorsName);

        viewHolder.itemScheduleBuildingNo.setText(item.get(6));
        viewHolder.itemSchedulePartition.setText(item.get(7));
        viewHolder.itemScheduleFloorNo.setText(item.get(8));
        viewHolder.itemScheduleRoomNo.setText(item.get(9));
    }

    @Override
    public int getItemCount() {
        if (mLists != null)
            return mLists.size();
        else
            return 0;
    }
}
