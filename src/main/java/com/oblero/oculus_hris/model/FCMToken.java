/*
 * Outgoing body that carries a push token with the device type, employee id and device identifier.
 * With no getters, the fields are read only when Gson writes them under the keys shown.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class FCMToken {

    @SerializedName("DeviceType")
    private String deviceType;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("Imei")
    private String imei;

    @SerializedName("Token")
    private String token;

    public FCMToken(String deviceType, String employeeId, String imei, String token) {
        this.deviceType = deviceType;
        this.employeeId = employeeId;
        this.imei = imei;
        this.token = token;
    }
}
