/*
 * Feeds an ExpandableListView with districts as groups and companionships as children, reading
 * both from a list of map entries that pair each DistrictReportHeader with its DistrictCompanion
 * list. Group rows show the district name, its leader and a three-slice pie chart. Child rows show
 * the companion members' names and a colored indicator. Tapping a child stores that companion in
 * static fields of IndividualReportingSetup before launching it. The add and remove methods edit
 * the shared list in place and then notify the observers registered through the DataSetObservable,
 * so the list view redraws.
 */
package com.cynetor.HomeTeaching.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.cynetor.HomeTeaching.CompanionShipSetup;
import com.cynetor.HomeTeaching.Fragments.GroupReportingFragment;
import com.cynetor.HomeTeaching.IndividualReportingSetup;
import com.cynetor.HomeTeaching.Models.CustomPieChart;
import com.cynetor.HomeTeaching.Models.DistrictCompanion;
import com.cynetor.HomeTeaching.Models.FamilyAndVisit;
import com.cynetor.HomeTeaching.Models.DistrictReportHeader;
import com.cynetor.HomeTeaching.R;
import com.cynetor.HomeTeaching.SelectTeacher;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.cynetor.HomeTeaching.Utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupReportingAdapter implements ExpandableListAdapter, View.OnClickListener
{

    /**
     * Holds the observers the list view registers; notifyDataSetChanged and
     * notifyDataSetInvalidated fan out to them.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private final Context context;
    /**
     * Kept by reference, not copied, so add and remove change the caller's list too; that list
     * must therefore be mutable.
     */
    private final List<Map.Entry<DistrictReportHeader, List<DistrictCompanion>>> objects;
    List<Map.Entry<DistrictCompanion, List<FamilyAndVisit>>> miniObjects;
    /**
     * Layout resource ids, boxed once here and passed to the inflater when rows are created.
     */
    private final Integer groupClosedView;
    private final Integer groupExpandedView;
    private final Integer childView;

    private final LayoutInflater inflater;
    Resources mResources;
    /**
     * The context must supply a LayoutInflater and must also be an Activity, since child clicks
     * and the edit helpers cast it to start activities.
     */
    public GroupReportingAdapter(Context context,int groupClosedView,int groupExpandedView,int childView,List<Map.Entry<DistrictReportHeader, List<DistrictCompanion>>> objects,List<Map.Entry<DistrictCompanion, List<FamilyAndVisit>>> companionFamilies)
    {
        this.context = context;
        this.objects = objects;
        miniObjects=companionFamilies;
        this.groupClosedView = new Integer(groupClosedView);
        this.groupExpandedView = new Integer(groupExpandedView);
        this.childView = new Integer(childView);
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources= context.getResources();
    }

    /**
     * Appends a group at the end, so it becomes the last group position, then notifies observers.
     */
    public void add(Map.Entry<DistrictReportHeader, List<DistrictCompanion>> group)
    {
        this.getObjects().add(group);
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose key equals the group. The break right after removal ends
     * the for-each, which would otherwise throw ConcurrentModificationException on its next step.
     * Null entries are skipped, but a null key would throw.
     */
    public void remove(DistrictReportHeader group)
    {
        for (Map.Entry<DistrictReportHeader, List<DistrictCompanion>> entry : this.getObjects())
        {
            if (entry != null && entry.getKey().equals(group))
            {
                this.getObjects().remove(entry);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    public void remove(Map.Entry<DistrictReportHeader, List<DistrictCompanion>> entry)
    {
        this.remove(entry.getKey());
    }

    /**
     * Adds the child to the first group whose key matches, creating the list when the value is
     * null. That needs an entry type that supports setValue.
     */
    public void addChild(DistrictReportHeader group, DistrictCompanion child)
    {
        for (Map.Entry<DistrictReportHeader, List<DistrictCompanion>> entry : this.getObjects())
        {
            if (entry != null && entry.getKey().equals(group))
            {
                if (entry.getValue() == null) entry.setValue(new ArrayList<DistrictCompanion>());
                entry.getValue().add(child);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Notifies observers whenever the group has a list, even if the child was not in it. An
     * unknown group does nothing.
     */
    public void removeChild(DistrictReportHeader group, DistrictCompanion child)
    {
        for (Map.Entry<DistrictReportHeader, List<DistrictCompanion>> entry : this.getObjects())
        {
            if (entry != null && entry.getKey().equals(group))
            {
                if (entry.getValue() != null)
                {
                    entry.getValue().remove(child);
                    this.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void notifyDataSetChanged()
    {
        this.getDataSetObservable().notifyChanged();
    }

    public void notifyDataSetInvalidated()
    {
        this.getDataSetObservable().notifyInvalidated();
    }

    public void registerDataSetObserver(DataSetObserver observer)
    {
        this.getDataSetObservable().registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        this.getDataSetObservable().unregisterObserver(observer);
    }

    public int getGroupCount()
    {
        return this.getObjects().size();
    }

    /**
     * Expects each entry's value list to be non-null; addChild creates one when it is missing.
     */
    public int getChildrenCount(int groupPosition)
    {
        return this.getObjects().get(groupPosition).getValue().size();
    }

    public DistrictReportHeader getGroup(int groupPosition)
    {
        return this.getObjects().get(groupPosition).getKey();
    }

    public DistrictCompanion getChild(int groupPosition, int childPosition)
    {
        return this.getObjects().get(groupPosition).getValue().get(childPosition);
    }

    /**
     * The id is the group position itself, boxed and widened to long.
     */
    public long getGroupId(int groupPosition)
    {
        return new Integer(groupPosition);
    }

    /**
     * The child id is only the child position, so children in different groups share ids;
     * getCombinedChildId tells them apart.
     */
    public long getChildId(int groupPosition, int childPosition)
    {
        return new Integer(childPosition);
    }

    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * The expanded or closed layout is chosen only when a new row is inflated. A recycled row
     * keeps the layout it was first built with.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupHolder gHolder;

        Logger.Log("TRY","8"+ String.valueOf((convertView != null))+":");
        if (convertView == null)
        {
            convertView = this.inflater.inflate(isExpanded ? this.getGroupExpandedView() : this.getGroupClosedView(), parent, false);
            gHolder = new GroupHolder();
            gHolder.districtName=(TextView)convertView.findViewById(R.id.name);
            gHolder.mPieChart=(PieChart)convertView.findViewById(R.id.chart1);
            gHolder.leaderName=(TextView)convertView.findViewById(R.id.districtLeader);
            convertView.setTag(gHolder);
        }
        else
        {
            gHolder=(GroupHolder)convertView.getTag();
        }
        // The district leader must be non-null, or building the leader text throws.
        DistrictReportHeader district=getObjects().get(groupPosition).getKey();
        gHolder.districtName.setText(district.getDistrictName());
        gHolder.leaderName.setText("Leader:"+district.getDistrictLeader().getFirstName()+" "+district.getDistrictLeader().getLastName());
            // The chart is rebuilt on every bind, so a recycled row never shows another district's
            // slices.
            CustomPieChart chartInfo=district.getmChart();
            initChart(gHolder.mPieChart,chartInfo);
        // Groups are always shown expanded
        ExpandableListView eLV= (ExpandableListView) parent;
        eLV.expandGroup(groupPosition);
        return convertView;
    }

    /**
     * Child rows inflate one layout and cache their views in a ChildHolder stored as the row's
     * tag.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildHolder mChildHolder;

        if (convertView == null)
        {
            mChildHolder=new ChildHolder();
            convertView = this.inflater.inflate(this.getChildView(), parent, false);
            mChildHolder.ll=(LinearLayout)convertView.findViewById(R.id.ll1);
            mChildHolder.ChildName=(TextView)convertView.findViewById(R.id.simpleMember1);
            mChildHolder.detail=(TextView)convertView.findViewById(R.id.detail1);
            mChildHolder.indicator=(ImageView)convertView.findViewById(R.id.mblu);
            convertView.setTag(mChildHolder);
        }
        else {
            mChildHolder = (ChildHolder) convertView.getTag();
        }
            String s="";
            // Declared final so the click listener below can capture it.
            final List<DistrictCompanion> mCompanion=getObjects().get(groupPosition).getValue();
        // The indicator is blue when getallReported is true and gray otherwise.
        if(mCompanion.get(childPosition).getallReported())
            mChildHolder.indicator.setBackgroundColor(Color.parseColor("#006DAD"));
        else
            mChildHolder.indicator.setBackgroundColor(Color.parseColor("#C0C0C0"));

        // Joins members with a leading separator. For members Ann Lee and Bo Park, it builds ",
        // Ann Lee, Bo Park" before passing the string to the Controller helper.
        for(int i=0;i<mCompanion.get(childPosition).getCompanionMember().size();i++){
        s=s+", "+mCompanion.get(childPosition).getCompanionMember().get(i).getFirstName()+" "+mCompanion.get(childPosition).getCompanionMember().get(i).getLastName();
        }
        s= Controller.removeBeginAndEndapostrophe(s);
        mChildHolder.ChildName.setText(s);
            // A new listener is set on every bind, replacing the one a recycled row had for its
            // previous child.
            mChildHolder.ll.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Logger.Log("HERE YOU GO","CLICKED DETAIL");

                // The companion and its family visits go into static fields before the launch, so
                // they are in place when IndividualReportingSetup starts; request code 1.
                IndividualReportingSetup.associate=mCompanion.get(childPosition).getmFamVisit();
                IndividualReportingSetup.mCompanion=mCompanion.get(childPosition);
                // Perform action on click
                GroupReportingFragment.updateFrag= true;

                ((Activity)context).startActivityForResult(new Intent(context,IndividualReportingSetup.class),1);


            }
        });

        return convertView;
    }



    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public boolean areAllItemsEnabled()
    {
        return true;
    }

    public boolean isEmpty()
    {
        return this.getObjects().size() == 0;
    }

    public void onGroupExpanded(int groupPosition)
    {

    }

    public void onGroupCollapsed(int groupPosition)
    {

    }

    /**
     * Packs a group and child id into one long, e.g. group 2, child 5 gives 20006, one past the
     * group's own 20000. Ids stay distinct only while child ids are below 9999.
     */
    public long getCombinedChildId(long groupId, long childId)
    {
        // Packs a group and child id into one long, e.g. group 2, child 5 gives 20006, one past
        // the group's own 20000. Ids stay distinct only while child ids are below 9999.
        return 10000L * groupId + childId + 1;
    }

    /**
     * Group 3 gives 30000, which leaves the next 9999 values for its children.
     */
    public long getCombinedGroupId(long groupId)
    {
        return 10000L * groupId;
    }

    protected DataSetObservable getDataSetObservable()
    {
        return dataSetObservable;
    }

    protected List<Map.Entry<DistrictReportHeader, List<DistrictCompanion>>> getObjects()
    {
        return this.objects;
    }
    protected List<Map.Entry<DistrictCompanion, List<FamilyAndVisit>>> getMiniObjects()
    {
        return this.miniObjects;
    }
    protected Context getContext()
    {
        return this.context;
    }

    protected Integer getGroupClosedView()
    {
        return this.groupClosedView;
    }

    protected Integer getGroupExpandedView()
    {
        return this.groupExpandedView;
    }

    protected Integer getChildView()
    {
        return this.childView;
    }


    /**
     * Caches the views found once per inflated group row, so rebinding skips findViewById.
     */
    static public class GroupHolder
    {
        TextView districtName;
        TextView leaderName;
        PieChart mPieChart;
    }
    static public class ChildHolder
    {
        TextView ChildName;
        TextView detail;
        LinearLayout ll;
        ImageView indicator;

    }


    /**
     * Draws three slices from the CustomPieChart values with no hole, rotation or center text, and
     * with transparent value text. The labels appear in the legend to the right of the chart.
     */
    public void initChart(PieChart pie,CustomPieChart info) {

        pie.setDescription("");
        pie.setDrawCenterText(false);
        pie.setDrawHoleEnabled(false);
        pie.setRotationAngle(0);

        pie.setDrawXValues(false);
        pie.setRotationEnabled(false);
        pie.setUsePercentValues(false);

        pie.setValueTextColor(Color.TRANSPARENT);
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        Float a1,a2,a3;
        a1 = Float.valueOf(info.getTaught());
        a2 = Float.valueOf(info.getnotTaught());
        a3 = Float.valueOf(info.getunReported());

        // DecimalFormat("#") rounds to whole numbers using half-even rounding: 12.5 gives "12" and
        // 13.5 gives "14". These strings are parsed back, so each slice size matches its label
        // exactly.
        String bd1 = new DecimalFormat("#").format(a1);
        String bd2 = new DecimalFormat("#").format(a2);
        String bd3 = new DecimalFormat("#").format(a3);
        a1=Float.valueOf(bd1);
        a2=Float.valueOf(bd2);
        a3=Float.valueOf(bd3);

        // The entry indexes 0, 1 and 2 line up with the three labels and, in the same order, with
        // the three colors below.
        yVals1.add(new Entry(a1, 0));
        yVals1.add(new Entry(a2, 1));
        yVals1.add(new Entry(a3, 2));
        ArrayList<String> xVals = new ArrayList<String>();
        // Labels read like "T-12%"; the values are shown with a percent sign as given, and
        // setUsePercentValues(false) means the chart does not rescale them.
        xVals.add("T-"+bd1+"%");
        xVals.add("N-"+bd2+"%");
        xVals.add("?-"+bd3+"%");

        PieDataSet set1 = new PieDataSet(yVals1, " ");
        // Leaves a 3-pixel gap between slices.
        set1.setSliceSpace(3f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(mResources.getColor(R.color.pie_chart_taught));
        colors.add(mResources.getColor(R.color.pie_chart_untaught));
        colors.add(mResources.getColor(R.color.pie_chart_nataught));
        set1.setColors(colors);

        PieData data = new PieData(xVals, set1);
        pie.setData(data);
        pie.invalidate();
        // The legend is styled after setData, since it takes its entries from the labels and
        // colors of the data just set.
        Legend l=pie.getLegend();

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        l.setTextSize(10f);
        l.setFormSize(10f);
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);

    }

    /**
     * Opens CompanionShipSetup with request code 1 and sets Controller.updateFragment first, so
     * the flag is already true when the result returns.
     */
    private void editCompanionShip() {
        Intent intent = new Intent(context, CompanionShipSetup.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Controller.updateFragment = true;
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * Opens SelectTeacher with request code 5; the request codes 1, 5 and 2 tell the three
     * launches apart.
     */
    private void editDL() {
        Intent intent = new Intent(context, SelectTeacher.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Controller.updateFragment = true;
        ((Activity) context).startActivityForResult(intent, 5);
    }

    /**
     * Same launch as editCompanionShip, but with request code 2.
     */
    private void startCompanionShip() {
        Intent intent = new Intent(context, CompanionShipSetup.class);
        Controller.updateFragment = true;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) context).startActivityForResult(intent, 2);
    }
    /**
     * Every view id falls to the default branch, so clicks routed here return without action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }

    }

}
