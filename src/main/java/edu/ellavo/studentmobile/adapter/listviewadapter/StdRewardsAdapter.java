/*
 * Displays reward records in a list, one inflated row per inner list of strings, with indexes 0, 1
 * and 2 going to the date, details and price fields. The outer list passed to the constructor is
 * stored by reference and read by the count, item and view methods. Each new row carries a
 * ViewHolder in its tag so that reused rows skip looking up their three TextViews again.
 */
package edu.ellavo.studentmobile.adapter.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.ellavo.studentmobile.R;

import java.util.ArrayList;

public class StdRewardsAdapter extends ArrayAdapter<String> {

    private ArrayList<ArrayList<String>> mListRewardsDetails;
    private Context mContext;


    public StdRewardsAdapter(Context context, ArrayList<ArrayList<String>> mListRewardsDetails) {
        // No layout id or items go to the base class; the overridden methods supply count, items
        // and row views from mListRewardsDetails.
        super(context, 0);
        this.mContext = context;
        this.mListRewardsDetails = mListRewardsDetails;
    }



    @Override
    public int getCount() {
        return mListRewardsDetails.size();
    }

    @Override
    public String getItem(int position) {
        // A position's item is its date string at index 0.
        return mListRewardsDetails.get(position).get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflating happens only when no recycled row is offered; false keeps the row out of the
        // parent because the ListView adds it itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.std_rewards_list_item, parent, false);

            holder = new ViewHolder();
            holder.tvrewardsDate = (TextView) convertView.findViewById(R.id.tv_rewards_date);
            holder.tvrewardsDetails = (TextView) convertView.findViewById(R.id.tv_rewards_details);
            holder.tvrewardsPrice = (TextView) convertView.findViewById(R.id.tv_rewards_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Texts are rewritten on every call so reused rows show the current record; an inner list
        // shorter than three strings throws IndexOutOfBoundsException.
        holder.tvrewardsDate.setText(mListRewardsDetails.get(position).get(0));
        holder.tvrewardsDetails.setText(mListRewardsDetails.get(position).get(1));
        holder.tvrewardsPrice.setText(mListRewardsDetails.get(position).get(2));


        return convertView;
    }


    /**
     * Caches the row's three TextViews; it is stored as the row's tag and read back whenever the
     * row is reused.
     */
    static class ViewHolder {
        TextView tvrewardsDate;
        TextView tvrewardsDetails;
        TextView tvrewardsPrice;
    }
}
