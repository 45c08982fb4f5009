/*
 * Links one DistrictCompanion with one FamilyAndVisit, both held by reference and null until their
 * setters run.
 */
package com.cynetor.HomeTeaching.Models;

public class ReportingScreenModel {


    DistrictCompanion mCompanion;
    FamilyAndVisit mFamVisit;


    public void   setDistrictCompanion(DistrictCompanion data){
        mCompanion = data;

    }

    public DistrictCompanion getDistrictCompanion(){
        return mCompanion;

    }

    public void   setFamilyAndVisit(FamilyAndVisit data){
        mFamVisit = data;

    }

    public FamilyAndVisit getFamilyAndVisit(){
        return mFamVisit;

    }

}
