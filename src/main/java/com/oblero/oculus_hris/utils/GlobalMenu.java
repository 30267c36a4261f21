/*
 * Defines the string keys for the app's menu entries. Several values differ from their constant
 * names; for example SEARCH is "EmployeeDirectory" and SUBORDINATE is "DirectReportee". Matching
 * therefore has to use the string values, not the Java names.
 */
package com.oblero.oculus_hris.utils;

public class GlobalMenu {
    public static final String PUNCH = "Punch";
    public static final String ATTENDANCE_MENU = "Attendance";
    public static final String ROUTE_PLAN = "RoutePlan";
    public static final String ANNOUNCEMENT = "Announcement";
    public static final String PROFILE = "Profile";
    public static final String CRITICAL_INCIDENT_DIARY = "CriticalIncidentDiary";
    public static final String SURVEY = "Survey";
    public static final String SEARCH = "EmployeeDirectory";
    public static final String SUBORDINATE = "DirectReportee";
    public static final String MY_TASK = "MyTask";
    public static final String UPCOMING = "Upcoming";
    public static final String LEAVE_MENU = "Leave";
    public static final String LEAVE_APPLICATION = "LeaveApplication";
    public static final String INTERVIEW_RATING = "InterviewRating";
    public static final String CPL_CERTIFICATE = "CompensatoryLeaveCertificate";
    public static final String LEAVE_APPROVAL = "LeaveApproval";
    public static final String DEALER_REGISTRATION = "Dealer";
    public static final String OUTSTATION = "Outstation";
    public static final String LOGOUT = "Logout";
    public static final String ATTENDANCE_HISTORY = "MyAttendance";
    public static final String RECRUITMENT = "Recruitment";
    /**
     * Unlike the other entries, this value is in upper snake case and equals the constant's own
     * name.
     */
    public static final String INTERVIEW_RATING_HISTORY = "INTERVIEW_RATING_HISTORY";
    public static final String PAYSLIP = "Payslip";
}
