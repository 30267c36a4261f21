/*
 * The server's generic reply to write calls, holding a numeric Code and a Message text. Code reads
 * as 0 if the JSON omits it.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseMessage {

    @SerializedName("Code")
    private int code;

    @SerializedName("Message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
