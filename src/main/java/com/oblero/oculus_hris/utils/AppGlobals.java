/*
 * Holds app-wide constants: server base URLs, SharedPreferences file names and keys, storage
 * folder names, database name and version, and integer codes for answer types, list modes,
 * incident actions, moods and request types. Several groups reuse the same numbers; for example
 * RADIO_BUTTON, SINGLE and SEARCH_LIST are all 1. A code therefore only has meaning alongside the
 * field it is compared with.
 */
package com.oblero.oculus_hris.utils;

public class AppGlobals {

    /**
     * Ends in a slash, so relative paths joined to it should not start with one.
     */
    public static final String BASE_URL = "http://10.27.4.132:82/";
    /**
     * Ends with the id query parameter, so a file id is appended directly to form the full
     * request.
     */
    public static final String BASE_URL_CANDIDATE = "https://careers.example/api/jobs/GetFileById?id=";

    public static final String IS_LOGGED_IN = "LOGGED_IN";

    public static final String AUTH_TOKEN               = "AUTH_TOKEN";
    public static final String EMPLOYEE_ID              = "EMPLOYEE_ID";
    public static final String EMPLOYEE_NAME            = "EMPLOYEE_NAME";
    public static final String EMPLOYEE_PROFILE_IMAGE   = "EMPLOYEE_PROFILE_IMAGE";
    public static final String USER_SESSION             = "USER_SESSION";
    public static final String ENCRYPTION_TOKEN         = "ENCRYPTION_TOKEN";

    /**
     * Name of the preferences file shared by the services, which keep the Firebase token and the
     * scheduler flag in it.
     */
    public static final String EMPLOYEE_LOGGEDIN_PREF = "EMPLOYEE_LOGGEDIN_PREF";
    public static final String EMPLOYEE_REGISTRATION_PREF = "EMPLOYEE_REGISTRATION_PREF";
    public static final String EMPLOYEE_SETTINGS_PREF = "EMPLOYEE_SETTINGS_PREF";

    public static final String VOICE_COMMENT_FOLDER = "Voice_Comments";
    public static final String PAYSLIP_FOLDER = "Payslip";
    public static final String MAIN_FOLDER = "oculus_HRIS_ITRK";

    // Database Constants
    public static final String DATABASE_NAME = "oculus.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Answer-selection codes. MULTIPLE shares the value 2 with FREE_TEXT and SUBORDINATE_LIST, so
     * these sets cannot be told apart by value alone.
     */
    public static final int RADIO_BUTTON = 1;
    public static final int MULTIPLE = 2;

    public static final int SINGLE = 1;
    public static final int SEQUENTIAL = 3;

    // Question Type ID
    public static final int FREE_TEXT = 2;

    public static final int SEARCH_LIST = 1;
    public static final int SUBORDINATE_LIST = 2;
    public static final int PERFORMANCE_EMPLOYEE_LIST = 3;


    public static final int SAVE_OR_EDIT_CRITICAL = 1;
    public static final int DELETE_CRITICAL = 2;

    // Preference keys
    public static final String RSM_REGION_ID = "RSM_REGION_ID";
    public static final String FEEDBACK_DATE = "FEEDBACK_DATE";
    public static final String IS_SHOW_SEARCH_INTRO = "IS_SHOW_SEARCH_INTRO";
    /**
     * ShowWeeklyFeedbackWorker sets this to true on its first run. While it is true, each run of
     * that worker posts the weekly notification.
     */
    public static final String IS_SCHEDULER_RUNNING = "IS_SCHEDULER_RUNNING";
    public static final String WEEKLY_FEEDBACK_WORK = "WEEKLY_FEEDBACK_WORK";
    public static final String WEEKLY_FEEDBACK_DATE = "WEEKLY_FEEDBACK_DATE";

    public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";

    /**
     * Mood values stored in Mood records. WeeklyFeedbackActionReceiver falls back to HAPPY_MOOD
     * when the intent has no extras.
     */
    public static final int HAPPY_MOOD = 1;
    public static final int USUAL_MOOD = 2;
    public static final int SAD_MOOD = 3;

    /**
     * Kind of mood record; WeeklyFeedbackActionReceiver always stores WEEKLY_MOOD.
     */
    public static final int DAILY_MOOD = 1;
    public static final int WEEKLY_MOOD = 2;

    //Badge
    public static final String BADGE_COUNT = "BADGE_COUNT";
    public static final String BADGE_SURVEY = "BADGE_SURVEY";
    public static final String BADGE_TASK = "BADGE_TASK";
    public static final String BADGE_UPCOMING = "BADGE_UPCOMING";
    public static final String BADGE_ANNOUNCEMENT = "BADGE_ANNOUNCEMENT";
    public static final String BADGE_LEAVE_APPROVAL = "BADGE_LEAVE_APPROVAL";

    public static final int ATTENDANCE_ADJUSTMENT = 1;
    public static final int SHORT_LEAVE = 2;
    public static final int OUTSTATION_MOVEMENT = 3;
    public static final int OUTSTATION_ONSITE_CLIENT = 4;
    public static final int LEAVE = 5;
    public static final int CPL = 6;
}
