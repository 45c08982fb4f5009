/*
 * Pairs one Family with one Visit, both held by reference and null until their setters run.
 */
package com.cynetor.HomeTeaching.Models;

public class FamilyAndVisit{

    Family mFamily;
    Visit mVisit;

    public void   setVisit(Visit mData){
        mVisit = mData;

    }

    public Visit getVisit(){
      return  mVisit ;

    }
    public void   setFamily(Family mData){
        mFamily = mData;

    }

    public Family getFamily(){
        return  mFamily ;

    }
}
