/*
 * Drives a step-by-step interview rating screen. It loads the logged-in employee's requisitions,
 * then the job IDs of the chosen requisition, then that job's details, then the applicants to
 * rate. Each step is an asynchronous Retrofit call whose callback starts the next one. Spinner
 * choices are kept in selection fields that later requests send to the server, so each step relies
 * on the one before it having succeeded. One non-cancelable progress dialog covers every call.
 * Tapping an applicant opens CandidateDetailsActivity, and a RESULT_OK from it reloads the
 * applicant list.
 */
package com.oblero.oculus_hris.activities.recruitment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.adapter.RatingCandidateAdapter;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.ApplicantList;
import com.oblero.oculus_hris.model.JobDetails;
import com.oblero.oculus_hris.model.JobID;
import com.oblero.oculus_hris.model.RequisitionID;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterviewRatingActivity extends AppCompatActivity {

    /**
     * Shared by all four fetches. Each fetch shows it before enqueueing, and its callbacks dismiss
     * it only if it is still showing.
     */
    private SpotsDialog progressDialog;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate, with empty-string defaults. authToken goes into every client build
     * and employeeId into the requisition and applicant requests.
     */
    private String employeeId, authToken, employeeName;
    private RecyclerView applicantRecyclerViewRating;
    private RatingCandidateAdapter adapter;
    private ImageView backButton;
    private CircleImageView userImage;
    private TextView userIdText, userNameText, noInterviewText, emptyDetailsText, interviewTypeText,
            requisitionText, locationText, businessLineText, departmentText, cognosText,
            designationText, purposeText, jobIdText, emptyApplicantText;
    private Spinner requisitionSpinner;
    private final String TAG = "InterviewRatingActivity";
    /**
     * Backs the applicant adapter and its click handler. It is cleared and refilled in place, so a
     * click position indexes the latest applicant response.
     */
    private List<ApplicantList> candidateList = new ArrayList<>();
    /**
     * Holds the server's requisitions in response order. requisitionCodeList mirrors it with a
     * placeholder at index 0, so spinner position p maps to requisitionList index p - 1.
     */
    private List<RequisitionID> requisitionList = new ArrayList<>();
    /**
     * jobIdList and jobCodeList use the same one-slot offset for the job spinner.
     */
    private List<JobID> jobIdList = new ArrayList<>();
    private List<String> requisitionCodeList = new ArrayList<>();
    private List<String> jobCodeList = new ArrayList<>();
    /**
     * -1 marks "nothing chosen" for both IDs. selectedInterviewType is filled from the job details
     * response and then sent with the applicant request.
     */
    private int selectedRequisitionId = -1, selectedJobId = -1, selectedInterviewType = 0;
    /**
     * Comes from the launching intent. It decides which applicant endpoint is called and is passed
     * on to the candidate screen.
     */
    private boolean showHistory = false;
    private ScrollView interviewDetailsView;
    /**
     * These sections start hidden in initXml and are revealed one at a time as each fetch begins.
     */
    private RelativeLayout jobIdLayout, applicantListLayout, jobDetailsRelative;
    private LinearLayout detailsLayout;
    private Spinner jobIdSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_rating);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Collecting Information...")
                .setCancelable(false)
                .build();
        // Preferences must be loaded before initXml, which reads the stored profile image from
        // them.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);

        authToken = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");
        employeeName = preferences.getString("EMPLOYEE_NAME", "");

        // requireNonNull throws if the activity was started without extras, so callers must always
        // pass the showHistory flag.
        Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
        showHistory = bundle.getBoolean("showHistory");
        Toolbar toolbar = findViewById(R.id.toolbarInterviewRating);
        setSupportActionBar(toolbar);
        // Views are bound before the first request so that its callbacks have something to update.
        initXml();
        getRequisitionList();
    }

    /**
     * Binds every view and hides all sections below the requisition spinner so the flow can reveal
     * them step by step. It also shows the stored profile image and wires the back image to back
     * navigation.
     */
    private void initXml() {
        backButton = findViewById(R.id.backButtonImage);
        jobIdLayout = findViewById(R.id.jobIdLayout);
        applicantListLayout = findViewById(R.id.applicantListLayout);
        detailsLayout = findViewById(R.id.detailsLayout);
        jobDetailsRelative = findViewById(R.id.jobDetailsRelative);
        applicantRecyclerViewRating = findViewById(R.id.applicantRecyclerViewRating);
        userImage = findViewById(R.id.userImageRating);
        requisitionSpinner = findViewById(R.id.requisitionSpinner);
        jobIdSpinner = findViewById(R.id.jobIdSpinner);
        interviewTypeText = findViewById(R.id.interviewTypeRating);
        requisitionText = findViewById(R.id.requisitionText);
        jobIdText = findViewById(R.id.jobIdText);
        emptyDetailsText = findViewById(R.id.detailsEmptyText);
        locationText = findViewById(R.id.locationRating);
        businessLineText = findViewById(R.id.businessLineRating);
        departmentText = findViewById(R.id.departmentRating);
        cognosText = findViewById(R.id.cognosReportRating);
        designationText = findViewById(R.id.designationRating);
        purposeText = findViewById(R.id.purposeRating);
        emptyApplicantText = findViewById(R.id.emptyApplicantText);
        interviewDetailsView = findViewById(R.id.interviewRatingDetailsView);
        noInterviewText = findViewById(R.id.noInterviewText);

        applicantRecyclerViewRating.setLayoutManager(new LinearLayoutManager(this));
        applicantRecyclerViewRating.setNestedScrollingEnabled(false);

        jobIdLayout.setVisibility(View.GONE);
        jobDetailsRelative.setVisibility(View.GONE);
        emptyDetailsText.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        applicantListLayout.setVisibility(View.GONE);
        emptyApplicantText.setVisibility(View.GONE);

        String profileImage = preferences.getString("EMPLOYEE_PROFILE_IMAGE", "");
        // An empty string means no image was stored, and the image view then keeps whatever its
        // layout sets.
        if (!profileImage.equals("")) {
            userImage.setImageBitmap(Util.decodeBase64ToBitmap(profileImage));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Fetches the requisitions for employeeId. An empty list, a null body and an unsuccessful
     * response all hide the details view and show noInterviewText. Only a network failure also
     * shows an alert.
     */
    private void getRequisitionList() {
        progressDialog.show();
        // Every fetch in this class resets the shared client and builds a new EmployeeApi from the
        // base URL, authToken and the getIMEI value before enqueueing its call.
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getBaseUrl(InterviewRatingActivity.this), authToken, Util.getIMEI(InterviewRatingActivity.this))
                .create(EmployeeApi.class);
        employeeApi.getRequisitionList(employeeId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this)).enqueue(new Callback<List<RequisitionID>>() {
            @Override
            public void onResponse(Call<List<RequisitionID>> call, Response<List<RequisitionID>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() == 0) {
                            interviewDetailsView.setVisibility(View.GONE);
                            noInterviewText.setVisibility(View.VISIBLE);
                        } else {
                            // Both lists are cleared before refilling so a repeated load does not
                            // add duplicates. The placeholder goes in first to keep the one-slot
                            // offset between the two lists.
                            requisitionList.clear();
                            requisitionCodeList.clear();
                            requisitionCodeList.add("Please select a number");
                            for (RequisitionID requisitionID : response.body()) {
                                requisitionCodeList.add(requisitionID.getReferenceCode());
                            }
                            requisitionList.addAll(response.body());
                            // Called only after both lists are filled, because the spinner adapter
                            // and the selection handler read them.
                            setRequisitionToSpinner();
                        }
                    } else {
                        interviewDetailsView.setVisibility(View.GONE);
                        noInterviewText.setVisibility(View.VISIBLE);
                    }
                } else {
                    interviewDetailsView.setVisibility(View.GONE);
                    noInterviewText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<RequisitionID>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                interviewDetailsView.setVisibility(View.GONE);
                noInterviewText.setVisibility(View.VISIBLE);
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    /**
     * Binds the reference codes to the requisition spinner. Setting an adapter makes the spinner
     * report position 0 once, and the position guard below ignores that report.
     */
    private void setRequisitionToSpinner() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.cpl_date_item, requisitionCodeList);
        requisitionSpinner.setAdapter(dataAdapter);
        requisitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the "Please select" placeholder
                if (position > 0) {
                    // Example: choosing position 3 reads requisitionList.get(2), which is the
                    // third requisition the server returned.
                    selectedRequisitionId = requisitionList.get(position - 1).getReferenceNumber();
                    // All downstream sections are hidden so details from a previously chosen
                    // requisition are not on screen while the new job list loads.
                    jobIdLayout.setVisibility(View.GONE);
                    jobDetailsRelative.setVisibility(View.GONE);
                    emptyDetailsText.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    applicantListLayout.setVisibility(View.GONE);
                    emptyApplicantText.setVisibility(View.GONE);
                    // Without a connection, only a toast is shown and the sections stay hidden
                    // until the user picks again.
                    if (Util.haveNetworkConnection(InterviewRatingActivity.this)) {
                        getJobIdList();
                    } else {
                        Util.showToast(InterviewRatingActivity.this, "Please enable internet to continue.", false);
                    }
                } else {
                    // Going back to the placeholder only resets the ID. Sections that are already
                    // visible stay as they are.
                    selectedRequisitionId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the job section and then loads job IDs for selectedRequisitionId. An empty list, a
     * null body, an unsuccessful response and a failure all replace the spinner with the "No Job
     * ID found!" text. Only a failure also shows an alert.
     */
    private void getJobIdList() {
        jobIdLayout.setVisibility(View.VISIBLE);
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getBaseUrl(InterviewRatingActivity.this), authToken, Util.getIMEI(InterviewRatingActivity.this))
                .create(EmployeeApi.class);
        employeeApi.getJobList(selectedRequisitionId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this)).enqueue(new Callback<List<JobID>>() {
            @Override
            public void onResponse(Call<List<JobID>> call, Response<List<JobID>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() == 0) {
                            jobIdSpinner.setVisibility(View.GONE);
                            jobIdText.setVisibility(View.VISIBLE);
                            jobIdText.setText("No Job ID found!");
                        } else {
                            jobIdSpinner.setVisibility(View.VISIBLE);
                            jobIdText.setVisibility(View.GONE);
                            // Refilled the same way as the requisitions: the placeholder at index
                            // 0, then the job codes in the same order as jobIdList.
                            jobIdList.clear();
                            jobCodeList.clear();
                            jobCodeList.add("Please select an ID");
                            for (JobID jobID : response.body()) {
                                jobCodeList.add(jobID.getJobCode());
                            }
                            jobIdList.addAll(response.body());
                            setJobIdToSpinner();
                        }
                    } else {
                        jobIdSpinner.setVisibility(View.GONE);
                        jobIdText.setVisibility(View.VISIBLE);
                        jobIdText.setText("No Job ID found!");
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    jobIdSpinner.setVisibility(View.GONE);
                    jobIdText.setVisibility(View.VISIBLE);
                    jobIdText.setText("No Job ID found!");
                }
            }

            @Override
            public void onFailure(Call<List<JobID>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                jobIdSpinner.setVisibility(View.GONE);
                jobIdText.setVisibility(View.VISIBLE);
                jobIdText.setText("No Job ID found!");
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    /**
     * Binds the job codes to the job spinner. As with requisitions, the initial position-0 report
     * is treated as "no selection".
     */
    private void setJobIdToSpinner() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.cpl_date_item, jobCodeList);
        jobIdSpinner.setAdapter(dataAdapter);
        jobIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0) {
                    // Position p maps to jobIdList index p - 1, so position 1 is the first job
                    // returned. Choosing a job goes straight to the details request, without the
                    // connection check used for requisitions.
                    selectedJobId = jobIdList.get(position - 1).getJobId();
                    getJobDescription();
                } else {
                    selectedJobId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads the details for the selected job and requisition. Only a successful response with a
     * body fills the text fields and moves on to the applicant list. Any other outcome shows
     * emptyDetailsText and stops the chain at this step.
     */
    private void getJobDescription() {
        jobDetailsRelative.setVisibility(View.VISIBLE);
        progressDialog.show();
        ApiClient.resetApiClient();
        EmployeeApi employeeApi = ApiClient.getClient(Util.getBaseUrl(InterviewRatingActivity.this), authToken, Util.getIMEI(InterviewRatingActivity.this))
                .create(EmployeeApi.class);
        employeeApi.getJobDetails(selectedJobId, selectedRequisitionId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this)).enqueue(new Callback<JobDetails>() {
            @Override
            public void onResponse(Call<JobDetails> call, Response<JobDetails> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        detailsLayout.setVisibility(View.VISIBLE);
                        emptyDetailsText.setVisibility(View.GONE);
                        JobDetails jobDetails = response.body();
                        locationText.setText(jobDetails.getLocation());
                        businessLineText.setText(jobDetails.getBusinessLine());
                        departmentText.setText(jobDetails.getDepartment());
                        cognosText.setText(jobDetails.getCognosReport());
                        designationText.setText(jobDetails.getDesignation());
                        purposeText.setText(jobDetails.getPurpose());
                        // The type is stored before the next call because getApplicantList sends
                        // it. Values 1 to 3 get an ordinal label. Any other value, such as 0 or 4,
                        // shows "Not assigned!" but is still sent unchanged.
                        selectedInterviewType = jobDetails.getInterviewType();
                        if (selectedInterviewType == 1) {
                            interviewTypeText.setText("1st Interview");
                        } else if (selectedInterviewType == 2) {
                            interviewTypeText.setText("2nd Interview");
                        } else if (selectedInterviewType == 3) {
                            interviewTypeText.setText("3rd Interview");
                        } else {
                            interviewTypeText.setText("Not assigned!");
                        }
                        // The applicant list is requested only from here and from
                        // onActivityResult, so it always follows a successful details load.
                        getApplicantList();
                    } else {
                        detailsLayout.setVisibility(View.GONE);
                        emptyDetailsText.setVisibility(View.VISIBLE);
                    }
                } else {
                    detailsLayout.setVisibility(View.GONE);
                    emptyDetailsText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JobDetails> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                detailsLayout.setVisibility(View.GONE);
                emptyDetailsText.setVisibility(View.VISIBLE);
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    /**
     * Loads the applicants for the selected job, requisition and interview type, together with
     * employeeId. It runs after job details load and again when a candidate screen returns
     * RESULT_OK, using whatever the selection fields hold at that moment.
     */
    private void getApplicantList() {
        applicantListLayout.setVisibility(View.VISIBLE);
        progressDialog.show();
        ApiClient.resetApiClient();
        Call<List<ApplicantList>> call;
        EmployeeApi employeeApi = ApiClient.getClient(Util.getBaseUrl(InterviewRatingActivity.this), authToken, Util.getIMEI(InterviewRatingActivity.this))
                .create(EmployeeApi.class);
        // showHistory chooses getAllApplicantList over getApplicantList. Both take the same
        // arguments in the same order.
        if (showHistory) {
            call = employeeApi.getAllApplicantList(selectedJobId, selectedRequisitionId, selectedInterviewType, employeeId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this));
        } else {
            call = employeeApi.getApplicantList(selectedJobId, selectedRequisitionId, selectedInterviewType, employeeId, Util.getEncryptedAlgorithm(InterviewRatingActivity.this));
        }
        call.enqueue(new Callback<List<ApplicantList>>() {
            @Override
            public void onResponse(Call<List<ApplicantList>> call, Response<List<ApplicantList>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // An empty list shows emptyApplicantText instead of the list. A null body
                        // and an unsuccessful response below do the same.
                        if (response.body().size() == 0) {
                            applicantRecyclerViewRating.setVisibility(View.GONE);
                            emptyApplicantText.setVisibility(View.VISIBLE);
                        } else {
                            candidateList.clear();
                            candidateList.addAll(response.body());
                            applicantRecyclerViewRating.setVisibility(View.VISIBLE);
                            emptyApplicantText.setVisibility(View.GONE);
                            // A new adapter is built on each successful load, over the shared
                            // candidateList, with "candidate" passed as its second argument.
                            adapter = new RatingCandidateAdapter(InterviewRatingActivity.this, "candidate", candidateList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View view, int position) {
                                    // The listener reads candidateList when the click happens, so
                                    // the position always refers to the most recent refill.
                                    if (Util.haveNetworkConnection(InterviewRatingActivity.this)) {
                                        // The extras carry the applicant and interview
                                        // identifiers, the photo path and the name from the tapped
                                        // entry, plus showHistory. Request code 1 is matched in
                                        // onActivityResult.
                                        Intent intent = new Intent(InterviewRatingActivity.this, CandidateDetailsActivity.class);
                                        intent.putExtra("id", candidateList.get(position).getApplicantId());
                                        intent.putExtra("interviewId", candidateList.get(position).getInterviewId());
                                        intent.putExtra("interviewType", candidateList.get(position).getInterviewType());
                                        intent.putExtra("jobVacancyId", candidateList.get(position).getJobVacancyId());
                                        intent.putExtra("photoId", candidateList.get(position).getApplicantPhotoPath());
                                        intent.putExtra("name", candidateList.get(position).getApplicantName());
                                        intent.putExtra("showHistory", showHistory);
                                        startActivityForResult(intent, 1);
                                    } else {
                                        Util.showToast(InterviewRatingActivity.this, "Please enable internet to continue.", false);
                                    }
                                }
                            });
                            applicantRecyclerViewRating.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        applicantRecyclerViewRating.setVisibility(View.GONE);
                        emptyApplicantText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    applicantRecyclerViewRating.setVisibility(View.GONE);
                    emptyApplicantText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<ApplicantList>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                applicantRecyclerViewRating.setVisibility(View.GONE);
                emptyApplicantText.setVisibility(View.VISIBLE);
                showAlert("Error!", "Something went wrong. Please try again.", false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the applicants after a candidate was rated
        if (requestCode == 1) {
            // Any other result leaves the list as it is. That includes returning with the back
            // button, which gives RESULT_CANCELED by default.
            if (resultCode == RESULT_OK) {
                getApplicantList();
            }
        }
    }

    /**
     * The toolbar's home item behaves like the back button. Every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog that cannot be cancelled, with a single Ok button. When isFinish is true, Ok
     * also closes the activity, but every call in this class passes false.
     */
    private void showAlert(String title, String message, final boolean isFinish) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFinish) {
                    finish();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The dialog must be shown before its title, message and buttons can be looked up, so all
        // styling happens after show().
        alertDialog.show();
        TextView alertTitle = alertDialog.findViewById(R.id.alertTitle);
        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Both fonts are loaded from assets each time an alert is shown. Titles use the medium
        // face and the message and buttons use the regular one.
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        alertTitle.setTypeface(boldFont);
        alertMessage.setTypeface(regularFont);
        negativeButton.setTypeface(regularFont);
        positiveButton.setTypeface(regularFont);
        // Title and message text are set to white and button text to chipColor, overriding the
        // dialog theme's defaults.
        alertTitle.setTextColor(getResources().getColor(R.color.white));
        alertMessage.setTextColor(getResources().getColor(R.color.white));
        negativeButton.setTextColor(getResources().getColor(R.color.chipColor));
        positiveButton.setTextColor(getResources().getColor(R.color.chipColor));
    }
}
