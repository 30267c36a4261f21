/*
 * One workflow button: the label to show and the state id that choosing it moves the application
 * to, which the ActionMethod then carries as NextStateId.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class ButtonAction {

    @SerializedName("ActionName")
    private String actionName;

    @SerializedName("NextStateId")
    private int nextStateId;

    public String getActionName() {
        return actionName;
    }

    public int getNextStateId() {
        return nextStateId;
    }
}
