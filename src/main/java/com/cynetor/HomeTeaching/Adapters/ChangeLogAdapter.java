/*
 * Shows change log entries as a plain list, each row giving the entry's description and date from
 * the list passed in; rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Fragments.ChangeLog;
import com.cynetor.HomeTeaching.R;

import java.util.List;

public class ChangeLogAdapter extends BaseAdapter {
    Context ctxt;
    List<ChangeLog.ChangeLogInfo> myList;
    private LayoutInflater inflater = null;
    Boolean editAllowed;

    public ChangeLogAdapter(Context context, List<ChangeLog.ChangeLogInfo> menuItems, Boolean editable) {
        ctxt = context;
        myList = menuItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editAllowed = editable;
    }

    public static class ViewHolder {
        TextView changeText, changeTime;
    }

    public int getCount() {
        return myList.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the ChangeLogInfo, so callers of getItem get an Integer
        // and must read myList themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ChangeLog.ChangeLogInfo singleItem = myList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters from the XML are not
            // applied. The holder is stored in the tag so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.changelog_list_item, null);
            viewHolder.changeText = (TextView) convertView.findViewById(R.id.changeText);
            viewHolder.changeTime = (TextView) convertView.findViewById(R.id.changeTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.changeText.setText(singleItem.Description);
        viewHolder.changeTime.setText(singleItem.Date);

        editAllowed.booleanValue();

        return convertView;
    }

}
