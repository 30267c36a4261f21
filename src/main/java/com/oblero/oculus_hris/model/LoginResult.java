package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

/**
 * token is empty unless the password matched; message says why.
 */
public class LoginResult {

    @SerializedName("Token")
    private String token;

    @SerializedName("Message")
    private String message;

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
