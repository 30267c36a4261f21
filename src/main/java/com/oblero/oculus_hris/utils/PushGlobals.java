/*
 * Defines the integer push-notification type codes carried in a message's "type" field, plus two
 * negative action codes for notifications the app triggers itself. FirebaseMessageService parses
 * the type to an int and passes it to Util.showNotification. ShowWeeklyFeedbackWorker passes
 * ACTION_WEEKLY_FEEDBACK.
 */
package com.oblero.oculus_hris.utils;

public class PushGlobals {
    public static final String IS_PUSH = "IS_PUSH";

    public static final int PUSH_MESSAGE = 1;
    public static final int PUSH_LEAVE = 2;
    public static final int PUSH_DAY_OFF = 3;
    public static final int PUSH_VEHICLE_REQUISITION = 4;
    public static final int PUSH_ATTENDANCE_ADJUSTMENT = 5;
    public static final int PUSH_OUTSTATION = 6;
    public static final int PUSH_MOVEMENT = 7;
    public static final int PUSH_BIRTHDAY_WISH = 8;
    public static final int PUSH_EID_FESTIVAL_WISH = 9;
    public static final int PUSH_DURGA_PUJA_WISH = 10;
    public static final int PUSH_BUDDHA_PURNIMA_WISH = 11;
    public static final int PUSH_NEW_YEAR_WISH = 12;
    public static final int PUSH_BANGLA_NOBOBORSHO_WISH = 13;
    public static final int PUSH_CONFIRMATION_REMINDER = 14;
    public static final int PUSH_HR_REMINDER = 15;
    public static final int PUSH_MARRIAGE_DAY_WISH = 16;
    public static final int PUSH_ABSENT_REMINDER = 17;
    public static final int PUSH_LATE_PRESENT_REMINDER = 18;
    public static final int PUSH_ATTENDANCE_SUMMARY_REMINDER = 19;
    public static final int PUSH_EARLY_EXIT_REMINDER = 20;
    public static final int PUSH_OUT_PUNCH_MISSING_REMINDER = 21;
    public static final int PUSH_DRIVING_LICENCE_EXPIRY_REMINDER = 22;
    public static final int PUSH_VEHICLE_FITNESS_EXPIRY_REMINDER = 23;
    public static final int PUSH_VEHICLE_INSURANCE_EXPIRY_REMINDER = 24;
    public static final int PUSH_VEHICLE_TAX_EXPIRY_REMINDER = 25;
    public static final int PUSH_RETIREMENT_REMINDER = 26;
    public static final int PUSH_CONTACT_END_REMINDER = 27;
    public static final int PUSH_PENDING_LEAVE_APPROVAL_REMINDER = 28;
    /**
     * The codes are not contiguous: 29 is skipped here, and no constant uses 38, 39, 40, 42 or 45.
     */
    public static final int PUSH_BUDGETING = 30;
    public static final int PUSH_ABSENT_SUMMERY_REMINDER = 31;
    public static final int PUSH_LATE_SUMMERY_REMINDER = 32;
    public static final int PUSH_EARLY_EXIT_SUMMERY_REMINDER = 33;
    public static final int PUSH_RECRUITMENT_MANPOWER_PLANNING = 34;
    public static final int PUSH_RECRUITMENT_MANPOWER_REQUISITION = 35;
    public static final int PUSH_COMPENSATORY_LEAVE_CERTIFICATE = 36;
    public static final int PUSH_BUDDY_TRACKER = 37;
    /**
     * From here on the codes 41 to 51 are declared out of numeric order, but no two constants in
     * the class share a value.
     */
    public static final int PUSH_HR_SERVICE_REQUEST = 51;
    public static final int PUSH_EMAIL_FOR_APPLICANT = 44;
    public static final int PUSH_EMPLOYEE_EMAIL = 43;
    public static final int PUSH_APPLICANT_ENTRY_FORM = 41;
    public static final int PUSH_APPLICANT_JOINING_REMINDER_NOTIFICATION = 47;
    public static final int PUSH_JOINING_REMINDER_STAKE_HOLDER_NOTIFICATION = 48;
    public static final int PUSH_TENX_JOURNEY_NOTIFICATION = 49;
    public static final int PUSH_ONBOARDING_TRACKER_NOTIFICATION = 46;
    public static final int PUSH_SALARY_NOTIFICATION = 50;

    //Action Open Splash
    public static final int ACTION_OPEN_SPLASH = -100;
    /**
     * Both action codes are negative, so they cannot clash with the positive push codes above.
     * ACTION_OPEN_SPLASH is the type FirebaseMessageService uses when a message carries none.
     */
    public static final int ACTION_WEEKLY_FEEDBACK = -101;
}
