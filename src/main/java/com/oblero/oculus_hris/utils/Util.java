/*
 * Static helpers shared by the app's screens and services. They parse date strings in the server's
 * several formats and reformat them for display, turn bitmaps into Base64 JPEG text and back, run
 * strings through AES, and read device details, network state and screen density. The two Retrofit
 * calls get their client from the base URL, auth token and IMEI in the logged-in preferences, all
 * read at call time. Push categories are mapped to target screens and posted on a high-importance
 * channel, and a weekly WorkManager job and a three-button mood notification handle feedback. The
 * only shared state is one Handler that runs delayed work.
 */
package com.oblero.oculus_hris.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.activities.MyTaskActivity;
import com.oblero.oculus_hris.activities.SplashScreenActivity;
import com.oblero.oculus_hris.activities.UpComingActivity;
import com.oblero.oculus_hris.activities.attendance.AttendanceHistoryActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApprovalListActivity;
import com.oblero.oculus_hris.activities.recruitment.InterviewRatingActivity;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.FCMToken;
import com.oblero.oculus_hris.model.LeaveApply;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.recording.recorder_model.AudioChannel;
import com.oblero.oculus_hris.recording.recorder_model.AudioSampleRate;
import com.oblero.oculus_hris.services.ShowWeeklyFeedbackWorker;
import com.oblero.oculus_hris.services.WeeklyFeedbackActionReceiver;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import omrecorder.AudioSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Util {

    /**
     * Show a toast.
     * @param context
     * @param message
     * @param longDuration
     */
    public static void showToast(Context context, String message, boolean longDuration){
        int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Toast.makeText must run on a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Method to check Network connection.
     * @param mContext
     * @return
     */
    public static boolean haveNetworkConnection(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as offline, and so does a
        // network that exists but is still connecting, because isConnected is then false.
        if(cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }
       return false;
    }

    /**
     * Method to check GPS is enabled or not.
     * @param context
     * @return
     */
    public static boolean isGPSEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only whether the GPS provider is switched on in settings; it does not check
        // location permission or whether a fix is available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Parse Date and time to get difference and get after formatting
     * @param startDateTime
     * @return parsed string like 'x days ago'
     */
    public static String getDateTimeCountForTask(String startDateTime){
        //Current date time
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.getDefault());
        Date date = new Date();
        // The current time is formatted and parsed again with the same pattern, so both values
        // lose their milliseconds and are compared to the whole second.
        String currentDateTime = dateFormat.format(date);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.getDefault());
        Date date1 = null;
        Date date2 = null;
        try {
            // The input must use 12-hour time with an AM/PM marker that the default locale
            // recognises; if parsing fails, date1 stays null and the method returns an empty
            // string.
            date1 = sdf.parse(startDateTime);
            date2 = sdf.parse(currentDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date1 != null && date2 != null){
            long diffInMilli = date2.getTime() - date1.getTime();
            long timeInSeconds = diffInMilli / 1000;
            long hours, minutes, seconds, days;
            String dateFormatted = "";
            // Days are whole 24-hour blocks, not calendar days: 90061 seconds gives 1 day and so
            // "Yesterday", while 86399 seconds is still 0 days and gives "23 Hours ago".
            days = (timeInSeconds / 60) / 60 / 24;
            // Example: 7265 seconds splits into 2 hours, 1 minute and 5 seconds, and only the
            // largest non-zero unit is shown, so the result is "2 Hours ago".
            if (days < 1){
                hours = timeInSeconds / 3600; // calculate how many hours can a time contain
                timeInSeconds = timeInSeconds - (hours * 3600); // Remove the hours
                minutes = timeInSeconds / 60; // Calculating how many minutes it contains
                timeInSeconds = timeInSeconds - (minutes * 60); // Remove the minutes
                seconds = timeInSeconds; // All that remains are seconds
                if (hours < 1){
                    if (minutes < 1){
                        String pluralPostFix = (seconds == 1 ? " Second ago" : " Seconds ago");
                        dateFormatted = seconds + pluralPostFix;
                    }else{
                        String pluralPostFix = (minutes == 1 ? " Minute ago" : " Minutes ago");
                        dateFormatted = minutes + pluralPostFix;
                    }
                }else{
                    String pluralPostFix = (hours == 1 ? " Hour ago" : " Hours ago");
                    dateFormatted = hours + pluralPostFix;
                }
            }else{
                // Two or more whole days use a lowercase plural, so 172800 seconds gives "2 days
                // ago".
                if (days == 1){
                    dateFormatted = "Yesterday";
                }else{
                    String pluralPostFix = " days ago";
                    dateFormatted = days + pluralPostFix;
                }
            }
            return dateFormatted;
        }
        return "";
    }

    /**
     * Method to parse date time from "MM/dd/yyyy hh:mm:ss a" format
     * @param dateTime
     * @return parsed date time in 'dd MMM yyyy hh:mm:ss a' format
     */
    public static String parseDateForAttendanceApproval(String dateTime) {
        // Both patterns use the default locale, so the AM/PM marker must match that locale and MMM
        // prints a localized month abbreviation; a failed parse returns an empty string, while the
        // sibling parsers below return null.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
        Date date = null;
        String parsedDateTime = "";
        try {
            date = sdf1.parse(dateTime);
            parsedDateTime = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDateTime;
    }

    /**
     * Method to parse date time from "MM/dd/yyyy HH:mm:ss" format
     * @param date
     * @return parsed date time in 'dd MMM yyyy format'
     */
    public static String parseDateToddMMyyyy(String date) {
        // The input uses 24-hour time, and the time part is parsed but left out of the output; a
        // ParseException leaves parsedDate null, so callers must handle a null result.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
        Date mDate;
        String parsedDate = null;
        try {
            mDate = sdf1.parse(date);
            parsedDate = sdf2.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Takes a date-only "yyyy-MM-dd" value and prints "dd MMM yyyy" with the default locale's
     * month abbreviation; returns null when the text does not parse.
     */
    public static String parseDateToddMMyyyyForLeave(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
        Date mDate;
        String parsedDate = null;
        try {
            mDate = sdf1.parse(date);
            parsedDate = sdf2.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Method to parse date time from "MM/dd/yyyy HH:mm:ss" format
     * @param date
     * @return parsed date time in 'dd MMM' format
     */
    public static String parseDateToWithoutYear(String date) {
        // Takes the same input as parseDateToddMMyyyy but prints only the day and the localized
        // month abbreviation, without the year; returns null on failure.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM");
        Date mDate;
        String parsedDate = null;
        try {
            mDate = sdf1.parse(date);
            parsedDate = sdf2.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Method to parse date "yyyy-MM-ddTHH:mm:ss" format
     * @param date
     * @return parsed date in [dd MMM yyyy] format
     */
    public static String replaceAndParseDateToddMMyyyy(String date){
        // Every "T" in the string is replaced, not only the date-time separator, and then the
        // first yyyy-MM-dd group is reordered to MM/dd/yyyy to match the input pattern of
        // parseDateToddMMyyyy. A null date throws NullPointerException here.
        date = date.replace("T", " ");
        date = date.replaceFirst("(\\d{4})-(\\d{2})-(\\d{2})", "$2/$3/$1");
        // DateFormat.parse(String) ignores text after the match, so trailing fractional seconds or
        // a zone suffix still parse; a value with no time part fails and returns null.
        return parseDateToddMMyyyy(date);
    }

    /**
     * Method to parse date time from "MM/dd/yyyy HH:mm:ss" format
     * @param date
     * @return parsed date time in [dd MMM yyyy hh:mm aa] format
     */
    public static String parseDateToddMMyyyyHm(String date) {
        // Reads 24-hour input and prints 12-hour time with an AM/PM marker, dropping the seconds;
        // returns null when parsing fails.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
        Date mDate;
        String parsedDate = null;
        try {
            mDate = sdf1.parse(date);
            parsedDate = sdf2.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Method to convert bitmap into Base64 string.
     * @param image
     * @return Base64 String
     */
    public static String convertBase64Image(Bitmap image){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels lose their transparency; quality 100
        // keeps the most detail but gives the largest string.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline, so the
        // text spans several lines and its length counts those characters.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * The quality goes straight to Bitmap.compress, which accepts 0 to 100; lower values give
     * shorter strings and less detail.
     */
    public static String convertBase64ImageByQualtity(Bitmap image, int quality){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Uses a fixed quality of 50, halfway between full quality and the smallest output.
     */
    public static String convertBase64ImageMed(Bitmap image){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }


    /**
     * Method to get file size in MB or in KB from Base64 string.
     * @param base64String
     * @return file size in provided unit (KB or MB)
     */
    public static long getFileSizeInMBOrKB(String base64String, boolean isFileSizeInKB){
        // Measures the length of the Base64 text, which is about four thirds of the decoded byte
        // count, using integer division: 3,000,000 characters give 2929 KB and then 2 MB, and
        // anything under 1,048,576 characters reports 0 MB.
        long sizeInKB = base64String.length() / 1024L;
        return isFileSizeInKB ? sizeInKB : sizeInKB / 1024;
    }

    /**
     * Method to get the IMEI number. It is unique to every android device.
     * @param context
     * @return IMEI (as String)
     */
    public static String getIMEI(Context context){
        String imei = "";
        // From Android 10 on, non-privileged apps cannot read this identifier, so the method
        // returns the empty string without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return imei;
        }
        // Without READ_PHONE_STATE the method also returns empty. With the permission, it uses
        // getImei from API 26 and getDeviceId below that, and keeps the empty value when the
        // manager returns null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (telephonyManager.getImei() == null){

                }else{
                    imei = telephonyManager.getImei();
                }
            }else{
                if (telephonyManager.getDeviceId() == null){
                }else{
                    imei = telephonyManager.getDeviceId();
                }
            }
        }
        return imei;
    }

    /**
     * Method to get the current date.
     * @return string value of current date.
     */
    public static String getCurrentDate(){
        Date currentDate = Calendar.getInstance().getTime();
        // The date comes out as numeric dd-MM-yyyy in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(currentDate);
    }

    /**
     * Method to get the current date time in server format.
     * @return string value of current date time.
     */
    public static String getCurrentDateForServer(){
        Date currentDate = Calendar.getInstance().getTime();
        // Uses 24-hour MM/dd/yyyy HH:mm:ss, the same pattern that parseDateToddMMyyyy reads back.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        return df.format(currentDate);
    }

    /**
     * Provides current date for attendance records for server
     * @return todays/current date of this format -> MM/dd/yyyy HH:mm:ss
     */
    public static String getAttendanceDateForServer(){
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        return df.format(currentDate);
    }

    /**
     * Method to get the current month.
     * @return string value of current month.
     */
    public static String getCurrentMonth(){
        Date currentDate = Calendar.getInstance().getTime();
        // Pattern "M" gives the month number from 1 to 12 without padding, so March is "3", not
        // "03".
        SimpleDateFormat df = new SimpleDateFormat("M", Locale.getDefault());
        return df.format(currentDate);
    }

    /**
     * Method to get the current year
     * @return string value of current year.
     */
    public static String getCurrentYear(){
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.getDefault());
        return df.format(currentDate);
    }

    /**
     * Decodes base 64 string to bitmap.
     * @param base64String
     * @return bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String base64String){
        // Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory
        // returns null when the bytes are not a decodable image.
        byte[] imageAsBytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    /**
     * Get date format with constant format.
     * @param date
     * @return dd-MMM-yyyy format
     */
    public static String GetDateFormat(Date date){
        // MMM prints the month abbreviation in the default locale, so the text changes with the
        // device language.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Method to get formatted date in dd-mm-yyyy format.
     * @param date
     * @return formatted date
     */
    public static String getFormattedDate(String date){
        // Locale.US lets English day and month names parse whatever the device language is. The Z
        // offset is applied when parsing, so the printed day follows the device time zone and can
        // differ from the day written in the input.
        DateFormat inputFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date date1 = null;
        try {
            date1 = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An input that cannot be parsed gives an empty string.
        return date1 == null ? "" : outputFormat.format(date1);
    }

    public static long getPdfOrImageSize(long base64Size){
        //Calculate file size in MB
        long fileSizeInKB = base64Size / 1024;
        // Two integer divisions by 1024 round down: 5,000,000 becomes 4882 and then 4, so any size
        // under 1 MB reports 0.
        return fileSizeInKB / 1024;
    }

    /** The HR server's address that URLActivity saved, else AppGlobals.BASE_URL. */
    public static String getBaseUrl(Context context) {
        return context.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE)
                .getString(AppGlobals.BASE_URL, AppGlobals.BASE_URL);
    }

    public static String getAlgorithm(){
        Calendar calendar = Calendar.getInstance(); // this would default to now
        // Calendar.MONTH counts from zero, so one is added; the month is not padded, so one or two
        // digits come before the four-digit year.
        String month = "" + (calendar.get(Calendar.MONTH) + 1);
        String year = "" + calendar.get(Calendar.YEAR) ;
        return "IN0155" + month + year;
    }

    public static String getEncryptedAlgorithm(Context context){
        // Reads the token under literal preference names and keys; when the token is absent, the
        // empty default is used.
        SharedPreferences preferences = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String algorithm = preferences.getString("ENCRYPTION_TOKEN", "");
        String encryptedAlgorithm = "";
        try {
            // The value is only URL-encoded with UTF-8, so "+", "/" and "=" become %2B, %2F and
            // %3D and the value can travel in a URL; if encoding throws, the empty string is
            // returned.
            encryptedAlgorithm = URLEncoder.encode(algorithm, "UTF-8");
        }catch (Exception ex){
            System.out.println("ex => " + ex);
        }
        return encryptedAlgorithm;
    }

    /**
     * Encrypts the UTF-8 bytes with AES/CBC/PKCS5Padding and returns Base64 text, or null if any
     * step throws.
     */
    public static String encrypt(String tobeEncrypted, Context context) {
        try {
            int blockSize = 16;
            byte[] tempSeed = new byte[16];
            String encryptedString;
            byte[] decodedBytes = new byte[0];
            // the same bytes serve as key and IV
            byte[] temp = "REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8);
            // At most 16 bytes are copied into the zero-filled 16-byte array, so a shorter source
            // is padded with zero bytes and a longer one is cut to 16, which gives a 128-bit key
            // and a full-size IV.
            System.arraycopy(temp, 0, tempSeed, 0, temp.length <= blockSize ? temp.length : blockSize);
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(tempSeed);
            // The key spec takes its algorithm name from the algorithm string resource, which
            // decrypt also uses.
            cipher.init(Cipher.ENCRYPT_MODE, generateKey(tempSeed, context), ivParameterSpec);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decodedBytes = cipher.doFinal(tobeEncrypted.getBytes(StandardCharsets.UTF_8));
            }else {
                decodedBytes = cipher.doFinal(tobeEncrypted.getBytes(StandardCharsets.UTF_8));
            }
            // PKCS5 padding rounds up to whole 16-byte blocks, so a 20-byte input gives 32 cipher
            // bytes, which encode to 44 Base64 characters plus the newline that DEFAULT adds.
            encryptedString = Base64.encodeToString(decodedBytes, Base64.DEFAULT);
            return encryptedString;
        }catch (Exception e){
            e.printStackTrace();
            // Callers get null for any failure, including a bad transformation or key.
            return null;
        }
    }

    /**
     * Method to get pixel value from device density pixels
     * @param context
     * @param dp
     * @return pixel value from dp
     */
    public static int dpToPx(Context context, int dp) {
        // Example: 15 dp on a screen of density 1.5 is 22.5 px, which Math.round turns into 23.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()));
        return px;
    }

    /**
     * new Handler() with no argument binds to the Looper of the thread that first initialises
     * Util, normally the main thread; if that thread has no Looper, class initialisation fails.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * Posts the Runnable with a delay.
     *
     * @param delay    The delay (milliseconds) until the Runnable
     *                 will be executed.
     * @param runnable The Runnable that will be executed.
     */
    public static void wait(int delay, Runnable runnable) {
        // Posting does not block: the runnable runs on the Handler's thread after at least delay
        // milliseconds, and this class never removes pending posts.
        HANDLER.postDelayed(runnable, delay);
    }

    /**
     * Formats the duration seconds, in 00:00:00 format.
     *
     * @param durationInSeconds The seconds to format.
     * @return formatted string.
     */
    public static String formatSeconds(int durationInSeconds) {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "01:02:05"; hours have
        // no upper limit, so 360000 seconds gives "100:00:00".
        int hours = durationInSeconds / (60 * 60);
        int minutes = (durationInSeconds % (60 * 60)) / 60;
        int seconds = (durationInSeconds % 60);
        return getTwoDecimalsValue(hours) + ":" + getTwoDecimalsValue(minutes) + ":" + getTwoDecimalsValue(seconds);
    }

    /**
     * Two digit string value. Example: if input 3 then the result is 03.
     *
     * @param value The value to get two digit string.
     * @return final string.
     */
    private static String getTwoDecimalsValue(int value) {
        // Only 0 to 9 get a leading zero; a negative value such as -3 prints as "-3", and 10 or
        // more prints unchanged.
        if (value >= 0 && value <= 9) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    public static omrecorder.AudioSource getMic(com.oblero.oculus_hris.recording.recorder_model.AudioSource audioSource,
            AudioChannel audioChannel, AudioSampleRate sampleRate) {
        // Passes the values from the app's source, channel and sample-rate settings into
        // omrecorder's Smart source, with 16-bit PCM encoding.
        return new omrecorder.AudioSource.Smart(audioSource.getSource(), AudioFormat.ENCODING_PCM_16BIT,
                audioChannel.getChannel(), sampleRate.getSampleRate());
    }

    public static String decrypt(String strToDecrypt, Context context) {
        try {
            // Both the cipher transformation and the key's algorithm name come from the algorithm
            // string resource, the key bytes come from the key resource, and init is given no IV.
            Key secretKey = generateKey(context);
            Cipher cipher = Cipher.getInstance(context.getResources().getString(R.string.algorithm));
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            String decryptedString;
            // Base64.decode skips the line breaks that DEFAULT encoding inserts, so the output of
            // the Base64 helpers can be passed in as it is.
            byte[] decodedBytes = Base64.decode(strToDecrypt, Base64.DEFAULT);
            byte[] decrypted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decrypted = cipher.doFinal(decodedBytes);
                decryptedString = new String(decrypted, StandardCharsets.UTF_8);
                return decryptedString;
            } else {
                decrypted = cipher.doFinal(decodedBytes);
                decryptedString = new String(decrypted, StandardCharsets.UTF_8);
                return decryptedString;
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception, such as bad Base64, a wrong key or bad padding, is printed and the
            // method returns null.
            return null;
        }
    }

    /**
     * The key resource string is converted to bytes with the platform default charset, which is
     * UTF-8 on Android.
     */
    private static Key generateKey(Context context) {
        //secret key from the key resource
        return new SecretKeySpec(context.getResources().getString(R.string.key).getBytes(), context.getResources().getString(R.string.algorithm));
    }

    /**
     * Used by encrypt; the byte array is wrapped as given, so its length sets the key size.
     */
    private static Key generateKey(byte[] key, Context context) {
        //secret key from the provided bytes
        return new SecretKeySpec(key, context.getResources().getString(R.string.algorithm));
    }

    public static String getPhoneDetails(){
        // Builds one line of the form "Manufacturer: X brand: Y Model: Z OS Version: R(API - N)"
        // from android.os.Build fields.
        String phoneDetails = "";
        phoneDetails += "Manufacturer: " + Build.MANUFACTURER;
        phoneDetails += " brand: " + Build.BRAND;
        phoneDetails += " Model: " + Build.MODEL;
        phoneDetails += " OS Version: " + Build.VERSION.RELEASE + "(API - " + Build.VERSION.SDK_INT + ")";
        return phoneDetails;
    }

    public static void sendTokenToServer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // The request body holds the platform name, the stored employee id, the IMEI from getIMEI
        // and the stored push token, and it is built before the empty check below.
        FCMToken fcmToken = new FCMToken(
                "android",
                preferences.getString("EMPLOYEE_ID", ""),
                Util.getIMEI(context),
                preferences.getString("FIREBASE_TOKEN", "")
        );
        // The method returns without any network call when no token is stored; the success branch
        // below overwrites the token with an empty value, so a stored token is sent again on each
        // call until the server accepts it.
        if (preferences.getString("FIREBASE_TOKEN", "").equals(""))
            return; //Do not hit api when firebase token Token is empty.
        // resetApiClient runs before getClient on each send, and the base URL, auth token and IMEI
        // are read at that moment.
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getBaseUrl(context), preferences.getString("AUTH_TOKEN", ""), Util.getIMEI(context))
                .create(EmployeeApi.class);
        Call<ApiResponseMessage> sendTokenCall = employeeApi.sendFirebaseToken(fcmToken);
        sendTokenCall.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseMessage> call, @NonNull Response<ApiResponseMessage> response) {
                if (response.isSuccessful()){
                    if (response.body() != null){
                        // Only a message exactly equal to "Success" clears the stored token.
                        if (response.body().getMessage().equals("Success")){
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("FIREBASE_TOKEN", "");
                            editor.apply();
                        }
                    }
                }
            }

            // Network failures are dropped here with no retry; the token stays stored, so the next
            // call sends it again.
            @Override
            public void onFailure(@NonNull Call<ApiResponseMessage> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Sends an application (adjustment, leave, CPL); on "Success" the screen returns RESULT_OK.
     */
    public static void sendApplication(final Activity activity, final Dialog progressDialog, LeaveApply leaveApply) {
        // Reads the preference name and auth-token key from AppGlobals; the base URL and IMEI are
        // looked up at call time.
        SharedPreferences preferences = activity.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);
        ApiClient.resetApiClient();
        // Every kind of application goes through requestForAttendanceAdjust, and the second
        // argument is the URL-encoded token from getEncryptedAlgorithm.
        ApiClient.getClient(getBaseUrl(activity), preferences.getString(AppGlobals.AUTH_TOKEN, ""), getIMEI(activity))
                .create(EmployeeApi.class)
                .requestForAttendanceAdjust(leaveApply, getEncryptedAlgorithm(activity))
                .enqueue(new Callback<ApiResponseMessage>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponseMessage> call, @NonNull Response<ApiResponseMessage> response) {
                        // Retrofit on Android delivers callbacks on the main thread, so the dialog
                        // and toasts can be handled directly here; the dialog is dismissed
                        // whatever the outcome.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            showToast(activity, response.body().getMessage(), false);
                            // The server message is shown first, and only an exact "Success" sets
                            // RESULT_OK with an empty Intent and closes the screen, so only then
                            // does the calling screen's result handler see success.
                            if (response.body().getMessage().equals("Success")) {
                                activity.setResult(Activity.RESULT_OK, new Intent());
                                activity.finish();
                            }
                        } else {
                            showToast(activity, "Something went wrong. Please try again", false);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponseMessage> call, @NonNull Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // The throwable's own message is shown as it is.
                        showToast(activity, t.getMessage(), false);
                    }
                });
    }

    public static void showNotification(Context context, String title, String description, int category, int notificationID, String channelId) {
        Intent notificationIntent;
        // The category chooses the screen that opens on tap; any category not listed falls back to
        // the splash screen.
        switch (category){
            case PushGlobals.PUSH_DAY_OFF:
            case PushGlobals.PUSH_ABSENT_REMINDER:
            case PushGlobals.PUSH_LATE_PRESENT_REMINDER:
            case PushGlobals.PUSH_ATTENDANCE_SUMMARY_REMINDER:
            case PushGlobals.PUSH_EARLY_EXIT_REMINDER:
            case PushGlobals.PUSH_OUT_PUNCH_MISSING_REMINDER:
            case PushGlobals.PUSH_ABSENT_SUMMERY_REMINDER:
            case PushGlobals.PUSH_LATE_SUMMERY_REMINDER:
            case PushGlobals.PUSH_EARLY_EXIT_SUMMERY_REMINDER:
                notificationIntent = new Intent(context, AttendanceHistoryActivity.class); //attendance push notification
                notificationIntent.putExtra("ownHistory", true);
                break;
            case PushGlobals.PUSH_LEAVE:
                notificationIntent = new Intent(context, LeaveApprovalListActivity.class);
                break;
            case PushGlobals.PUSH_PENDING_LEAVE_APPROVAL_REMINDER:
                notificationIntent = new Intent(context, LeaveApprovalListActivity.class);
                break;
            case PushGlobals.PUSH_BIRTHDAY_WISH:
            case PushGlobals.PUSH_EID_FESTIVAL_WISH:
            case PushGlobals.PUSH_DURGA_PUJA_WISH:
            case PushGlobals.PUSH_BUDDHA_PURNIMA_WISH:
            case PushGlobals.PUSH_NEW_YEAR_WISH:
            case PushGlobals.PUSH_BANGLA_NOBOBORSHO_WISH:
            case PushGlobals.PUSH_MARRIAGE_DAY_WISH:
                notificationIntent = new Intent(context, UpComingActivity.class);
                break;
            case PushGlobals.PUSH_ATTENDANCE_ADJUSTMENT:
            case PushGlobals.PUSH_OUTSTATION:
            case PushGlobals.PUSH_MOVEMENT:
            case PushGlobals.PUSH_COMPENSATORY_LEAVE_CERTIFICATE:
                notificationIntent = new Intent(context, MyTaskActivity.class);
                break;
            case PushGlobals.PUSH_RECRUITMENT_MANPOWER_PLANNING:
            case PushGlobals.PUSH_RECRUITMENT_MANPOWER_REQUISITION:
                notificationIntent = new Intent(context, InterviewRatingActivity.class); // interview activity
                notificationIntent.putExtra("showHistory", false);
                break;
            default:
                notificationIntent = new Intent(context, SplashScreenActivity.class);
                // Only the fallback adds NEW_TASK and CLEAR_TOP, so the splash screen starts in a
                // new task or clears the activities above an existing instance.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
        // IS_PUSH is added whichever branch ran.
        notificationIntent.putExtra("IS_PUSH", true);
        // The category is also the request code, so two notifications of the same category share
        // one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with those of the newest
        // Intent.
        PendingIntent intent = PendingIntent.getActivity(context, category, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_round);
            builder.setColor(0x474e54);
        }else {
            builder.setSmallIcon(R.drawable.ic_notification_round);
        }

        // setAutoCancel is called twice and the later true wins, so tapping dismisses the
        // notification; Html.fromHtml renders tags in the description, and BigTextStyle lets long
        // text expand.
        builder.setContentTitle(title)
                .setContentText(Html.fromHtml(description))
                .setAutoCancel(false)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_SOCIAL);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created on every call with the display name "1"; once the id
                // exists, later calls leave its lights and vibration pattern as they were first
                // set.
                NotificationChannel chan = new NotificationChannel(
                        channelId,
                        "1",
                        NotificationManager.IMPORTANCE_HIGH);
                chan.enableLights(true);
                chan.setLightColor(0xffc700);
                chan.enableVibration(true);
                chan.setVibrationPattern(new long[]{100, 200, 300, 200, 100});
                builder.setChannelId(channelId);
                notificationManager.createNotificationChannel(chan);
            }else {
                // Before Android 8 there are no channels, so priority and vibration are set on the
                // notification itself.
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setVibrate(new long[]{100, 200, 300, 200, 100});
            }
            // Posting again with the same notificationID replaces the notification already shown
            // under that id.
            notificationManager.notify(notificationID, builder.build());
        }
    }

    public static void startWeeklyScheduler(Context context) {
        // The flex window equals the seven-day interval, so each run can fall anywhere within its
        // week rather than at a fixed time.
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(ShowWeeklyFeedbackWorker.class, 7, TimeUnit.DAYS, 7, TimeUnit.DAYS).build();
        // REPLACE cancels any queued work with this unique name and starts a new schedule, so each
        // call restarts the seven-day period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("WEEKLY_FEEDBACK_WORK", ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    public static void stopAllScheduler(Context context){
        // Cancels all of the app's WorkManager work, not only the weekly feedback job.
        WorkManager.getInstance(context).cancelAllWork();
    }

    public static void showWeeklyFeedbackNotification(Context context, String title, String description, int category, String channelId) {
        // Explicit Intent to the mood receiver; the notification has no content intent, so only
        // the three action buttons send a broadcast.
        Intent feedbackActionIntent = new Intent(context, WeeklyFeedbackActionReceiver.class);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_round);
            builder.setColor(0x474e54);
        }else {
            builder.setSmallIcon(R.drawable.ic_notification_round);
        }

        // each mood action needs its own request code and its own Intent, otherwise all actions share the last extras
        builder.setContentTitle(title)
                .setContentText(Html.fromHtml(description))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_happy_gray, "Happy", PendingIntent.getBroadcast(context, category, new Intent(feedbackActionIntent).putExtra("mood", AppGlobals.HAPPY_MOOD), PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.ic_usual_gray, "Usual", PendingIntent.getBroadcast(context, category + 1, new Intent(feedbackActionIntent).putExtra("mood", AppGlobals.USUAL_MOOD), PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.ic_sad_gray, "Sad", PendingIntent.getBroadcast(context, category + 2, new Intent(feedbackActionIntent).putExtra("mood", AppGlobals.SAD_MOOD), PendingIntent.FLAG_UPDATE_CURRENT))
                .setCategory(Notification.CATEGORY_SOCIAL);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel chan = new NotificationChannel(
                        channelId,
                        "1",
                        NotificationManager.IMPORTANCE_HIGH);
                chan.enableLights(true);
                chan.setLightColor(0xffc700);
                chan.enableVibration(true);
                chan.setVibrationPattern(new long[]{100, 200, 300, 200, 100});
                builder.setChannelId(channelId);
                notificationManager.createNotificationChannel(chan);
            }else {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setVibrate(new long[]{100, 200, 300, 200, 100});
            }
            // With a fixed id, each new weekly prompt replaces the previous one instead of adding
            // another.
            notificationManager.notify(111111, builder.build());
        }
    }
}
