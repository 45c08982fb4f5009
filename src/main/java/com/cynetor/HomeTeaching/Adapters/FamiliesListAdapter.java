/*
 * Lists families with their visit record. Each row shows "FamilyName,FirstNames", the visit
 * comments in an EditText and the visited value as the spinner selection; when the adapter is not
 * editable, the spinner is also disabled.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Models.FamilyAndVisit;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Logger;

import java.util.List;

public class FamiliesListAdapter extends BaseAdapter {
    Context ctxt;
    List<FamilyAndVisit> myList;
    private LayoutInflater inflater = null;
    Boolean editAllowed;

    static final String KEY_ITEM = "item";
    static final String KEY_TITLE = "title";
    static final String KEY_DESC = "description";
    static final String KEY_THUMBNAIL = "media:thumbnail";
    static final String KEY_LINK = "link";
    static final String KEY_PUBDATE = "pubDate";

    public FamiliesListAdapter(Context context, List<FamilyAndVisit> menuItems, Boolean editable) {
        ctxt = context;
        Logger.Log("CHECK", "4");
        myList = menuItems;
        Logger.Log("CHECK", "5");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editAllowed = editable;
        Logger.Log("CHECK", "7");
    }

    public static class ViewHolder {
        TextView name;
        Spinner choices;
        EditText comments;
    }

    public int getCount() {
        return myList.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the FamilyAndVisit, so callers read the entry from
        // myList themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        FamilyAndVisit singleItem = myList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.families_list_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.comments = (EditText) convertView.findViewById(R.id.comments);
            viewHolder.choices = (Spinner) convertView.findViewById(R.id.spinner);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(singleItem.getFamily().getFamilyName() + "," + singleItem.getFamily().getFirstNames());
        // Comments are set on every bind so a recycled row never shows another family's text.
        viewHolder.comments.setText(singleItem.getVisit().getComments());

        if (editAllowed) {
            // getVisited is a string parsed as the spinner index, so "2" selects the third entry;
            // a non-numeric value throws NumberFormatException during getView.
            viewHolder.choices.setSelection(Integer.parseInt(singleItem.getVisit().getVisited()));
        } else {
            viewHolder.choices.setSelection(Integer.parseInt(singleItem.getVisit().getVisited()));
            // Read-only mode shows the same selection but blocks changes by disabling the spinner.
            viewHolder.choices.setEnabled(false);
        }

        return convertView;
    }


}
