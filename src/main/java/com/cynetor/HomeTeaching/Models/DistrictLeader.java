/*
 * Holds a district leader's id and names, normalising the literal text "null" to an empty string
 * on every setter so getters return "" instead of that word.
 */
package com.cynetor.HomeTeaching.Models;

public class DistrictLeader {

    String  LeaderID;
    String FirstName;
    String LastName;


    public void  setLeaderID(String data) {

        // Calling equals on the argument means a real null throws NullPointerException here; the
        // other two setters follow the same rule.
        if(data.equals("null")){
            LeaderID = "";
        }
        else{
            LeaderID = data;
        }

    }
    public void  setFirstName(String data) {
        if(data.equals("null")){
            FirstName = "";
        }
        else{
            FirstName = data;
        }

    }
    public void  setLastName(String data) {
        if(data.equals("null")){
            LastName = "";
        }
        else{
            LastName = data;
        }

    }

    public String getLeaderID(){
        return LeaderID;

    }

    public String getFirstName(){
        return FirstName;

    }
    public String getLastName(){
        return LastName;

    }

}
