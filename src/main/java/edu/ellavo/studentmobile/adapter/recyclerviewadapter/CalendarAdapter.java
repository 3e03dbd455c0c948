/*
 * Shows calendar entries as cards, each with a name, a start value and an end value, plus a
 * coloured circle beside the name chosen by position. The constructor reads the list size once to
 * build the circle list, so the list must be non-null. The item count is the list size.
 */
package edu.ellavo.studentmobile.adapter.recyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.ellavo.studentmobile.R;

import java.util.ArrayList;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DataViewHolder> {

    /**
     * Each inner list holds at least three strings: the name at 0, the start at 1 and the end at
     * 2.
     */
    private ArrayList<ArrayList<String>> myList;
    private ArrayList<Integer> LIST_CIRCLES_DRAWABLES;

   /**
    * Looks up the three text views once per inflated card, so binding only sets text.
    */
   public static class DataViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvCalName;
        protected TextView tvCalFrom;
        protected TextView tvCalTo;

        public DataViewHolder(View itemView) {
            super(itemView);
            tvCalName = (TextView) itemView.findViewById(R.id.tv_calendar_name);
            tvCalFrom = (TextView) itemView.findViewById(R.id.tv_calendar_from);
            tvCalTo = (TextView) itemView.findViewById(R.id.tv_calendar_to);
        }
    }

    public CalendarAdapter(ArrayList<ArrayList<String>> myList) {
        this.myList = myList;
        fillDrawablesArray(myList.size());
    }

    /**
     * Builds 5 * (size / 5 + 1) entries, so size 3 is raised to 5 and gives 10 entries; the
     * colours repeat red, purple, yellow, green, blue.
     */
    void fillDrawablesArray(int size) {
        if (size < 5)
            size = 5;
        LIST_CIRCLES_DRAWABLES = new ArrayList<>();
        for (int i = 0; i <= size / 5; i++) {
            LIST_CIRCLES_DRAWABLES.add(R.drawable.circle_red);
            LIST_CIRCLES_DRAWABLES.add(R.drawable.circle_purple);
            LIST_CIRCLES_DRAWABLES.add(R.drawable.circle_yellow);
            LIST_CIRCLES_DRAWABLES.add(R.drawable.circle_green);
            LIST_CIRCLES_DRAWABLES.add(R.drawable.circle_blue);
        }
    }

    @Override
    public void onBindViewHolder(DataViewHolder header, int position) {
        for (int i = 0; i < myList.size(); i++) {
            header.tvCalName.setText(myList.get(position).get(0));
            header.tvCalFrom.setText(myList.get(position).get(1));
            header.tvCalTo.setText(myList.get(position).get(2));
            header.tvCalName.setCompoundDrawablesWithIntrinsicBounds(0, 0, LIST_CIRCLES_DRAWABLES.get(position), 0);
        }
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.std_calendar_card_item, parent, false);
        return new DataViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }
}
