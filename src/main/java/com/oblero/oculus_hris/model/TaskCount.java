/*
 * Holds a set of integer counts that Gson fills from a JSON object, one field per key named in its
 * @SerializedName annotation. The counts fall into two groups: attendance day tallies (present,
 * absent, late, leave, holidays, weekends, working days), and tallies of items by state or by
 * pending type. Any key missing from the JSON leaves its field at the int default of 0, so a zero
 * cannot be told apart from an absent key. Each field has a plain getter and setter with no
 * checks, so negative or any other int values pass through unchanged.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes these fields by reflection and does not call the setters, so logic added to a setter
 * would not run during parsing.
 */
public class TaskCount {

    /**
     * Key strings must match the JSON exactly, including capitals; a mismatch leaves the field at
     * 0 without any error.
     */
    @SerializedName("AbsentDays")
    private int absentDays;

    @SerializedName("Approved")
    private int approved;

    @SerializedName("AttendancePending")
    private int attendancePending;

    @SerializedName("Canceled")
    private int canceled;

    /**
     * The Java name reverses the key's word order, so the accessors are getPendingCpl and
     * setPendingCpl while the JSON key stays CplPending.
     */
    @SerializedName("CplPending")
    private int pendingCpl;

    @SerializedName("Draft")
    private int draft;

    @SerializedName("EarlyExit")
    private int earlyExit;

    @SerializedName("Holidays")
    private int holidays;

    @SerializedName("LateDays")
    private int lateDays;

    @SerializedName("LeaveDays")
    private int leaveDays;

    @SerializedName("LeavePending")
    private int leavePending;


    /**
     * The key is matched exactly as spelled here, so changing its spelling would stop this count
     * from being read.
     */
    @SerializedName("ManPowerPlaningPending")
    private int manPowerPlaningPending;

    @SerializedName("ManPowerRequisitionPending")
    private int manPowerRequisitionPending;


    @SerializedName("MovementPending")
    private int movementPending;

    @SerializedName("NoOutPunch")
    private int noOutPunch;

    /**
     * OutStation has a capital S, unlike OutstationPending below; they are distinct keys feeding
     * separate fields.
     */
    @SerializedName("OutStation")
    private int outstation;

    @SerializedName("OutstationPending")
    private int outstationPending;

    /**
     * Pending is read as its own key and is not computed from the more specific pending counts in
     * this class.
     */
    @SerializedName("Pending")
    private int pending;

    @SerializedName("PresentDays")
    private int presentDays;

    @SerializedName("Rejected")
    private int rejected;

    @SerializedName("SurveyPending")
    private int surveyPending;

    @SerializedName("WaitingAuthorization")
    private int waitingAuthorization;

    @SerializedName("WeekendDays")
    private int weekendDays;

    @SerializedName("WorkingDays")
    private int workingDays;

    /**
     * Getters return the stored value directly, so before parsing or setting, each one returns 0.
     */
    public int getAbsentDays() {
        return absentDays;
    }

    public void setAbsentDays(int absentDays) {
        this.absentDays = absentDays;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getAttendancePending() {
        return attendancePending;
    }

    public void setAttendancePending(int attendancePending) {
        this.attendancePending = attendancePending;
    }

    public int getCanceled() {
        return canceled;
    }

    public void setCanceled(int canceled) {
        this.canceled = canceled;
    }

    public int getPendingCpl() {
        return pendingCpl;
    }

    public void setPendingCpl(int pendingCpl) {
        this.pendingCpl = pendingCpl;
    }

    public int getDraft() {
        return draft;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public int getEarlyExit() {
        return earlyExit;
    }

    public void setEarlyExit(int earlyExit) {
        this.earlyExit = earlyExit;
    }

    public int getHolidays() {
        return holidays;
    }

    public void setHolidays(int holidays) {
        this.holidays = holidays;
    }

    public int getLateDays() {
        return lateDays;
    }

    public void setLateDays(int lateDays) {
        this.lateDays = lateDays;
    }

    public int getLeaveDays() {
        return leaveDays;
    }

    public void setLeaveDays(int leaveDays) {
        this.leaveDays = leaveDays;
    }

    public int getLeavePending() {
        return leavePending;
    }

    public void setLeavePending(int leavePending) {
        this.leavePending = leavePending;
    }

    public int getManPowerPlaningPending() {
        return manPowerPlaningPending;
    }

    public void setManPowerPlaningPending(int manPowerPlaningPending) {
        this.manPowerPlaningPending = manPowerPlaningPending;
    }

    public int getManPowerRequisitionPending() {
        return manPowerRequisitionPending;
    }

    public void setManPowerRequisitionPending(int manPowerRequisitionPending) {
        this.manPowerRequisitionPending = manPowerRequisitionPending;
    }

    public int getMovementPending() {
        return movementPending;
    }

    public void setMovementPending(int movementPending) {
        this.movementPending = movementPending;
    }

    public int getNoOutPunch() {
        return noOutPunch;
    }

    public void setNoOutPunch(int noOutPunch) {
        this.noOutPunch = noOutPunch;
    }

    public int getOutstation() {
        return outstation;
    }

    public void setOutstation(int outstation) {
        this.outstation = outstation;
    }

    public int getOutstationPending() {
        return outstationPending;
    }

    public void setOutstationPending(int outstationPending) {
        this.outstationPending = outstationPending;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getPresentDays() {
        return presentDays;
    }

    public void setPresentDays(int presentDays) {
        this.presentDays = presentDays;
    }

    public int getRejected() {
        return rejected;
    }

    public void setRejected(int rejected) {
        this.rejected = rejected;
    }

    public int getSurveyPending() {
        return surveyPending;
    }

    public void setSurveyPending(int surveyPending) {
        this.surveyPending = surveyPending;
    }

    public int getWaitingAuthorization() {
        return waitingAuthorization;
    }

    public void setWaitingAuthorization(int waitingAuthorization) {
        this.waitingAuthorization = waitingAuthorization;
    }

    public int getWeekendDays() {
        return weekendDays;
    }

    public void setWeekendDays(int weekendDays) {
        this.weekendDays = weekendDays;
    }

    public int getWorkingDays() {
        return workingDays;
    }

    /**
     * Like the other setters, this stores the value as given, and nothing checks it against the
     * other day tallies it sits alongside.
     */
    public void setWorkingDays(int workingDays) {
        this.workingDays = workingDays;
    }
}
