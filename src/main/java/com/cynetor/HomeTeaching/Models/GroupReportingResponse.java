/*
 * Same district shape as DistrictsAndCompsResponse (id, group id, name, leader and companionship
 * list) plus a CustomPieChart for reporting figures. Each setter replaces its field by reference.
 */
package com.cynetor.HomeTeaching.Models;

import java.util.ArrayList;
import java.util.List;

public class GroupReportingResponse {

    String DistrictID;
    String GroupID;
    String DistrictName;
    DistrictLeader mDistrictLeader;
    /**
     * Starts empty, so iterating it is safe from null until setDistrictCompanion stores a
     * different list or null.
     */
    List<DistrictCompanion> mDistrictCompanion = new ArrayList();
    /**
     * Null until setmChart runs; its three values are strings, so readers parse them themselves.
     */
    CustomPieChart mChart;


    public void  setDistrictID(String data) {
        DistrictID = data;

    }
    public void  setmChart(CustomPieChart data) {
        mChart = data;

    }
    public CustomPieChart getmChart(){
        return mChart;

    }
    public void  setGroupID(String data) {
        GroupID = data;

    }
    public void  setDistrictName(String data) {
        DistrictName = data;

    }
    public void   setDistrictLeader(DistrictLeader data){
        mDistrictLeader = data;

    }
    public void   setDistrictCompanion(List<DistrictCompanion> data){
        mDistrictCompanion = data;

    }
    public String getDistrictID(){
        return DistrictID;

    }
    public String getGroupID(){
        return GroupID;

    }

    public String getDistrictName(){
        return DistrictName;

    }

    public DistrictLeader getDistrictLeader(){
        return mDistrictLeader;

    }

    public List<DistrictCompanion> getDistrictCompanion(){
        return mDistrictCompanion;

    }

}
