/*
 * Holds one district row with id, group id, leader id and name, all stored unchanged. Unlike
 * DistrictLeader, setLeaderID here keeps the text "null" as is and accepts a null argument.
 */
package com.cynetor.HomeTeaching.Models;

public class GetDistricts {

    String DistrictID;
    String GroupID;
    String LeaderID;
    String DistrictName;



    public void  setDistrictID(String data){
        DistrictID = data;

    }

    public void  setGroupID(String data){
        GroupID = data;

    }

    public void  setLeaderID(String data){
        LeaderID = data;

    }

    public void  setDistrictName(String data){
        DistrictName = data;

    }

    public String getDistrictID(){
        return DistrictID;

    }

    public String getGroupID(){
        return GroupID;

    }

    public String getLeaderID(){
        return LeaderID;

    }

    public String getDistrictName(){
        return DistrictName;

    }


}
