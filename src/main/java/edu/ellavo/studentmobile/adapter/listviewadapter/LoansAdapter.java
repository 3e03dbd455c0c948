/*
 * Lists loan entries: each inner list of strings becomes one row of the inflated loans layout,
 * with its strings at indexes 0, 1 and 2 shown in three text fields. The outer list is kept by
 * reference, and the overridden count, item and view methods all read from it. A ViewHolder tagged
 * onto each new row spares repeated findViewById calls when the ListView hands a row back for
 * reuse.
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

public class LoansAdapter extends ArrayAdapter<String> {

    private ArrayList<ArrayList<String>> mListLoansDetails;
    private Context mContext;

    public LoansAdapter(Context context,ArrayList<ArrayList<String>> mListLoansDetails) {
        // The base adapter gets no layout and no items, since every method that would use them is
        // overridden.
        super(context,0);
        this.mContext=context;
        this.mListLoansDetails=mListLoansDetails;
    }

    @Override
    public int getCount() {
        return mListLoansDetails.size();
    }

    @Override
    public String getItem(int position) {
        return mListLoansDetails.get(position).get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is free for reuse, so one is inflated and its holder
        // built once; otherwise the holder comes back from the tag.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.loans_list_item, parent, false);

            holder = new ViewHolder();
            holder.tvLoans0 = (TextView) convertView.findViewById(R.id.tv_loans_0);
            holder.tvLoans1= (TextView) convertView.findViewById(R.id.tv_loans_1);
            holder.tvLoans2= (TextView) convertView.findViewById(R.id.tv_loans_2);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // All three fields are set on every call so a reused row never keeps a previous entry's
        // text; fewer than three strings in the inner list throws IndexOutOfBoundsException.
        holder.tvLoans0.setText(mListLoansDetails.get(position).get(0));
        holder.tvLoans1.setText(mListLoansDetails.get(position).get(1));
        holder.tvLoans2.setText(mListLoansDetails.get(position).get(2));

        return convertView;
    }


    static class ViewHolder{
        TextView tvLoans0;
        TextView tvLoans1;
        TextView tvLoans2;
    }
}
