/*
 * Holds a name and a favourite flag; both fields are public, so the setters and getters are
 * optional ways to reach them.
 */
package com.cynetor.HomeTeaching.Models;

public class CompanionShipItem{

    public String name;
    public boolean favourite;

    public void  setName(String sName) { this.name = sName;}
    public void  setFavourite(boolean b) { this.favourite = b;}

    public String getName() { return this.name;}
    public boolean getFavourite() { return this.favourite;}


}
