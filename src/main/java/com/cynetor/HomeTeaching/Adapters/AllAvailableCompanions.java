/*
 * Feeds an ExpandableListView with districts as groups and their companionships as children, and
 * lets the user pick one companionship. The adapter reads and edits one shared list of
 * header-to-companions entries. add, remove, addChild and removeChild change that list and then
 * notify the observers registered through registerDataSetObserver, which is how the list view
 * learns to redraw. getGroupView forces each drawn group open. getChildView wires a tap on a row's
 * detail view to store the chosen companionship and district in static Controller fields, set
 * result code 1 and finish the hosting Activity, so the context passed in must be an Activity.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetor.HomeTeaching.Models.CompanionMember;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.DistrictHeader;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllAvailableCompanions implements ExpandableListAdapter, View.OnClickListener {

    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private final Context context;
    /**
     * Group and child positions index straight into this list and into each entry's value list.
     * The constructor keeps the caller's list as is, so changes made here are seen by the caller
     * and the reverse.
     */
    private final List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> objects;
    /**
     * Layout resource ids: one of the two group layouts is picked only when a group row is first
     * inflated, and childView is inflated for each new child row.
     */
    private final Integer groupClosedView;
    private final Integer groupExpandedView;
    private final Integer childView;
    private final LayoutInflater inflater;

    public AllAvailableCompanions(Context context, int groupClosedView, int groupExpandedView, int childView,
                                  List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> objects) {
        this.context = context;
        this.objects = objects;
        this.groupClosedView = new Integer(groupClosedView);
        this.groupExpandedView = new Integer(groupExpandedView);
        this.childView = new Integer(childView);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends a group at the end and notifies observers so the list view picks up the new group
     * count.
     */
    public void add(Map.Entry<DistrictHeader, List<DistrictCompanion>> group) {
        getObjects().add(group);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose header equals the given one; null entries are skipped,
     * and observers are not notified when no header matches.
     */
    public void remove(DistrictHeader group) {
        for (Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : getObjects()) {
            if (entry == null)
                continue;

            if (entry.getKey().equals(group)) {
                getObjects().remove(entry);
                notifyDataSetChanged();
                // Leaving the for-each right after the removal matters, because advancing its
                // iterator after the list was changed can throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Matches by the entry's header, so a different entry object with an equal header removes the
     * stored one.
     */
    public void remove(Map.Entry<DistrictHeader, List<DistrictCompanion>> entry) {
        remove(entry.getKey());
    }

    /**
     * Adds the child to the first group whose header equals the given one, creating its list
     * through setValue when the value is null; if no group matches, nothing is added or notified.
     */
    public void addChild(DistrictHeader group, DistrictCompanion child) {
        for (Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : getObjects()) {
            if (entry == null)
                continue;

            if (entry.getKey().equals(group)) {
                if (entry.getValue() == null)
                    entry.setValue(new ArrayList<DistrictCompanion>());

                entry.getValue().add(child);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes the child from the matching group's list and notifies even when the child was not in
     * it; a group with a null list is left alone without notifying.
     */
    public void removeChild(DistrictHeader group, DistrictCompanion child) {
        for (Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : getObjects()) {
            if (entry == null)
                continue;

            if (entry.getKey().equals(group)) {
                if (entry.getValue() != null) {
                    entry.getValue().remove(child);
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void notifyDataSetChanged() {
        getDataSetObservable().notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        getDataSetObservable().notifyInvalidated();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        getDataSetObservable().registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        getDataSetObservable().unregisterObserver(observer);
    }

    public int getGroupCount() {
        return getObjects().size();
    }

    public int getChildrenCount(int groupPosition) {
        return getObjects().get(groupPosition).getValue().size();
    }

    public DistrictHeader getGroup(int groupPosition) {
        return getObjects().get(groupPosition).getKey();
    }

    public DistrictCompanion getChild(int groupPosition, int childPosition) {
        return getObjects().get(groupPosition).getValue().get(childPosition);
    }

    /**
     * Ids are the plain positions, boxed into an Integer and then widened to long. A child id
     * alone does not tell which group it belongs to; getCombinedChildId does that.
     */
    public long getGroupId(int groupPosition) {
        return new Integer(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return new Integer(childPosition);
    }

    public boolean hasStableIds() {
        return true;
    }

    @SuppressWarnings("unused")
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final GroupHolder gHolder;
        Logger.Log("TRY", "8" + (convertView != null) + ":");
        // A reused convertView keeps the layout it was first inflated with, so which of the two
        // group layouts a row shows depends on isExpanded at inflation time, not on the current
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(
                    (isExpanded ? getGroupExpandedView() : getGroupClosedView()),
                    parent, false);

            gHolder = new GroupHolder();
            gHolder.districtName = (TextView) convertView
                    .findViewById(R.id.name);
            gHolder.leaderName = (TextView) convertView
                    .findViewById(R.id.districtLeader);

            convertView.setTag(gHolder);
        } else {
            gHolder = (GroupHolder) convertView.getTag();
        }

        final DistrictHeader district = getObjects().get(groupPosition).getKey();
        gHolder.districtName.setText(district.getDistrictName());
        gHolder.leaderName.setText("District Leader:" + district.getDistrictLeader().getFirstName() + " " + district.getDistrictLeader().getLastName());
        // Groups are always shown expanded
        ExpandableListView eLV = (ExpandableListView) parent;
        // This runs on every group bind, so a group the user collapsed is opened again the next
        // time its header is drawn; parent must be the ExpandableListView for this cast to
        // succeed.
        eLV.expandGroup(groupPosition);

        return convertView;
    }

    /*  (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     * Inflate and fill the children views
     */
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder mChildHolder;
        if (convertView == null) {
            mChildHolder = new ChildHolder();
            convertView = inflater.inflate(this.getChildView(), parent, false);
            mChildHolder.ChildName = (TextView) convertView.findViewById(R.id.simpleMember1);
            mChildHolder.detail = (TextView) convertView.findViewById(R.id.detail1);

            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (ChildHolder) convertView.getTag();
        }
        String s = "";
        final List<DistrictCompanion> mCompanion = getObjects().get(groupPosition).getValue();

        // Builds one ", First Last" piece per companion member, so members A B and C D give ", A
        // B, C D" before the helper below processes it; a companionship with no members leaves an
        // empty string.
        for (int i = 0; i < mCompanion.get(childPosition).getCompanionMember().size(); i++) {
            s = s + ", " + mCompanion.get(childPosition).getCompanionMember().get(i).getFirstName() + " " + mCompanion.get(childPosition).getCompanionMember().get(i).getLastName();

        }
        s = Controller.removeBeginAndEndapostrophe(s);
        mChildHolder.ChildName.setText(s);

        // A new listener is set on every bind so a recycled row acts on the position it shows now,
        // not the one it was inflated for.
        mChildHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "COMP DETAIL", Toast.LENGTH_SHORT).show();
                // These static fields are written before setResult and finish, so they already
                // hold the choice when the Activity closes.
                Controller.SelectedCompanionShipId = mCompanion.get(childPosition).getCompID();
                Controller.SelectedCompanion = (mCompanion.get(childPosition));
                DistrictHeader district = getObjects().get(groupPosition).getKey();
                Controller.SelectedDistrictId = district.getDistrictID();
                ((Activity) context).setResult(1);
                ((Activity) context).finish();
            }

        });


        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Whether this adapter is empty
     */
    public boolean isEmpty() {
        return getObjects().size() == 0;
    }

    /**
     * Fires when a group is expanded
     */
    public void onGroupExpanded(int groupPosition) {
    }

    /**
     * Fires when a group is collapsed
     */
    public void onGroupCollapsed(int groupPosition) {
    }

    /**
     * An child id that's uniquely identified by both the group and the child.
     */

    public long getCombinedChildId(long groupId, long childId) {
        // Group 2, child 3 gives 10000*2 + 3 + 1 = 20004, while group 2 itself is 20000; the +1
        // keeps child 0 (20001) apart from its group's id.
        return 10000L * groupId + childId + 1;
    }

    /**
     * A group id that's uniquely identified by the group.
     */
    public long getCombinedGroupId(long groupId) {
        return 10000L * groupId;
    }

    protected DataSetObservable getDataSetObservable() {
        return dataSetObservable;
    }

    protected List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> getObjects() {
        return objects;
    }

    protected Context getContext() {
        return context;
    }

    protected Integer getGroupClosedView() {
        return groupClosedView;
    }

    protected Integer getGroupExpandedView() {
        return groupExpandedView;
    }

    protected Integer getChildView() {
        return childView;
    }

    public static class GroupHolder {
        TextView districtName, leaderName, detail, addComp;
    }

    public static class ChildHolder {
        TextView ChildName;
        TextView detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }
    }
}
