/*
 * Backs an ExpandableListView with a list of entries, each pairing a DistrictHeader group row with
 * its DistrictCompanion children, and turns group and child positions into views and ids. The add,
 * remove and child mutators change that list and then tell registered DataSetObservers through a
 * single DataSetObservable. Binding a group fills in its name and leader, expands it in the parent
 * list, and wires clicks that write selected ids into static Controller fields before launching
 * another screen for a result. Child rows show the companionship's member names joined into one
 * string, and their detail click opens the companionship editor the same way.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetor.HomeTeaching.CompanionShipSetup;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.DistrictHeader;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.SelectTeacher;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Expandable list over entries whose key is a district group row (DistrictHeader) and whose value is its
 * DistrictCompanion children. The list passed in is kept by reference, so changes made here and by
 * the caller affect the same list. The mutators below notify observers.
 */
public class AbstractExpandableListAdapter implements
        ExpandableListAdapter, View.OnClickListener {
    /**
     * Used for the inflater, the toasts and the three launch helpers, which cast it to Activity to
     * call startActivityForResult, so it must be an Activity whenever a row is clicked.
     */
    private final Context context;
    /**
     * Holds every observer the list view registers; notifyDataSetChanged and
     * notifyDataSetInvalidated broadcast to all of them through it.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    /**
     * Layout resource ids: one of the two group layouts is picked per bind by expansion state, and
     * the child layout is used for every child row.
     */
    private final Integer groupClosedView;
    private final Integer groupExpandedView;
    private final Integer childView;
    private final List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> objects;
    private final LayoutInflater inflater;

    public AbstractExpandableListAdapter(final Context context,
                                         final int groupClosedView, final int groupExpandedView,
                                         final int childView,
                                         List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> objects) {
        super();
        this.context = context;
        this.objects = objects;
        this.groupClosedView = new Integer(groupClosedView);
        this.groupExpandedView = new Integer(groupExpandedView);
        this.childView = new Integer(childView);
        // Fetched once from the context, so every getGroupView and getChildView call inflates with
        // the same inflater.
        this.inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void add(final Map.Entry<DistrictHeader, List<DistrictCompanion>> group) {
        this.getObjects().add(group);
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose key equals group, and notifies only when a match was
     * found; null entries are skipped. The break leaves the loop right after the removal, so
     * iteration never continues over the changed list.
     */
    public void remove(DistrictHeader group) {
        for (Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : getObjects()) {
            if (entry != null) {
                if (entry.getKey().equals(group)) {
                    this.getObjects().remove(entry);
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Matches by key alone, so an entry with the same header but a different child list is still
     * removed.
     */
    public void remove(final Map.Entry<DistrictHeader, List<DistrictCompanion>> group) {
        remove(group.getKey());
    }

    /**
     * A matching entry with a null child list first gets a new ArrayList, so the child can always
     * be added. Only the first matching group receives the child; with no match nothing changes
     * and observers are not told.
     */
    public void addChild(DistrictHeader group, DistrictCompanion child) {
        for (final Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : this.getObjects()) {
            if (entry != null && entry.getKey().equals(group)) {
                if (entry.getValue() == null) {
                    entry.setValue(new ArrayList<DistrictCompanion>());
                }
                entry.getValue().add(child);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Unlike addChild, a null child list is left as it is and no notification is sent; the break
     * still stops at the first matching group.
     */
    public void removeChild(DistrictHeader group, DistrictCompanion child) {
        for (final Map.Entry<DistrictHeader, List<DistrictCompanion>> entry : this.getObjects()) {
            if (entry != null && entry.getKey().equals(group)) {
                if (entry.getValue() != null) {
                    entry.getValue().remove(child);
                    this.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void notifyDataSetChanged() {
        this.getDataSetObservable().notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        this.getDataSetObservable().notifyInvalidated();
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        this.getDataSetObservable().registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        this.getDataSetObservable().unregisterObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return this.getObjects().size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Requires the entry at groupPosition to have a non-null child list; a null one is
        // replaced only when addChild runs for that group.
        return this.getObjects().get(groupPosition).getValue().size();
    }

    @Override
    public DistrictHeader getGroup(final int groupPosition) {
        return this.getObjects().get(groupPosition).getKey();
    }

    @Override
    public DistrictCompanion getChild(final int groupPosition, final int childPosition) {
        return this.getObjects().get(groupPosition).getValue().get(childPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: after an add or remove
        // the same id can belong to a different group.
        return Integer.valueOf(groupPosition).longValue();
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // The child position alone, so children in different groups share ids; getCombinedChildId
        // mixes in the group id to keep them apart.
        return Integer.valueOf(childPosition).longValue();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {


        final DistrictHeader district;
        GroupHolder gHolder;
        // The layout choice only takes effect when a new view is inflated below; a recycled
        // convertView is reused with whatever layout it was created with.
        int layoutID = (isExpanded ? getGroupExpandedView() : getGroupClosedView());

        Logger.Log("TRY", 8 + "" + !(convertView == null) + ":");

        // Views are looked up once when the row is inflated and cached in its tag, so later binds
        // of a recycled row skip findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(layoutID,
                    parent, false);

            gHolder = new GroupHolder();
            gHolder.districtName = (TextView) convertView.findViewById(R.id.name);
            gHolder.addComp = (TextView) convertView.findViewById(R.id.addDistrict);
            gHolder.leaderName = (TextView) convertView.findViewById(R.id.districtLeader);
            gHolder.detail = (TextView) convertView.findViewById(R.id.detail);

            convertView.setTag(gHolder);
        } else {
            gHolder = (GroupHolder) convertView.getTag();
        }

        district = this.getObjects().get(groupPosition).getKey();

        gHolder.districtName.setText(district.getDistrictName());
        // The leader line reads first and last name from getDistrictLeader, so each DistrictHeader
        // bound here must have a non-null leader.
        gHolder.leaderName.setText("District Leader:" + district.getDistrictLeader().getFirstName()
                + " " + district.getDistrictLeader().getLastName());

        // Listeners are reassigned on every bind so a recycled view acts on this row's DistrictHeader, not
        // the one it first showed.
        gHolder.addComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that a companionship id left by an earlier child detail click is not
                // still set when this add starts.
                Controller.SelectedCompanionShipId = null;
                Toast.makeText(context, "ADD COMP", Toast.LENGTH_SHORT).show();
                // These static fields are written before startCompanionShip runs, so they already
                // hold this row's district and group when the setup screen is launched with
                // request code 2.
                Controller.SelectedDistrictId = district.getDistrictID();
                Controller.SelectedGroupId = district.getGroupID();
                Controller.changeDistrictLeader = true;
                startCompanionShip();

            }
        });

        gHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.SelectedDistrictId = district.getDistrictID();
                // The whole DistrictHeader is stored, not just its id, and changeDistrictLeader is
                // set false here, while the add and child detail clicks set it true.
                Controller.mDistrict = district;
                Controller.changeDistrictLeader = false;
                Logger.Log("DDISTRICT", Controller.changeDistrictLeader + ":");

                Toast.makeText(context, "DISTRICT LEADER", Toast.LENGTH_SHORT).show();
                editDL();
            }
        });

        // The cast requires the parent to be an ExpandableListView. Each bind re-expands this
        // group, so every group that is drawn shows its children.
        final ExpandableListView eLV = (ExpandableListView) parent;
        eLV.expandGroup(groupPosition);


        return (convertView);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView,
                             final ViewGroup parent) {
        String s = "";
        ChildHolder mChildHolder;

        if (convertView == null) {
            mChildHolder = new ChildHolder();

            convertView = this.inflater.inflate(getChildView(),
                    parent, false);

            mChildHolder.ChildName = (TextView) convertView.findViewById(R.id.simpleMember1);
            mChildHolder.detail = (TextView) convertView.findViewById(R.id.detail1);

            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (ChildHolder) convertView.getTag();
        }

        // Captured by the child click listener below, which reads the child at childPosition from
        // this list when the click happens, not at bind time.
        final List<DistrictCompanion> mCompanion = this.getObjects().get(groupPosition).getValue();


        // Each member is prefixed with a comma and a space, so members A B and C D build ", A B, C
        // D" before Controller.removeBeginAndEndapostrophe processes it; a companionship with no
        // members leaves the string empty.
        for (int i = 0; i < mCompanion.get(childPosition).getCompanionMember().size(); i++) {
            s = s + ", "
                    + mCompanion.get(childPosition).getCompanionMember().get(i).getFirstName()
                    + " " + mCompanion.get(childPosition).getCompanionMember().get(i).getLastName();
        }
        s = Controller.removeBeginAndEndapostrophe(s);
        mChildHolder.ChildName.setText(s);
        mChildHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.changeDistrictLeader = true;
                Toast.makeText(context, "COMP DETAIL", Toast.LENGTH_SHORT).show();
                Controller.SelectedCompanionShipId = mCompanion.get(childPosition).getCompID();
                // The group's district is looked up again at click time by groupPosition instead
                // of being captured during the bind.
                final DistrictHeader district = getObjects().get(groupPosition).getKey();
                Controller.SelectedDistrictId = district.getDistrictID();
                Logger.Log("DISTRICT ID", Controller.SelectedDistrictId);
                editCompanionShip();
            }
        });


        return (convertView);
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return (true);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return (true);
    }

    @Override
    public boolean isEmpty() {
        return (this.getObjects().size() == 0);
    }

    /**
     * Expand and collapse callbacks do nothing here; expansion is driven from getGroupView
     * instead.
     */
    @Override
    public void onGroupExpanded(final int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(final int groupPosition) {
    }

    @Override
    public long getCombinedChildId(final long groupId, final long childId) {
        // Group 3, child 7 gives 30008, one past the group's own 30000. Child ids below 9999 keep
        // combined ids distinct between groups.
        return (10000L * groupId + childId + 1);
    }

    @Override
    public long getCombinedGroupId(final long groupId) {
        // Group 3 gives 30000, and the children of that group start at 30001 through
        // getCombinedChildId.
        return (10000L * groupId);
    }

    protected DataSetObservable getDataSetObservable() {
        return (this.dataSetObservable);
    }

    protected List<Map.Entry<DistrictHeader, List<DistrictCompanion>>> getObjects() {
        return (this.objects);
    }

    protected Context getContext() {
        return (this.context);
    }

    protected Integer getGroupClosedView() {
        return (this.groupClosedView);
    }

    protected Integer getGroupExpandedView() {
        return (this.groupExpandedView);
    }

    protected Integer getChildView() {
        return (this.childView);
    }

    /**
     * Caches one group row's views in that row's tag; the fields are filled in getGroupView when
     * the row is first inflated.
     */
    public static class GroupHolder {
        TextView districtName, addComp, leaderName, detail;
    }

    /**
     * Caches one child row's name and detail views; the fields are filled in getChildView when the
     * row is first inflated.
     */
    public static class ChildHolder {
        TextView ChildName, detail;
    }

    /**
     * Request code 1 lets the host Activity tell a returning companionship edit apart from an add
     * (code 2) and a leader selection (code 5); updateFragment is true for both companionship
     * launches.
     */
    private void editCompanionShip() {
        Intent intent = new Intent(context, CompanionShipSetup.class);
        Controller.updateFragment = true;
        ((Activity) context).startActivityForResult(intent, 1);
    }


    /**
     * Sets updateFragment false, unlike the two companionship launches, before opening teacher
     * selection with request code 5.
     */
    private void editDL() {
        Intent intent = new Intent(context, SelectTeacher.class);
        Controller.updateFragment = false;
        ((Activity) context).startActivityForResult(intent, 5);
    }

    private void startCompanionShip() {
        Intent intent = new Intent(context, CompanionShipSetup.class);
        Controller.updateFragment = true;
        ((Activity) context).startActivityForResult(intent, 2);
    }

    @Override
    public void onClick(View view) {
        // Only the default branch exists, so a click routed here does nothing; row clicks go to
        // the listeners set in getGroupView and getChildView.
        switch (view.getId()) {

            default:
                break;
        }
    }
}
