/*
 * Holds three string values for a pie chart: taught, not taught and unreported. They are kept as
 * text, so turning them into numbers falls to whoever reads them, and each is null until set.
 */
package com.cynetor.HomeTeaching.Models;

public class CustomPieChart {

    String taught;
    String notTaught;
    String unReported;


    public void  setTaught(String data) {
        taught = data;

    }

    public String getTaught(){
        return taught;

    }

    public void  setnotTaught(String data) {
        notTaught = data;

    }

    public String getnotTaught(){
        return notTaught;

    }

    public void  setunReported(String data) {
        unReported = data;

    }

    public String getunReported(){
        return unReported;

    }

}
