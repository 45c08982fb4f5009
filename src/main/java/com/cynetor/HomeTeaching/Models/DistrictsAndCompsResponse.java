/*
 * Describes one district (id, group id, name, leader) with the list of its companionships, each a
 * DistrictCompanion with its own members and family visits. It adds that list to the fields
 * DistrictHeader carries.
 */
package com.cynetor.HomeTeaching.Models;

import java.util.ArrayList;
import java.util.List;

public class DistrictsAndCompsResponse {

    String DistrictID;
    String GroupID;
    String DistrictName;
    DistrictLeader mDistrictLeader;
    /**
     * Begins as an empty list, so callers can iterate without a null check until
     * setDistrictCompanion replaces it by reference, possibly with null.
     */
    List<DistrictCompanion> mDistrictCompanion = new ArrayList();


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
