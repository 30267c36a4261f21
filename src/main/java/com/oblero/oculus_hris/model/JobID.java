/*
 * Pairs a job's numeric id with its code string, both filled only by Gson from JSON.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class JobID {

    @SerializedName("JobId")
    private int jobId;

    @SerializedName("JobCode")
    private String jobCode;

    public int getJobId() {
        return jobId;
    }

    public String getJobCode() {
        return jobCode;
    }
}
