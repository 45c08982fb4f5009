/*
 * Holds a name, comments and two flags, correct and wrong; all fields are public, so the accessors
 * are optional.
 */
package com.cynetor.HomeTeaching.Models;

public class FamilyItem {

    public  String name;
    public String comments;
    /**
     * The two flags are independent, so nothing here stops both being true or both false at once.
     */
    public boolean correct;
    public boolean wrong;

    public void  setName(String sName) { this.name = sName;}
    public void  setComments(String sComments) { this.comments = sComments;}
    public void  setCorrect(boolean b) { this.correct = b;}
    public void  setWrong(boolean b) { this.wrong = b;}

    public String getName() { return this.name;}
    public String getComments() { return this.comments;}
    public boolean getCorrect(){
        return this.correct;
    }
    public boolean getWrong(){
        return this.wrong;
    }
}
