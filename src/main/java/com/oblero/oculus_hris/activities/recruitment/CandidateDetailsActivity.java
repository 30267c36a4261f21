/*
 * Lets an interviewer rate a job candidate, or view earlier interview rounds when opened in
 * history mode. onCreate reads the candidate and interview details from the launching intent and
 * the logged-in employee's id and token from shared preferences. It then loads the rating form
 * through getRatingList and one interviewer list per earlier round through getInterviewerList. All
 * of these calls run asynchronously and share one progress dialog. Submitting goes through
 * uploadFile first when a voice comment has been recorded, and then sendRatings, which posts the
 * ratings together with the server's file code. A successful submission returns RESULT_OK to the
 * caller.
 */
package com.oblero.oculus_hris.activities.recruitment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.adapter.InterviewerAdapter;
import com.oblero.oculus_hris.adapter.RatingListAdapter;
import com.oblero.oculus_hris.fragments.CVViewerFragment;
import com.oblero.oculus_hris.fragments.RatingViewerFragment;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.FileUploadModel;
import com.oblero.oculus_hris.model.Interviewer;
import com.oblero.oculus_hris.model.Rating;
import com.oblero.oculus_hris.model.SendRatings;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.recording.RecorderActivity;
import com.oblero.oculus_hris.utils.Util;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network call here is enqueued with Retrofit, so results arrive later on callbacks; fields
 * such as ratingList and fileCode carry state from those callbacks to the submit step.
 */
public class CandidateDetailsActivity extends AppCompatActivity {
    private TextView candidateIdText,candidateNameText,voiceCommentText,viewCVButton;
    private CircleImageView candidateImageView;
    private RecyclerView ratingListView,firstInterviewerListView,secondInterviewerListView;
    private RecyclerView thirdInterviewerListView;
    private Button submitButton;
    private CheckBox isRecommendedCheck;
    private EditText overallText;
    private ImageView recordImage;
    private CardView voiceCommentCard,playAudioCard;
    /**
     * Permissions requested before recording below API 33; onRequestPermissionsResult checks the
     * first four grant results against this order.
     */
    public static String[] userPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Used from API 33 on, where media-specific read permissions take the place of the storage
     * permissions; it has five entries, but the result check still reads only the first four.
     */
    public static String[] userPermissions33 = new String[]{
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
            Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    /**
     * Request code for the permission dialog; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private final int REQUEST_PERMISSION = 100;
    /**
     * fileCode is the value the upload endpoint returns in its message, and it is empty when no
     * voice comment has been uploaded; filePath is the local path where the recording is written.
     */
    private String fileCode = "",filePath = "";
    /**
     * 1 when the recommended box is checked and 0 otherwise; it is sent as-is in SendRatings.
     */
    private int isRecommended = 0;
    /**
     * True only after the recorder returns RESULT_OK; it decides whether submit uploads a file
     * first and what the voice card does when tapped.
     */
    private boolean fileAdded = false;
    private String candidateId,candidateName;
    private String authToken,photoId = "";
    private String interviewerId;
    /**
     * actionDone becomes 1 after a successful submission, so the OK button in showAlert returns
     * RESULT_OK instead of a plain back; voiceCommentAction is the request code shared by both the
     * record and play launches.
     */
    private int actionDone = 0,voiceCommentAction = 911;
    private RatingListAdapter ratingListAdapter;
    private CardView firstInterviewCard,secondInterviewCard,thirdInterviewCard;
    private InterviewerAdapter interviewerAdapter;
    /**
     * Each flag is true while its round's interviewer list is collapsed; the card click handlers
     * flip it and pick the matching arrow rotation.
     */
    private boolean arrow1 = true,arrow2 = true,arrow3 = true;
    private ImageView arrowFirst;
    private ImageView arrowSecond;
    private ImageView arrowThird;
    private Animation rotatePlus;
    private Animation rotateMinus;
    /**
     * interviewRatingMasterId is filled from the rating list response and sent back on submit;
     * interviewType is the round this screen is for, from 1 to 3.
     */
    private int interviewRatingMasterId,interviewType,jobVacancyId;
    /**
     * The rating adapter writes checkbox and remark changes back into these objects by position,
     * so this list is exactly what sendRatings submits.
     */
    private List<Rating> ratingList = new ArrayList<>();
    private List<Interviewer> firstInterviewerList = new ArrayList<>();
    private List<Interviewer> secondInterviewerList = new ArrayList<>();
    private List<Interviewer> thirdInterviewerList = new ArrayList<>();
    private int interviewId;
    /**
     * One dialog shared by every request, so with several calls in flight the first one to answer
     * dismisses it for all of them.
     */
    private SpotsDialog progressDialog;
    private SharedPreferences preferences;
    /**
     * History mode hides the overall-comment section, loads the current round's interviewer list
     * instead of the rating form, and lets back close the screen without a warning.
     */
    private boolean showHistory = false;

    /**
     * The order matters: views must be bound in initXml before the arrows, animations and card
     * listeners are set, and before any load that touches the cards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_details);

        // getExtras() is assumed non-null; missing keys give null strings, 0 ints and false, and a
        // null or non-numeric candidateId later makes Integer.parseInt throw.
        candidateId = getIntent().getExtras().getString("id");
        candidateName = getIntent().getExtras().getString("name");
        interviewId = getIntent().getExtras().getInt("interviewId");
        interviewType = getIntent().getExtras().getInt("interviewType");
        jobVacancyId = getIntent().getExtras().getInt("jobVacancyId");
        photoId = getIntent().getExtras().getString("photoId");
        showHistory = getIntent().getExtras().getBoolean("showHistory");
        // interviewerId is used to filter interviewer lists down to the logged-in user and to name
        // the recording; authToken goes to every API client.
        preferences =  getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        interviewerId = preferences.getString("EMPLOYEE_ID","");
        authToken = preferences.getString("AUTH_TOKEN","");

        // Not cancelable, so the user cannot dismiss it while a request is running; only the
        // callbacks dismiss it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(CandidateDetailsActivity.this).setTheme(R.style.CustomAlert)
                .setMessage("Collecting Information...").setCancelable(false).build();

        Toolbar mToolbar = findViewById(R.id.toolbarCandidateDetails);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Rating Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Hides the overall-comment block and its label and divider, because history mode only
        // shows the earlier rounds.
        if (showHistory) {                     //remove overall comments when opening history
            RelativeLayout layout = findViewById(R.id.overallLayout);
            TextView listLabel = findViewById(R.id.listLabel);
            View view1 = findViewById(R.id.view1);
            layout.setVisibility(View.GONE);
            listLabel.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        initXml();
        setArrows();
        setAnim();
        cardListeners();
        // Round n shows the cards for rounds before n, and in history mode also round n itself.
        // For example, type 2 in rating mode loads round 1's interviewers plus the rating form,
        // while type 2 in history mode loads rounds 1 and 2 and no form. Any other type loads
        // nothing.
        if(interviewType == 1) {
            if (showHistory) {
                firstInterviewCard.setVisibility(View.VISIBLE);
                getInterviewerList(1);
            } else getRatingList();
        }
        else if(interviewType == 2) {
            // Round 1 is loaded whatever the mode, so the interviewer of round 2 can see the first
            // round's ratings.
            firstInterviewCard.setVisibility(View.VISIBLE);
            getInterviewerList(1);
            if (showHistory) {
                secondInterviewCard.setVisibility(View.VISIBLE);
                getInterviewerList(2);
            } else getRatingList();
        }

        else if(interviewType == 3){
            // Both earlier rounds are loaded as separate concurrent calls, each filling its own
            // card.
            firstInterviewCard.setVisibility(View.VISIBLE);
            getInterviewerList(1);
            secondInterviewCard.setVisibility(View.VISIBLE);
            getInterviewerList(2);
            if (showHistory){
                thirdInterviewCard.setVisibility(View.VISIBLE);
                getInterviewerList(3);
            } else getRatingList();
        }
    }

    /**
     * Binds views, sets up the three collapsible interviewer lists and the rating list, shows the
     * candidate header and wires the CV, checkbox, voice comment and submit actions.
     */
    private void initXml() {
        candidateIdText = findViewById(R.id.candidateIdDetails);
        candidateNameText = findViewById(R.id.candidateNameDetails);
        candidateImageView = findViewById(R.id.candidateImageDetails);
        viewCVButton = findViewById(R.id.viewCV);
        submitButton = findViewById(R.id.submitButton);
        isRecommendedCheck = findViewById(R.id.recommendedCheck);
        overallText = findViewById(R.id.overallText);
        voiceCommentCard = findViewById(R.id.voiceImageCard);
        playAudioCard = findViewById(R.id.playImageCard);
        voiceCommentText = findViewById(R.id.voiceCommentText);
        recordImage = findViewById(R.id.recordImage);
        // Starts in the no-recording state: gray record icon, play card hidden; onActivityResult
        // and the voice card click switch between this state and the added state.
        recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_gray));
        playAudioCard.setVisibility(View.GONE);
        firstInterviewCard = findViewById(R.id.firstInterviewDetailsLayout);
        secondInterviewCard = findViewById(R.id.secondInterviewDetailsLayout);
        thirdInterviewCard = findViewById(R.id.thirdInterviewDetailsLayout);
        // Cards stay hidden until onCreate decides which rounds apply to this interview type.
        firstInterviewCard.setVisibility(View.GONE);
        secondInterviewCard.setVisibility(View.GONE);
        thirdInterviewCard.setVisibility(View.GONE);

        firstInterviewerListView = findViewById(R.id.firstInterviewerList);
        secondInterviewerListView = findViewById(R.id.secondInterviewerList);
        thirdInterviewerListView = findViewById(R.id.thirdInterviewerList);
        firstInterviewerListView.setLayoutManager(new LinearLayoutManager(this));
        secondInterviewerListView.setLayoutManager(new LinearLayoutManager(this));
        thirdInterviewerListView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off because these lists sit inside the page's own scrolling layout,
        // so the outer container scrolls them.
        firstInterviewerListView.setNestedScrollingEnabled(false);
        secondInterviewerListView.setNestedScrollingEnabled(false);
        thirdInterviewerListView.setNestedScrollingEnabled(false);
        // A single divider decoration instance is shared by all three interviewer lists.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        firstInterviewerListView.addItemDecoration(itemDecoration);
        secondInterviewerListView.addItemDecoration(itemDecoration);
        thirdInterviewerListView.addItemDecoration(itemDecoration);
        // Lists start collapsed, matching the arrow flags being true.
        firstInterviewerListView.setVisibility(View.GONE);
        secondInterviewerListView.setVisibility(View.GONE);
        thirdInterviewerListView.setVisibility(View.GONE);

        ratingListView = findViewById(R.id.ratingListView);
        ratingListView.setLayoutManager(new LinearLayoutManager(this));
        ratingListView.setNestedScrollingEnabled(false);

        candidateNameText.setText(candidateName);
        candidateIdText.setText("ID: "+ candidateId);

        // Loads the candidate photo by photoId; the error drawable serves as both the placeholder
        // and the fallback when the load fails or photoId is empty.
        Glide.with(this)
                .load("https://careers.example/api/jobs/GetFileById?id="+photoId)
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .into(candidateImageView);

        // Opens the CV viewer as a dialog fragment with the candidate's id, photo id and name, but
        // only when a network connection is present.
        viewCVButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)) {
                    Util.showToast(CandidateDetailsActivity.this, "Please enable internet to continue.", false);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id",candidateId);
                bundle.putString("photoId",photoId);
                bundle.putString("name",candidateName);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                CVViewerFragment cvViewerFragment = CVViewerFragment.newInstance();
                cvViewerFragment.setArguments(bundle);
                cvViewerFragment.show(ft, "slideshow");
            }
        });

        // Converts the checkbox state to the 1 or 0 int that SendRatings expects.
        isRecommendedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) isRecommended = 1;
                else isRecommended = 0;
            }
        });

        // Acts as a toggle: with a recording attached it detaches it and resets the UI to the
        // no-recording state, otherwise it asks for permissions, which leads to openRecorder when
        // they are granted.
        voiceCommentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileAdded){
                    fileAdded = false;
                    fileCode = "";
                    playAudioCard.setVisibility(View.GONE);
                    recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_gray));
                    voiceCommentText.setText("No voice comment added");
                }
                else requestPermission();
            }
        });

        // Launches the recorder in mode 2 on the same file path, so the existing recording can be
        // played back.
        playAudioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileAdded) goToRecorder(2,filePath);
            }
        });

        // With a recording, submit uploads it first and the upload callback calls sendRatings;
        // without one, the ratings go out directly with an empty fileCode.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!fileAdded) sendRatings();
                else uploadFile();
            }
        });
    }

    private void setArrows() {
        arrowFirst = findViewById(R.id.firstArrow);
        arrowSecond = findViewById(R.id.secondArrow);
        arrowThird = findViewById(R.id.thirdArrow);
    }

    private void setAnim() {
        rotatePlus = AnimationUtils.loadAnimation(CandidateDetailsActivity.this, R.anim.rotate_plus);
        rotateMinus = AnimationUtils.loadAnimation(CandidateDetailsActivity.this, R.anim.rotate_minus);
    }

    /**
     * Each card toggles its own list: while collapsed, a tap rotates the arrow with rotateMinus
     * and shows the list, and a second tap reverses both.
     */
    private void cardListeners() {
        firstInterviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrow1) {
                    rotateMinus(1);
                    arrow1 = false;
                    firstInterviewerListView.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(1);
                    arrow1 = true;
                    firstInterviewerListView.setVisibility(View.GONE);
                }
            }
        });

        secondInterviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrow2) {
                    rotateMinus(2);
                    arrow2 = false;
                    secondInterviewerListView.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(2);
                    arrow2 = true;
                    secondInterviewerListView.setVisibility(View.GONE);
                }
            }
        });

        thirdInterviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrow3) {
                    rotateMinus(3);
                    arrow3 = false;
                    thirdInterviewerListView.setVisibility(View.VISIBLE);
                } else {
                    rotatePlus(3);
                    arrow3 = true;
                    thirdInterviewerListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Plays the collapse animation on the arrow for round 1 or 2; any other value, including 3,
     * goes to the third arrow.
     */
    private void rotatePlus(int arrowType) {
        if(arrowType == 1){
            arrowFirst.setAnimation(rotatePlus);
            arrowFirst.startAnimation(rotatePlus);
        }

        else if(arrowType == 2){
            arrowSecond.setAnimation(rotatePlus);
            arrowSecond.startAnimation(rotatePlus);
        }

        else {
            arrowThird.setAnimation(rotatePlus);
            arrowThird.startAnimation(rotatePlus);
        }
    }

    /**
     * Same mapping as rotatePlus, with the expand animation.
     */
    private void rotateMinus(int arrowType) {
        if(arrowType == 1){
            arrowFirst.setAnimation(rotateMinus);
            arrowFirst.startAnimation(rotateMinus);
        }

        else if(arrowType == 2){
            arrowSecond.setAnimation(rotateMinus);
            arrowSecond.startAnimation(rotateMinus);
        }

        else {
            arrowThird.setAnimation(rotateMinus);
            arrowThird.startAnimation(rotateMinus);
        }
    }

    /**
     * Fetches the competencies to rate and builds the editable rating form; it is used only in
     * rating mode.
     */
    private void getRatingList() {
        progressDialog.show();
        ApiClient.resetApiClient();
        Call<List<Rating>> call = ApiClient
                .getClient(Util.getBaseUrl(CandidateDetailsActivity.this),authToken, Util.getIMEI(CandidateDetailsActivity.this))
                .create(EmployeeApi.class).getRatingList
                        (0, Util.getEncryptedAlgorithm(CandidateDetailsActivity.this));

        call.enqueue(new Callback<List<Rating>>() {
            @Override
            public void onResponse(Call<List<Rating>> call, Response<List<Rating>> response) {
                if(response.isSuccessful()){
                    // The old items are cleared before the body check, so an empty body leaves an
                    // empty form and returns without setting an adapter.
                    ratingList.clear();
                    if(response.body() == null){
                        if(progressDialog.isShowing()) progressDialog.dismiss();
                        return;
                    }
                    // Each server item is copied into a fresh Rating with only the competency and
                    // master ids kept, and defaults of not satisfactory (0) and an empty remark,
                    // so the form always starts blank.
                    for(Rating rating : response.body()){
                        Rating ratingData = new Rating();
                        ratingData.setCompetencyId(rating.getCompetencyId());
                        ratingData.setCompetencyName(rating.getCompetencyName());
                        ratingData.setInterviewRatingMasterId(rating.getInterviewRatingMasterId());
                        ratingData.setIsSatisfactory(0);
                        ratingData.setRemarks("");
                        ratingList.add(ratingData);
                        // Overwritten on every item, so the value submitted later is the one from
                        // the last competency in the response.
                        interviewRatingMasterId = rating.getInterviewRatingMasterId();
                    }
                    // Both callbacks write the user's edits straight into ratingList by adapter
                    // position, which keeps the submitted list in sync with the screen.
                    ratingListAdapter = new RatingListAdapter(CandidateDetailsActivity.this,
                            1,ratingList,
                            new RatingListAdapter.onSatisfactoryCheckChanged() {
                        @Override
                        public void onCheckChanged(int position, int satisfactoryValue) {
                            ratingList.get(position).setIsSatisfactory(satisfactoryValue);
                        }
                    }, new RatingListAdapter.onRemarksTextChanged() {
                        @Override
                        public void onTextChanged(int position, String text) {
                            ratingList.get(position).setRemarks(text);
                        }
                    });
                    ratingListView.setAdapter(ratingListAdapter);
                    ratingListAdapter.notifyDataSetChanged();
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                }

                else if(progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Rating>> call, Throwable t) {
                // Network or parse failures show a non-closing error alert; the form stays empty.
                if(progressDialog.isShowing()) progressDialog.dismiss();
                showAlert("Error!", "Something went wrong. Please try again.",
                        false,false);
            }
        });
    }

    /**
     * The parameter interviewType is the round being loaded and shadows the field, so the field is
     * reached as CandidateDetailsActivity.this.interviewType; the callbacks below capture the
     * parameter.
     */
    private void getInterviewerList(int interviewType) {
        progressDialog.show();
        ApiClient.resetApiClient();
        // The request asks for the interviewers of the given round for this candidate and vacancy,
        // with candidateId parsed to an int.
        Call<List<Interviewer>> call = ApiClient
                .getClient(Util.getBaseUrl(CandidateDetailsActivity.this),authToken, Util.getIMEI(CandidateDetailsActivity.this))
                .create(EmployeeApi.class).getInterviewerList
                        (Integer.parseInt(candidateId),jobVacancyId,interviewType, Util.getEncryptedAlgorithm(CandidateDetailsActivity.this));

        call.enqueue(new Callback<List<Interviewer>>() {
            @Override
            public void onResponse(Call<List<Interviewer>> call,
                                   Response<List<Interviewer>> response) {
                // A successful response with a null body, an unsuccessful response and a failure
                // all hide the round's card, so a round without data is not shown.
                if(response.isSuccessful()){
                    if(response.body() != null){
                        if(progressDialog.isShowing()) progressDialog.dismiss();
                        // An empty list returns here without hiding the card or setting an
                        // adapter, so that round's card stays visible with nothing to expand.
                        if(response.body().size() == 0) return;
                        if(interviewType == 1){
                            firstInterviewerList.clear();
                            firstInterviewerList.addAll(response.body());
                            // When the round being loaded is the screen's own round, which in
                            // history mode is the last one loaded, the list is cut to the
                            // logged-in interviewer's entry. For example, with type 2 in history
                            // mode, round 1 shows every interviewer and round 2 only the user's
                            // own entry, or nothing if none matches.
                            if(CandidateDetailsActivity.this.interviewType == 1
                                    && firstInterviewerList.size() > 0){

                                // The field is replaced with a new list, so the click listener
                                // below reads firstInterviewerList at click time and sees the
                                // filtered one.
                                List<Interviewer> tempList = new ArrayList<>();
                                for(Interviewer interviewer: firstInterviewerList){
                                    if(interviewer.getInterviewerEmpId().equals(interviewerId)){
                                        tempList.add(interviewer);
                                        break;
                                    }
                                }
                                firstInterviewerList.clear();
                                firstInterviewerList = tempList;
                            }
                            // Tapping an interviewer opens RatingViewerFragment with that
                            // interviewer's ids and the round, so their submitted ratings can be
                            // viewed; this needs a connection.
                            interviewerAdapter = new InterviewerAdapter(
                                    CandidateDetailsActivity.this,
                                    firstInterviewerList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View view, int position) {
                                    if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)) {
                                        Util.showToast(CandidateDetailsActivity.this, "Please enable internet to continue.", false);
                                        return;
                                    }

                                    Interviewer interviewer = firstInterviewerList.get(position);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("id",interviewer.getInterviewerEmpId());
                                    bundle.putString("name",interviewer.getInterviewerName());
                                    // This is the captured round number of the parameter, not the
                                    // screen's interviewType field.
                                    bundle.putInt("type",interviewType);
                                    bundle.putInt("applicantId",
                                            Integer.parseInt(candidateId));
                                    bundle.putInt("jobVacancyId",jobVacancyId);
                                    bundle.putInt("interviewId",interviewer.getInterviewId());
                                    bundle.putInt("interviewerHRId",interviewer.getInterviewerHrRecordId());
                                    bundle.putString("candidateId",candidateId);
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    RatingViewerFragment ratingViewerFragment = RatingViewerFragment.newInstance();
                                    ratingViewerFragment.setArguments(bundle);
                                    ratingViewerFragment.show(ft, "rating");
                                }
                            });
                            firstInterviewerListView.setAdapter(interviewerAdapter);
                        }

                        else if(interviewType == 2){
                            // Same flow as round 1, applied to the second round's list and card.
                            secondInterviewerList.clear();
                            secondInterviewerList.addAll(response.body());
                            if(CandidateDetailsActivity.this.interviewType == 2
                                    && secondInterviewerList.size() > 0){

                                List<Interviewer> tempList = new ArrayList<>();
                                for(Interviewer interviewer: secondInterviewerList){
                                    if(interviewer.getInterviewerEmpId().equals(interviewerId)){
                                        tempList.add(interviewer);
                                        break;
                                    }
                                }
                                secondInterviewerList.clear();
                                secondInterviewerList = tempList;
                            }
                            // The shared interviewerAdapter field is replaced here, so after
                            // concurrent loads it refers to whichever round was processed last.
                            interviewerAdapter = new InterviewerAdapter(CandidateDetailsActivity.this,
                                    secondInterviewerList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View view, int position) {
                                    if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)) {
                                        Util.showToast(CandidateDetailsActivity.this, "Please enable internet to continue.", false);
                                        return;
                                    }

                                    Interviewer interviewer = secondInterviewerList.get(position);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("id",interviewer.getInterviewerEmpId());
                                    bundle.putString("name",interviewer.getInterviewerName());
                                    bundle.putInt("type",interviewType);
                                    bundle.putInt("applicantId",
                                            Integer.parseInt(candidateId));
                                    bundle.putInt("jobVacancyId",jobVacancyId);
                                    bundle.putInt("interviewId",interviewer.getInterviewId());
                                    bundle.putInt("interviewerHRId",interviewer.getInterviewerHrRecordId());
                                    bundle.putString("candidateId",candidateId);
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    RatingViewerFragment ratingViewerFragment = RatingViewerFragment.newInstance();
                                    ratingViewerFragment.setArguments(bundle);
                                    ratingViewerFragment.show(ft, "rating");
                                }
                            });
                            secondInterviewerListView.setAdapter(interviewerAdapter);
                        }

                        else{
                            // Any round other than 1 or 2 is treated as the third.
                            thirdInterviewerList.clear();
                            thirdInterviewerList.addAll(response.body());
                            if(CandidateDetailsActivity.this.interviewType == 3
                                    && thirdInterviewerList.size() > 0){

                                List<Interviewer> tempList = new ArrayList<>();
                                for(Interviewer interviewer: thirdInterviewerList){
                                    if(interviewer.getInterviewerEmpId().equals(interviewerId)){
                                        tempList.add(interviewer);
                                        break;
                                    }
                                }
                                thirdInterviewerList.clear();
                                thirdInterviewerList = tempList;
                            }
                            interviewerAdapter = new InterviewerAdapter(
                                    CandidateDetailsActivity.this,
                                    thirdInterviewerList, new OnClickListener() {
                                @Override
                                public void onItemClickListener(View view, int position) {
                                    if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)) {
                                        Util.showToast(CandidateDetailsActivity.this, "Please enable internet to continue.", false);
                                        return;
                                    }

                                    Interviewer interviewer = thirdInterviewerList.get(position);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("id",interviewer.getInterviewerEmpId());
                                    bundle.putString("name",interviewer.getInterviewerName());
                                    bundle.putInt("type",interviewType);
                                    bundle.putInt("applicantId",
                                            Integer.parseInt(candidateId));
                                    bundle.putInt("jobVacancyId",jobVacancyId);
                                    bundle.putInt("interviewId",interviewer.getInterviewId());
                                    bundle.putInt("interviewerHRId",interviewer.getInterviewerHrRecordId());
                                    bundle.putString("candidateId",candidateId);
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    RatingViewerFragment ratingViewerFragment = RatingViewerFragment.newInstance();
                                    ratingViewerFragment.setArguments(bundle);
                                    ratingViewerFragment.show(ft, "rating");
                                }
                            });
                            thirdInterviewerListView.setAdapter(interviewerAdapter);
                        }
                        // Only the adapter of the round that was just built is notified; the
                        // earlier rounds got their own adapters when they loaded.
                        interviewerAdapter.notifyDataSetChanged();
                    }

                    else {
                        // The body was null: hide this round's card.
                        if(progressDialog.isShowing()) progressDialog.dismiss();
                        if(interviewType == 1){
                            firstInterviewCard.setVisibility(View.GONE);
                        }

                        else if(interviewType == 2){
                            secondInterviewCard.setVisibility(View.GONE);
                        }
                        else {
                            thirdInterviewCard.setVisibility(View.GONE);
                        }
                    }
                }

                else {
                    // Non-2xx responses hide the card without showing an alert, whereas onFailure
                    // below also shows one.
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                    if(interviewType == 1){
                        firstInterviewCard.setVisibility(View.GONE);
                    }

                    else if(interviewType == 2){
                        secondInterviewCard.setVisibility(View.GONE);
                    }
                    else {
                        thirdInterviewCard.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Interviewer>> call, Throwable t) {
                // The alert is not cancellable, so pressing OK only closes it and the screen stays
                // open.
                if(progressDialog.isShowing()) progressDialog.dismiss();
                if(interviewType == 1){
                    firstInterviewCard.setVisibility(View.GONE);
                }
                else if(interviewType == 2){
                    secondInterviewCard.setVisibility(View.GONE);
                }
                else {
                    thirdInterviewCard.setVisibility(View.GONE);
                }
                showAlert("Error!", "Something went wrong. Please try again.",
                        false,false);
            }
        });
    }


    /**
     * Picks the permission set by SDK level; the result arrives in onRequestPermissionsResult
     * under REQUEST_PERMISSION.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ActivityCompat.requestPermissions(this, userPermissions33, REQUEST_PERMISSION);

        else
            ActivityCompat.requestPermissions(this, userPermissions, REQUEST_PERMISSION);

    }
    /**
     * Opens the recorder only when the first four results are all granted; a denial of any of them
     * shows a toast and leaves the voice comment unset.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
            ) {
                openRecorder();
            } else {
                Util.showToast(this, "Please allow the permissions to record a voice comment.", true);
            }
        }
    }

    /**
     * Makes sure the voice comment folder exists in app-private storage, then builds a file name
     * that is unique per interviewer, interview, round and candidate. For example, interviewer
     * E12, interview 5, round 2 and candidate 340 give E12_5_2_340_voice_comment.wav in that
     * folder, so re-recording for the same candidate uses the same path.
     */
    private void openRecorder() {
        File mFolder = new File(getFilesDir().getPath() + File.separator
                + "oculus_HRIS_ITRK" + File.separator +
                "Voice_Comments" + File.separator);

        if (!mFolder.exists())
            mFolder.mkdirs();
        // filePath is kept in a field because both playback and uploadFile read it later.
        filePath = getFilesDir().getPath()
                + File.separator + "oculus_HRIS_ITRK" + File.separator + "Voice_Comments"
                + File.separator + interviewerId+"_"+interviewId+"_"+
                interviewType+"_"+candidateId+"_voice_comment.wav";
        goToRecorder(1,filePath);
    }

    /**
     * type 1 records to filePath and type 2 plays it back; both use voiceCommentAction so the
     * outcome comes back through onActivityResult.
     */
    private void goToRecorder(int type, String filePath) {
        Intent recorderIntent = new Intent(CandidateDetailsActivity.this,
                RecorderActivity.class);
        recorderIntent.putExtra("type",type);
        recorderIntent.putExtra("filePath",filePath);
        startActivityForResult(recorderIntent,voiceCommentAction);
    }

    /**
     * Only the recorder's request code is handled; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == voiceCommentAction){
            // RESULT_OK marks the recording as attached and switches the record icon to a close
            // icon, so the next tap on the voice card detaches it.
            if(resultCode == RESULT_OK){
                fileAdded = true;
                playAudioCard.setVisibility(View.VISIBLE);
                recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_gray));
                voiceCommentText.setText("Voice comment added");
            }

            else if(resultCode == RESULT_CANCELED) {
                // A cancel from either the record or the play launch resets to the no-recording
                // state, clearing fileAdded and fileCode.
                fileAdded = false;
                fileCode = "";
                playAudioCard.setVisibility(View.GONE);
                recordImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_gray));
                voiceCommentText.setText("No voice comment added");
            }
        }
    }

    /**
     * Uploads the recorded file as a multipart part named file, together with JSON metadata built
     * from FileUploadModel. A server code of 0 stores the returned message as fileCode and
     * continues to sendRatings; any other outcome clears fileCode and stops at a toast.
     */
    private void uploadFile() {
        progressDialog.show();
        // The dialog may already be visible from an earlier call; the message is changed so the
        // user sees which step is running.
        progressDialog.setMessage("Saving Ratings...");
        File file = new File(filePath);
        // The part is sent with a wildcard media type; OkHttp reads the file when the request body
        // is written.
        RequestBody fBody = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part uFile = MultipartBody.Part.createFormData("file", file.getName(), fBody);

        // Takes everything from the last dot onward, so for E12_5_2_340_voice_comment.wav the type
        // is .wav; a path without a dot would make substring throw.
        String fileType = filePath.substring(filePath.lastIndexOf("."));
        String actualFileName = file.getName();
        // The metadata tags the file with the interviewer id and the category "OverallComment".
        FileUploadModel fileUploadModel = new FileUploadModel(interviewerId,fileType,
                "OverallComment",actualFileName);

        Gson gson = new Gson();
        final String voiceComment = gson.toJson(fileUploadModel);

        ApiClient.resetApiClient();
        Call<ApiResponseMessage> call = ApiClient
                .getClient(Util.getBaseUrl(CandidateDetailsActivity.this), authToken, Util.getIMEI(CandidateDetailsActivity.this))
                .create(EmployeeApi.class).upload(uFile,voiceComment, Util.getEncryptedAlgorithm(CandidateDetailsActivity.this));

        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                // The dialog is dismissed before sendRatings shows it again, so the two steps show
                // as separate phases.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful()) {
                    ApiResponseMessage message = response.body();
                    // A code of 0 counts as success, and the message then carries the file
                    // reference that SendRatings needs.
                    if (message.getCode() == 0) {
                        fileCode = message.getMessage();
                        sendRatings();
                    } else {
                        fileCode = "";
                        Util.showToast(CandidateDetailsActivity.this, message.getMessage(),true);
                    }
                }
                else{
                    // Clearing fileCode keeps an earlier value from going out with the ratings,
                    // though nothing is sent on this path because sendRatings is not called.
                    fileCode = "";
                    Util.showToast(CandidateDetailsActivity.this, "Something went wrong! Please try again.",true);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // fileCode is left unchanged here, and fileAdded stays true, so the next submit
                // tries the upload again.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                Util.showToast(CandidateDetailsActivity.this, "Something went wrong! Please try again.",true);
            }
        });
    }

    /**
     * Validates and posts the full rating. It runs directly from the submit button, or from
     * uploadFile once a voice comment has been stored.
     */
    private void sendRatings() {
        if (!Util.haveNetworkConnection(CandidateDetailsActivity.this)) {
            Util.showToast(CandidateDetailsActivity.this, "Please enable internet to continue.", false);
            return;
        }

        // The overall comment is required; when a recording exists this check runs only after the
        // upload has already finished.
        if(TextUtils.isEmpty(overallText.getText().toString().trim())){
            showAlert("Warning!","You must enter an overall comment to submit.",false,false);
            return;
        }
        progressDialog.show();
        progressDialog.setMessage("Submitting Ratings...");
        // The overall comment is trimmed and stamped with the current time, and the employee id is
        // read from preferences again rather than taken from interviewerId; fileCode is empty when
        // there is no voice comment.
        SendRatings sendRatings = new SendRatings(Integer.parseInt(candidateId),
                overallText.getText().toString().trim(),
                preferences.getString("EMPLOYEE_ID",""),
                interviewId,interviewType,
                new Date(),isRecommended, interviewRatingMasterId,
                jobVacancyId,ratingList,fileCode);

        // Each request resets and rebuilds the API client with the base URL from Util, the auth
        // token and the value from Util.getIMEI.
        ApiClient.resetApiClient();
        Call<ApiResponseMessage> call = ApiClient
                .getClient(Util.getBaseUrl(CandidateDetailsActivity.this), authToken, Util.getIMEI(CandidateDetailsActivity.this))
                .create(EmployeeApi.class).sendRating(sendRatings, Util.getEncryptedAlgorithm(CandidateDetailsActivity.this));

        call.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful()) {
                    ApiResponseMessage mMessage = response.body();
                    // Unlike the upload, success here is judged by the message text equalling
                    // "Success", not by a code.
                    if (mMessage.getMessage().equals("Success")) {
                        // Setting actionDone before the alert makes its OK button finish with
                        // RESULT_OK instead of a plain back.
                        actionDone = 1;
                        showAlert("Success!","Ratings submitted successfully for this candidate.",
                                true,false);

                    } else {
                        showAlert("Error!", mMessage.getMessage(), false,false);
                    }
                } else {
                    // Non-2xx responses show the HTTP reason phrase from the response.
                    showAlert("Error!", response.message(), false,false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showAlert("Error!", "Something went wrong. Please try again.", false,false);
            }
        });
    }

    /**
     * In history mode back closes the screen at once. Otherwise a warning with OK and Cancel
     * appears, and its OK path in showAlert does the actual back navigation.
     */
    @Override
    public void onBackPressed() {
        if (showHistory) finish();
        else showAlert("Warning!",
                "Any changes made for rating will be discarded.", true,
                true);
    }

    /**
     * isCancellable decides whether OK also leaves the screen, and showCancel adds a Cancel button
     * that only closes the dialog. Leaving calls super.onBackPressed directly, which skips this
     * class's override and so does not reopen the warning.
     */
    private void showAlert(String title, String message, final boolean isCancellable ,boolean showCancel){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CandidateDetailsActivity.this,R.style.CustomAlertDialog);
        // Back and outside touches cannot dismiss the dialog, so the user must press one of its
        // buttons.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Leaving without a submission gives a plain back with no result set;
                        // after a submission it returns RESULT_OK so the caller can refresh.
                        if(isCancellable){
                            if(actionDone == 0) CandidateDetailsActivity.super.onBackPressed();
                            else {
                                Intent returnIntent = new Intent();
                                setResult(RESULT_OK,returnIntent);
                                finish();
                            }
                        }
                    }
                });

        // Only the discard warning from onBackPressed passes showCancel as true.
        if(showCancel){
            alertDialogBuilder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        // Styling comes after show() because the dialog's title, message and buttons can only be
        // looked up once the dialog has been created.
        alertDialog.show();

        TextView dialogTitle = alertDialog.findViewById(R.id.alertTitle);
        TextView dialogMsg = alertDialog.findViewById(android.R.id.message);
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // The fonts are loaded from assets each time an alert is shown; the title gets the medium
        // weight and the other text the regular one.
        final Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        final Typeface medium = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Medium.otf");
        dialogTitle.setTypeface(medium);
        dialogMsg.setTypeface(regular);
        negative.setTypeface(regular);
        positive.setTypeface(regular);
        dialogTitle.setTextColor(getResources().getColor(R.color.white));
        dialogMsg.setTextColor(getResources().getColor(R.color.white));
        negative.setTextColor(getResources().getColor(R.color.chipColor));
        positive.setTextColor(getResources().getColor(R.color.chipColor));
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it gets the same history check and
     * discard warning.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes a View so it can serve as a layout click handler; it opens the URL stored in the
     * empress_url string resource with whatever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
