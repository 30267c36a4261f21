/*
 * Pairs a client code and id with a display name, built by hand through the constructor or read by
 * Gson. toString returns only clientName, so two clients with equal names look the same in a list.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class ClientType {

    @SerializedName("ClientCode")
    private String clientCode;

    /**
     * clientTypeId has no getter, so it is reachable only when the object is serialized or read by
     * reflection.
     */
    @SerializedName("ClientTypeId")
    private int clientTypeId;

    @SerializedName("ClientName")
    private String clientName;

    public ClientType(String clientCode, int clientTypeId, String clientName) {
        this.clientCode = clientCode;
        this.clientTypeId = clientTypeId;
        this.clientName = clientName;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * The purpose spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return clientName;
    }
}
