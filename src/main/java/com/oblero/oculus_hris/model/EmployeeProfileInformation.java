/*
 * Holds an employee's full profile as read from JSON. Gson fills each private field from the key
 * named in its SerializedName, and the getters only return them, since nothing else in the class
 * assigns a value. Every field is a String, so dates, phone numbers and ids arrive and leave in
 * whatever form the server sent.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Being Serializable, a whole profile can be put into an Intent extra or Bundle and read back in
 * another screen; String fields need no extra work from Java serialization.
 */
public class EmployeeProfileInformation implements Serializable {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("EmployeeName")
    private String employeeName;

    @SerializedName("Designation")
    private String designation;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("ContactNo")
    private String contactNo;

    @SerializedName("BranchName")
    private String branchName;

    @SerializedName("DepartmentName")
    private String departmentName;

    @SerializedName("DivisionName")
    private String divisionName;

    /**
     * A key absent from the JSON leaves its field null, so each getter can return null and display
     * code has to allow for it.
     */
    @SerializedName("RSMRegionName")
    private String rsmRegionName;

    @SerializedName("RSMManager")
    private String rsmManager;

    @SerializedName("SalesManager")
    private String salesManager;

    @SerializedName("PSOLocationName")
    private String psoLocationName;

    /**
     * The three dates stay strings as sent; nothing here parses them, so comparing or formatting
     * them is left to the caller.
     */
    @SerializedName("EmploymentDate")
    private String employmentDate;

    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    @SerializedName("DateOfConfirmation")
    private String dateOfConfirmation;

    @SerializedName("EmergencyContactName")
    private String emergencyContactName;

    @SerializedName("EmergencyContactNo")
    private String emergencyContactNo;

    @SerializedName("OfficialEmail")
    private String officialEmail;

    @SerializedName("BloodGroup")
    private String bloodGroup;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public String getRSMRegionName() {
        return rsmRegionName;
    }

    public String getRSMManager() {
        return rsmManager;
    }

    public String getSalesManager() {
        return salesManager;
    }

    public String getPSOLocationName() {
        return psoLocationName;
    }

    public String getEmploymentDate() {
        return employmentDate;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfConfirmation() {
        return dateOfConfirmation;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactNo() {
        return emergencyContactNo;
    }

    public String getOfficialEmail() {
        return officialEmail;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }
}
