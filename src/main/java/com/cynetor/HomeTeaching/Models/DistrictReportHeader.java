package com.cynetor.HomeTeaching.Models;

/**
 * DistrictHeader with an added pie chart. The leader and mChart are held by reference and stay null until
 * their setters run.
 */
public class DistrictReportHeader {
    String DistrictID;
    String GroupID;
    String DistrictName;
    DistrictLeader mDistrictLeader;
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



}
