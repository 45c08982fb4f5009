/*
 * Holds one user's account details as strings: id, names, password, group id, email, phone, admin,
 * report tools, linked flag and date added. Every setter stores its argument unchanged, with no
 * validation, and every field is null until set.
 */
package com.cynetor.HomeTeaching.Models;

public class UserInfo {

    String userId;
    String firstName;
    String lastName;
    /**
     * Kept in the same plain String form as the other fields, and getpassword returns it exactly
     * as stored.
     */
    String password;
    String groupId;
    String email;
    String phone;
    /**
     * admin, reportTools and linked are strings rather than booleans, so what marks a user as
     * admin or linked depends on the text callers store.
     */
    String admin;
    String reportTools;
    String linked;
    /**
     * Unparsed text; no date format is checked or converted.
     */
    String dateAdded;


    public void setUserID(String data){
        userId = data;

    }
    public void setfirstName(String data){
        firstName = data;

    }
    public void setlastName(String data){
        lastName = data;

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

    public void setpassword(String data){
        password = data;

    }
    public String getpassword(){
        return  password;

    }

    public void setgroupId(String data){
        groupId = data;

    }
    public String getgroupId(){
        return  groupId;

    }

    public void setemail(String data){
        email = data;

    }
    public String getemail(){
        return  email;

    }

    public void setphone(String data){
        phone = data;

    }
    public String getphone(){
        return  phone;

    }
    public void setadmin(String data){
        admin = data;

    }
    public String getadmin(){
        return  admin;

    }
    public void setreportTools(String data){
        reportTools = data;

    }
    public String getreportTools(){
        return  reportTools;

    }

    public void setlinked(String data){
        linked = data;

    }
    public String getlinked(){
        return  linked;

    }

    public void setdateAdded(String data){
        dateAdded = data;

    }
    public String getdateAdded(){
        return  dateAdded;

    }

}
