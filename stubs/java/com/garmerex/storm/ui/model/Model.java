// Stand-in for the Storm UI library's base model (every JSON object names its "class").
package com.garmerex.storm.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Model implements Serializable {
    @SerializedName("class")
    protected String className;

    public String getClassName() {
        return className;
    }
}
