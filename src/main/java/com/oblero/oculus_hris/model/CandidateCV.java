/*
 * The CV body returned by getCandidateCV, with contact fields and a list of past employments. Gson
 * leaves a field null when the JSON omits it, so employments can be null as well as empty, and the
 * viewer checks both cases.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CandidateCV {

    @SerializedName("Email")
    private String email;

    @SerializedName("ContactNo")
    private String contactNo;

    @SerializedName("Address")
    private String address;

    @SerializedName("Employments")
    private List<CandidateEmployment> employments;

    public String getEmail() {
        return email;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getAddress() {
        return address;
    }

    public List<CandidateEmployment> getEmployments() {
        return employments;
    }
}
