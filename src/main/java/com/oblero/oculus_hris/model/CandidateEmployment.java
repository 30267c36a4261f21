/*
 * Holds one past job of a candidate as read from JSON. Gson fills each private field from the key
 * named in its SerializedName, since no constructor or setter assigns them, and the getters only
 * hand the values back.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class CandidateEmployment {

    @SerializedName("Designation")
    private String designation;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("CompanyBusiness")
    private String companyBusiness;

    @SerializedName("DepartmentName")
    private String departmentName;

    /**
     * The from and to dates stay strings exactly as sent, and nothing here parses or checks their
     * format, so any parsing is left to whoever reads them.
     */
    @SerializedName("FromDate")
    private String fromDate;

    @SerializedName("ToDate")
    private String toDate;

    @SerializedName("ExperienceYear")
    private String experienceYear;

    @SerializedName("JobDescription")
    private String jobDescription;

    public String getDesignation() {
        return designation;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyBusiness() {
        return companyBusiness;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getExperienceYear() {
        return experienceYear;
    }

    public String getJobDescription() {
        return jobDescription;
    }
}
