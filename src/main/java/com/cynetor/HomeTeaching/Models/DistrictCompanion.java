/*
 * Groups one companionship id with its members, the family-and-visit pairs that belong to it, and
 * an all-reported flag.
 */
package com.cynetor.HomeTeaching.Models;

import java.util.ArrayList;
import java.util.List;

public class DistrictCompanion {


    String CompID;
    /**
     * Starts as an empty list, so the getter returns null only if null was passed to the setter;
     * both setters replace the list reference rather than copying it.
     */
    List<CompanionMember> mCompanionMember = new ArrayList();
    List<FamilyAndVisit> mFamVisit = new ArrayList();
    /**
     * Boxed Boolean: null until setallReported runs, so unboxing it earlier throws
     * NullPointerException.
     */
    Boolean allReported;


    public void  setallReported(Boolean data) {
        allReported = data;

    }

    public Boolean getallReported(){
        return allReported;

    }

    public void  setmFamVisit(List<FamilyAndVisit> data) {
        mFamVisit = data;

    }

    public List<FamilyAndVisit> getmFamVisit(){
        return mFamVisit;

    }

    public void  setCompID(String data) {
        CompID = data;

    }
    public void   setCompanionMember(List<CompanionMember> data){
        mCompanionMember = data;

    }
    public String getCompID(){
        return CompID;

    }

    public List<CompanionMember> getCompanionMember(){
        return mCompanionMember;
    }
}
