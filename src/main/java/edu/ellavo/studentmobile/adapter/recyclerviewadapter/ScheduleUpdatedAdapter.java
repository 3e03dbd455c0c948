/*
 * Binds schedule entries held as Objpay objects into the same item layout as the string-list
 * schedule adapter, reading each field through a getter instead of by index. The instructor line
 * combines job title and instructor name. It is hidden whenever the combined text contains "null".
 * Views are inflated through the context passed to the constructor, and a null list yields zero
 * items.
 */
package edu.ellavo.studentmobile.adapter.recyclerviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.ellavo.studentmobile.Model.Objpay;
import edu.ellavo.studentmobile.R;

import java.util.List;

public class ScheduleUpdatedAdapter extends RecyclerView.Adapter<ScheduleUpdatedAdapter.schViewHolder> {

    /**
     * Finds the nine text views once per inflated row, so rebinding a recycled row only sets text
     * and visibility.
     */
    public static class schViewHolder extends RecyclerView.ViewHolder {
        protected TextView itemScheduleFrom;
        protected TextView itemScheduleTo;
        protected TextView itemScheduleCode;
        protected TextView itemScheduleSectionId;
        protected TextView itemScheduleInstructor;
        protected TextView itemScheduleBuildingNo;
        protected TextView itemSchedulePartition;
        protected TextView itemScheduleFloorNo;
        protected TextView itemScheduleRoomNo;

        public schViewHolder(View view) {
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

    private Context mContext;
    /**
     * Each entry fills one row, in list order.
     */
    private List<Objpay> mLists;

    public ScheduleUpdatedAdapter(Context context, List<Objpay> lists) {
        mLists = lists;
        mContext = context;
    }

    @Override
    public schViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.schedule_tab_sub_item, viewGroup, false);
        return new schViewHolder(v);
    }

    @Override
    public void onBindViewHolder(schViewHolder schViewHolder, int i) {

        Objpay item = mLists.get(i);

        // String + turns a null getter result into the text "null", so a missing title gives "null
        // / Name", which the check below then hides.
        String instructorName_And_Title = item.getJobTitle() + " / " + item.getInstructorName();

        schViewHolder.itemScheduleFrom.setText(item.getFROMTIME());
        schViewHolder.itemScheduleTo.setText(item.getENDTIME());
        schViewHolder.itemScheduleCode.setText(item.getCOURSECODE());
        schViewHolder.itemScheduleSectionId.setText(item.getSectionID());
        schViewHolder.itemScheduleInstructor.setText(instructorName_And_Title);
        schViewHolder.itemScheduleBuildingNo.setText(item.getBuildingNo());
        schViewHolder.itemSchedulePartition.setText(item.getPartition());
        schViewHolder.itemScheduleFloorNo.setText(item.getFloor());
        schViewHolder.itemScheduleRoomNo.setText(item.getRoomNo());

        // Tests the text as set on the view, so it catches a null from either getter. Both
        // branches are needed because holders are reused: without resetting to VISIBLE, a row
        // hidden once would stay hidden when rebound to an entry that has an instructor.
        if (schViewHolder.itemScheduleInstructor.getText().toString().contains("null")){
            schViewHolder.itemScheduleInstructor.setVisibility(View.GONE);
        } else {
            schViewHolder.itemScheduleInstructor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (mLists != null)
            return mLists.size();
        else
            return 0;
    }
}
