/*
 * Mutable holder for one member of a companionship. It keeps the companionship id the member is
 * assigned to, a user id and first and last names.
 */
package com.cynetor.HomeTeaching.Models;

public class CompanionMember {

    /**
     * Every field is package-private and stays null until its setter runs; setters store their
     * argument unchanged, with no checks.
     */
    String AssignedCompID;
    String UserID;
    String FirstName;
    String LastName;



    public void setAssignedCompID(String data){
        AssignedCompID = data;

    }

    public void setUserID(String data){
        UserID = data;

    }

    public void setFirstName(String data){
        FirstName = data;

    }

    public void setLastName(String data){
        LastName = data;

    }

    public String getAssignedCompID(){
       return  AssignedCompID;

    }
    public String getUserID(){
        return  UserID;

    }

    public String getFirstName(){
        return FirstName;
    }

    public String getLastName(){
        return LastName;
    }

}
