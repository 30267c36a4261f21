package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

/**
 * An approver's action on an application: RefId is the application, NextStateId the state the
 * chosen button leads to, RefType the application type (5 for a leave).
 */
public class ActionMethod {

    @SerializedName("RefId")
    public int RefId;

    @SerializedName("NextStateId")
    public int NextStateId;

    @SerializedName("Remarks")
    public String Remarks;

    @SerializedName("ApproverEmpId")
    public String ApproverEmpId;

    @SerializedName("ApplicantEmpId")
    public String ApplicantEmpId;

    @SerializedName("RefType")
    public int RefType;

    @SerializedName("ActionName")
    public String ActionName;

}
