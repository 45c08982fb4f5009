/*
 * Carries a district's id, group id and name together with its DistrictLeader, whose setters turn
 * the text "null" into an empty string. The leader is stored by reference and is null until
 * setDistrictLeader runs.
 */
package com.cynetor.HomeTeaching.Models;

public class DistrictHeader {


    String DistrictID;
    String GroupID;
    String DistrictName;
    DistrictLeader mDistrictLeader;


    public void  setDistrictID(String data) {
        DistrictID = data;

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
