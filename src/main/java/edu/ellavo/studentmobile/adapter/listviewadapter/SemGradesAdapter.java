/*
 * Binds per-semester grade data to list rows: each inner list of strings fills the name, code and
 * rate text fields of one inflated row. Counting, item lookup and row building all read the outer
 * list handed to the constructor, kept by reference. New rows get a ViewHolder in their tag so a
 * reused row only needs its texts set again.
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

public class SemGradesAdapter extends ArrayAdapter<String> {

    private ArrayList<ArrayList<String>> mListSemDetails;
    private Context mContext;

    public SemGradesAdapter(Context context,ArrayList<ArrayList<String>> mListSemDetails) {
        // Layout id 0 and an empty base list are passed because the overrides below never consult
        // the base ArrayAdapter's data.
        super(context,0);
        this.mContext=context;
        this.mListSemDetails=mListSemDetails;

    }

    @Override
    public int getCount() {
        return mListSemDetails.size();
    }

    @Override
    public String getItem(int position) {
        // The item for a position is the string at index 0 of its inner list, which is also what
        // the name field shows.
        return mListSemDetails.get(position).get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The holder is created only with a freshly inflated row and read back from the tag on
        // reuse, so the tag must always be a ViewHolder.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sem_grades_list_item, parent, false);

            holder = new ViewHolder();
            holder.tvSemName= (TextView) convertView.findViewById(R.id.tv_sem_name);
            holder.tvSemCode= (TextView) convertView.findViewById(R.id.tv_sem_code);
            holder.tvSemRate= (TextView) convertView.findViewById(R.id.tv_sem_rate_);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

            // Inner lists must hold indexes 0 to 2; an empty outer list simply gives zero rows,
            // but a short inner list throws IndexOutOfBoundsException.
            holder.tvSemName.setText(mListSemDetails.get(position).get(0));
            holder.tvSemCode.setText(mListSemDetails.get(position).get(1));
            holder.tvSemRate.setText(mListSemDetails.get(position).get(2));


        return convertView;
    }


    static class ViewHolder{
        TextView tvSemName;
        TextView tvSemCode;
        TextView tvSemRate;
    }
}
