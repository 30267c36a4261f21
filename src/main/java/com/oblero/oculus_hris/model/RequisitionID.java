/*
 * Pairs a requisition's numeric reference with its reference code, both filled only by Gson from
 * the JSON keys shown.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class RequisitionID {

    @SerializedName("ReferenceNumber")
    private int referenceNumber;

    @SerializedName("ReferenceCode")
    private String referenceCode;

    public int getReferenceNumber() {
        return referenceNumber;
    }

    public String getReferenceCode() {
        return referenceCode;
    }
}
