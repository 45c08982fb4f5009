/*
 * Holds a teacher's assigned companionship id, user id and names, the same data as CompanionMember
 * under different accessor names.
 */
package com.cynetor.HomeTeaching.Models;

public class Teacher {
    String AssignedCompID;
    /**
     * Lower-camel field names here differ from CompanionMember's capitalised ones, and the getters
     * follow them (getuserId, getfirstName).
     */
    String userId;
    String firstName;
    String lastName;

    public void setUserID(String data){
        userId = data;

    }

    public void setAssignedCompID(String data){
        AssignedCompID = data;

    }

    public void setfirstName(String data){
        firstName = data;

    }
    public void setlastName(String data){
        lastName = data;

    }

    public String getAssignedCompID(){
        return  AssignedCompID;

    }
    public String getuserId(){
        return  userId;

    }

    public String getfirstName(){
        return firstName;
    }

    public String getlastName(){
        return lastName;
    }

}
