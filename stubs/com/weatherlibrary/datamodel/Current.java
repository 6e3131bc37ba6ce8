/*
 * Stand-in for the weather library's data model (com.weatherlibrary.datamodel), which no registry serves:
 * the current weather, parsed by Gson from the "current" object of the weather JSON.
 */
package com.weatherlibrary.datamodel;

import com.google.gson.annotations.SerializedName;

public class Current {
    @SerializedName("temp_c")
    private double tempC;
    @SerializedName("temp_f")
    private double tempF;
    private Condition condition;

    public double getTempC() {
        return tempC;
    }

    public double getTempF() {
        return tempF;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }
}
