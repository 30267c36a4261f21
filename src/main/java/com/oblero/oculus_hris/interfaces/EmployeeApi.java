/*
 * A Retrofit interface declaring the HR server's endpoints, grouped by area. Each method returns a
 * Call that the caller enqueues or executes. Retrofit resolves the relative path against the
 * client's base URL, URL-encodes each ordinary @Query value, and serializes each @Body to JSON
 * through the configured converter. Most calls end with the pre-encoded token query.
 * sendFirebaseToken, getClientList, downloadPayslip and downloadFile carry no token parameter.
 */
package com.oblero.oculus_hris.interfaces;

import com.oblero.oculus_hris.model.AdjustmentType;
import com.oblero.oculus_hris.model.Announcement;
import com.oblero.oculus_hris.model.ActionMethod;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.ApplicantList;
import com.oblero.oculus_hris.model.AttendanceApproval;
import com.oblero.oculus_hris.model.AttendanceHistory;
import com.oblero.oculus_hris.model.ButtonAction;
import com.oblero.oculus_hris.model.CandidateCV;
import com.oblero.oculus_hris.model.ClientType;
import com.oblero.oculus_hris.model.CriticalIncident;
import com.oblero.oculus_hris.model.EmployeeAttendanceGraph;
import com.oblero.oculus_hris.model.EmployeeInformation;
import com.oblero.oculus_hris.model.EmployeeProfileInformation;
import com.oblero.oculus_hris.model.FCMToken;
import com.oblero.oculus_hris.model.Holiday;
import com.oblero.oculus_hris.model.InterviewRatingHistory;
import com.oblero.oculus_hris.model.Interviewer;
import com.oblero.oculus_hris.model.JobDetails;
import com.oblero.oculus_hris.model.JobID;
import com.oblero.oculus_hris.model.LeaveApply;
import com.oblero.oculus_hris.model.LeaveApproval;
import com.oblero.oculus_hris.model.LeaveBalance;
import com.oblero.oculus_hris.model.Login;
import com.oblero.oculus_hris.model.LoginResult;
import com.oblero.oculus_hris.model.MenuItems;
import com.oblero.oculus_hris.model.MoodToSend;
import com.oblero.oculus_hris.model.PayslipType;
import com.oblero.oculus_hris.model.Punch;
import com.oblero.oculus_hris.model.Rating;
import com.oblero.oculus_hris.model.RequisitionID;
import com.oblero.oculus_hris.model.SendRatings;
import com.oblero.oculus_hris.model.SurveyAnswer;
import com.oblero.oculus_hris.model.SurveyList;
import com.oblero.oculus_hris.model.SurveyQuestion;
import com.oblero.oculus_hris.model.TaskCount;
import com.oblero.oculus_hris.model.UploadImage;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The HR server's REST calls. The token argument is
 * Util.getEncryptedAlgorithm's value, already URL-encoded, so it goes into the query as it is.
 */
public interface EmployeeApi {

    // Sign-in and home

    @POST("api/Account/SignIn")
    Call<LoginResult> signIn(@Body Login login, @Query(value = "token", encoded = true) String token);

    /**
     * Returns the menu entries for one employee. employeeId is encoded by Retrofit, while the
     * token is passed through unchanged.
     */
    @GET("api/Menu/GetMenuItems")
    Call<List<MenuItems>> getMenuItems(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * Returns a single TaskCount object for the employee's pending items, not a list.
     */
    @GET("api/Task/GetPendingCount")
    Call<TaskCount> getPendingCount(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * The result type is String, so the converter parses the response body as a JSON string value.
     */
    @GET("api/Employee/GetGreetings")
    Call<String> getGreetings(@Query(value = "token", encoded = true) String token);

    /**
     * All queued moods go in one POST as a JSON array, so a single accepted response covers the
     * whole batch.
     */
    @POST("api/Mood/SaveMood")
    Call<ApiResponseMessage> sendEmployeeMood(@Body List<MoodToSend> moods, @Query(value = "token", encoded = true) String token);

    /**
     * Only the FCM token body is sent; there is no token query on this call.
     */
    @POST("api/Notification/SaveToken")
    Call<ApiResponseMessage> sendFirebaseToken(@Body FCMToken fcmToken);

    // Employee

    @GET("api/Employee/GetEmployeeInformation")
    Call<EmployeeInformation> getEmployeeInformation(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * Uses the same employeeId and token pattern as getEmployeeInformation, but a different path
     * and result model.
     */
    @GET("api/Employee/GetProfile")
    Call<EmployeeProfileInformation> getEmployeeProfileInformation(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * The result is a ResponseBody, so the caller gets the raw image bytes unconverted. The query
     * name here is empId, not employeeId.
     */
    @GET("api/Employee/ProfilePhoto")
    Call<ResponseBody> getEmployeeProfilePicture(@Query("empId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * The UploadImage object is sent as a JSON body, unlike upload below, which uses a multipart
     * file part.
     */
    @POST("api/Employee/UploadPhoto")
    Call<ApiResponseMessage> photoUpload(@Body UploadImage uploadImage, @Query(value = "token", encoded = true) String token);

    /**
     * Returns the employees listed under the given employee, using the same profile model as
     * searchEmployee.
     */
    @GET("api/Employee/GetSubordinateList")
    Call<List<EmployeeProfileInformation>> GetSubOrdinatEmployeeInformation(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * Retrofit encodes searchText, so spaces and symbols in the typed text are escaped in the URL.
     */
    @GET("api/Employee/Search")
    Call<List<EmployeeProfileInformation>> searchEmployee(@Query("searchText") String searchText, @Query(value = "token", encoded = true) String token);

    @GET("api/Announcement/GetAnnouncements")
    Call<List<Announcement>> getAnnouncements(@Query(value = "token", encoded = true) String token);

    @GET("api/Holiday/GetUpcomingHolidays")
    Call<List<Holiday>> getHolidays(@Query(value = "token", encoded = true) String token);

    // Attendance and applications

    @POST("api/Attendance/Punch")
    Call<ApiResponseMessage> punch(@Body Punch punch, @Query(value = "token", encoded = true) String token);

    /**
     * Year and month are sent as plain integers; which month numbering is used is up to the caller
     * and the server.
     */
    @GET("api/Attendance/GetAttendanceHistory")
    Call<List<AttendanceHistory>> getAttendanceHistory(@Query("employeeId") String employeeId, @Query("year") int year, @Query("month") int month, @Query(value = "token", encoded = true) String token);

    /**
     * Takes the same four parameters as getAttendanceHistory but returns graph entries instead of
     * day rows.
     */
    @GET("api/Attendance/GetAttendanceGraph")
    Call<List<EmployeeAttendanceGraph>> getAttendanceGraph(@Query("employeeId") String employeeId, @Query("year") int year, @Query("month") int month, @Query(value = "token", encoded = true) String token);

    /**
     * Returns the application types without any employee or date filter.
     */
    @GET("api/Attendance/GetApplicationType")
    Call<List<AdjustmentType>> getApplicationType(@Query(value = "token", encoded = true) String token);

    /**
     * Also returns AdjustmentType items, but filtered by employee and an attendance date passed as
     * a string.
     */
    @GET("api/Attendance/GetAdjustmentType")
    Call<List<AdjustmentType>> GetAdjustmentType(@Query("employeeId") String employeeId, @Query("attendanceDate") String attendanceDate, @Query(value = "token", encoded = true) String token);

    /**
     * Takes only the employee id, with no token query.
     */
    @GET("api/Attendance/GetClientList")
    Call<List<ClientType>> getClientList(@Query("employeeId") String employeeId);

    /**
     * The attendance adjustment request reuses the LeaveApply body model.
     */
    @POST("api/Attendance/Apply")
    Call<ApiResponseMessage> requestForAttendanceAdjust(@Body LeaveApply leaveApply, @Query(value = "token", encoded = true) String token);

    /**
     * applicationType is passed as a String here, although AttendanceApproval stores it as an int.
     */
    @GET("api/Attendance/GetApplicationHistory")
    Call<List<AttendanceApproval>> getApplicationHistory(@Query("employeeId") String employeeId, @Query("applicationType") String applicationType, @Query(value = "token", encoded = true) String token);

    /**
     * Returns the attendance applications waiting for this employee's approval, using the same
     * model as getApplicationHistory.
     */
    @GET("api/Attendance/GetAttendanceApprovalList")
    Call<List<AttendanceApproval>> getEmployeeAttendanceApprovalList(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    // Leave

    @GET("api/Leave/GetLeaveBalance")
    Call<List<LeaveBalance>> getLeaveBalance(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * Returns the dates as bare strings, unparsed.
     */
    @GET("api/Leave/GetCplDates")
    Call<List<String>> getCplDates(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * Leave approvals use their own LeaveApproval model, separate from attendance approvals.
     */
    @GET("api/Leave/GetLeaveApprovalList")
    Call<List<LeaveApproval>> getEmployeeLeaveApplicationApprovalList(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    // Approval workflow (leave and attendance applications)

    @GET("api/Workflow/GetActionByStateIdAndEmpId")
    Call<List<ButtonAction>> GetActionByStateIdAndEmpId(@Query("stateId") int stateId, @Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * The ActionName and NextStateId in the ActionMethod body correspond to a ButtonAction
     * returned by GetActionByStateIdAndEmpId for the application's state.
     */
    @POST("api/Workflow/SendAction")
    Call<ApiResponseMessage> sendActionMethod(@Body ActionMethod actionMethod, @Query(value = "token", encoded = true) String token);

    // Critical incident diary

    @GET("api/CriticalIncident/GetIncidents")
    Call<List<CriticalIncident>> getCriticalIncidents(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * One endpoint handles every incident change, and the actionType query selects the operation.
     */
    @POST("api/CriticalIncident/Save")
    Call<ApiResponseMessage> manageCriticalIncident(@Body CriticalIncident incident, @Query("actionType") int actionType, @Query(value = "token", encoded = true) String token);

    // Survey

    @GET("api/Survey/GetSurveyList")
    Call<List<SurveyList>> getSurveyList(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * surveyId selects the survey whose questions are returned.
     */
    @GET("api/Survey/GetSurveyQuestions")
    Call<List<SurveyQuestion>> getSurveyQuestions(@Query("surveyId") int surveyId, @Query(value = "token", encoded = true) String token);

    /**
     * All answers are sent together as one JSON array in a single request.
     */
    @POST("api/Survey/SubmitSurvey")
    Call<ApiResponseMessage> submitSurvey(@Body List<SurveyAnswer> answers, @Query(value = "token", encoded = true) String token);

    // Payslip

    @GET("api/Report/GetPayslipType")
    Call<List<PayslipType>> getPayslipType(@Query("employeeId") String employeeId, @Query("salaryMonth") String salaryMonth, @Query(value = "token", encoded = true) String token);

    /**
     * url: "/api/Report/GetPayslip?employeeId=..&salaryMonth=yyyy-M-01&payslipId=..", a PDF.
     */
    @GET
    Call<ResponseBody> downloadPayslip(@Url String url);

    // Recruitment

    @GET("api/Recruitment/GetRequisitionList")
    Call<List<RequisitionID>> getRequisitionList(@Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * Returns the jobs under one requisition, selected by its integer id.
     */
    @GET("api/Recruitment/GetJobList")
    Call<List<JobID>> getJobList(@Query("requisitionId") int requisitionId, @Query(value = "token", encoded = true) String token);

    /**
     * Both the job id and the requisition id are needed to select the job details.
     */
    @GET("api/Recruitment/GetJobDetails")
    Call<JobDetails> getJobDetails(@Query("jobId") int jobId, @Query("requisitionId") int requisitionId, @Query(value = "token", encoded = true) String token);

    /**
     * Takes four filters plus the token: job, requisition, interview type and the employee making
     * the request.
     */
    @GET("api/Recruitment/GetApplicantList")
    Call<List<ApplicantList>> getApplicantList(@Query("jobId") int jobId, @Query("requisitionId") int requisitionId, @Query("interviewType") int interviewType, @Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * Has the same parameters and result type as getApplicantList but calls a separate endpoint.
     */
    @GET("api/Recruitment/GetAllApplicantList")
    Call<List<ApplicantList>> getAllApplicantList(@Query("jobId") int jobId, @Query("requisitionId") int requisitionId, @Query("interviewType") int interviewType, @Query("employeeId") String employeeId, @Query(value = "token", encoded = true) String token);

    /**
     * masterId selects which rating list is returned.
     */
    @GET("api/Recruitment/GetRatingList")
    Call<List<Rating>> getRatingList(@Query("masterId") int masterId, @Query(value = "token", encoded = true) String token);

    /**
     * applicantId is an int here, although ApplicantList carries it as a String, so the caller
     * must convert it.
     */
    @GET("api/Recruitment/GetInterviewerList")
    Call<List<Interviewer>> getInterviewerList(@Query("applicantId") int applicantId, @Query("jobVacancyId") int jobVacancyId, @Query("interviewType") int interviewType, @Query(value = "token", encoded = true) String token);

    /**
     * Five ids together select one interviewer's rating record for one interview of one applicant.
     */
    @GET("api/Recruitment/GetInterviewRatingHistory")
    Call<InterviewRatingHistory> getInterviewRatingHistory(@Query("applicantId") int applicantId, @Query("jobVacancyId") int jobVacancyId, @Query("interviewId") int interviewId, @Query("interviewerHrRecordId") int interviewerHrRecordId, @Query("interviewType") int interviewType, @Query(value = "token", encoded = true) String token);

    /**
     * The SendRatings object is posted as a JSON body.
     */
    @POST("api/Recruitment/SaveRating")
    Call<ApiResponseMessage> sendRating(@Body SendRatings sendRatings, @Query(value = "token", encoded = true) String token);

    /**
     * applicantId is a String here, and CVViewerFragment passes the "id" taken from its arguments
     * bundle.
     */
    @GET("api/Recruitment/GetCandidateCV")
    Call<CandidateCV> getCandidateCV(@Query("applicantId") String applicantId, @Query(value = "token", encoded = true) String token);

    // Files

    /**
     * fileInfo is a FileUploadModel in JSON; the Gson converter sends it as a JSON string literal.
     */
    @Multipart
    @POST("api/FileServer/Upload")
    Call<ApiResponseMessage> upload(@Part MultipartBody.Part file, @Part("FileInfo") String fileInfo, @Query(value = "token", encoded = true) String token);

    /**
     * url: "/api/FileServer/GetFileById/?id=<reference>", the stored file's bytes.
     */
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
