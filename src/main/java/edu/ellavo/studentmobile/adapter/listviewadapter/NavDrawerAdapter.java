/*
 * Builds the navigation drawer's rows: each label from a string array resource is paired by
 * position with a drawable shown after the text, and recycled rows are reused through a holder
 * kept in the view tag.
 */
package edu.ellavo.studentmobile.adapter.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.ellavo.studentmobile.R;

/**
 * Navigation Drawer List Adapter to handle it's row views
 * R.layout.drawer_list_item is the view for the each row
 */

public class NavDrawerAdapter extends ArrayAdapter<String>{

    private Context mContext;
    private String []mListItems;
    /**
     * Paired with mListItems by position; more than four drawer strings would overflow it in
     * getView.
     */
    int []drawerDrawables;

    public NavDrawerAdapter(Context context) {
        // No layout resource or backing list is given to the base class, so the count and item
        // overrides read mListItems instead.
        super(context,0);
        this.mContext=context;
        mListItems = mContext.getResources().getStringArray(R.array.navigation_drawer_items);
        drawerDrawables=new int[]{R.drawable.selctor_drawer_home,R.drawable.selctor_drawer_psw,
                R.drawable.selctor_drawer_about,R.drawable.selctor_drawer_logout};
    }

    @Override
    public int getCount() {
        return mListItems.length;
    }

    @Override
    public String getItem(int position) {
        return mListItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only new rows are inflated and have their TextView looked up; recycled rows reuse the
        // holder from the tag.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);

            holder = new ViewHolder();
            holder.tvListItem = (TextView) convertView.findViewById(R.id.tv_nav_item);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.tvListItem.setText("" + mListItems[position]);//to show {home , psw, about , logout} in each row
        // Arguments run left, top, right, bottom, with 0 meaning none, so only the right-side
        // drawable is set.
        holder.tvListItem.setCompoundDrawablesWithIntrinsicBounds(0,0,  drawerDrawables[position],0);

        return convertView;
    }


    static class ViewHolder{
        TextView tvListItem;
    }
}
