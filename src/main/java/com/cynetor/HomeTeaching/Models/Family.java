/*
 * Holds one family record: family id, group id, family name, first names, a companionship id and
 * notes. All are strings stored unchanged, each null until set.
 */
package com.cynetor.HomeTeaching.Models;

public class Family {

    String FamilyID;
    String GroupID;
    String FamilyName;
    /**
     * A single string rather than a list, so several first names stay joined in whatever form the
     * caller stored.
     */
    String FirstNames;
    String CompID;
    String Notes;

    public void  setFamilyID(String data) {
        FamilyID = data;

    }

    public String getFamilyID(){
        return FamilyID;

    }

    public void  setGroupID(String data) {
        GroupID = data;

    }

    public String getGroupID(){
        return GroupID;

    }

    public void  setFamilyName(String data) {
        FamilyName = data;

    }
    public String getFamilyName(){
        return FamilyName;
    }



    public void  setFirstNames(String data) {
        FirstNames = data;

    }
    public String getFirstNames(){
        return FirstNames;
    }

    public void  setCompID(String data) {
        CompID = data;

    }

    public String getCompID(){
        return CompID;

    }

    public void  setNotes(String data) {
        Notes = data;

    }

    public String getNotes(){
        return Notes;

    }
}
