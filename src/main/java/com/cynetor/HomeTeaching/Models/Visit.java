/*
 * Holds one visit record: visit id, the family id it belongs to, date, visited status and
 * comments. All are strings stored unchanged and null until set.
 */
package com.cynetor.HomeTeaching.Models;

public class Visit {
    String VisitID;
    String FamilyId;
    String VisitDate;
    /**
     * A string rather than a boolean, so whether a visit happened is decided by the text stored,
     * and the date is likewise unparsed.
     */
    String Visited;
    String Comments;

    public void  setVisitID(String data) {
        VisitID = data;

    }

    public String getVisitID(){
        return VisitID;

    }

    public void  setFamilyId(String data) {
        FamilyId = data;

    }

    public String getFamilyId(){
        return FamilyId;

    }

    public void  setVisitDate(String data) {
        VisitDate = data;

    }
    public String getVisitDate(){
        return VisitDate;
    }



    public void  setVisited(String data) {
        Visited = data;

    }
    public String getVisited(){
        return Visited;
    }

    public void  setComments(String data) {
        Comments = data;

    }

    public String getComments(){
        return Comments;

    }

}
