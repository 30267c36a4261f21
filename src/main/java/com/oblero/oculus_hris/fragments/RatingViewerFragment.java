/*
 * Shows one interviewer's rating of an applicant's interview in a frameless dialog. IDs and the
 * interview type come from the arguments bundle. onCreateView runs initXml, which finds the views,
 * hides the list and voice sections, and calls setValues. setValues fills the header, loads the
 * interviewer photo with Glide and starts getInterviewRating, which sends a Retrofit request while
 * a progress dialog shows. A successful response fills the rating list (type 1 only), the
 * recommendation and comment, and a voice comment card that opens RecorderActivity through
 * openAudioPlayer. Missing arguments, an empty or unsuccessful response, or a failed request show
 * a blocking alert whose Ok also closes this fragment.
 */
package com.oblero.oculus_hris.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.adapter.RatingListAdapter;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.InterviewRatingHistory;
import com.oblero.oculus_hris.model.Rating;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.recording.AndroidAudioRecorder;
import com.oblero.oculus_hris.recording.RecorderActivity;
import com.oblero.oculus_hris.recording.recorder_model.AudioChannel;
import com.oblero.oculus_hris.recording.recorder_model.AudioSampleRate;
import com.oblero.oculus_hris.recording.recorder_model.AudioSource;
import com.oblero.oculus_hris.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingViewerFragment extends DialogFragment {

    /**
     * Ratings from the response are appended with addAll, so a second response in the same
     * instance would add to the existing entries.
     */
    private List<Rating> ratingList = new ArrayList<>();
    /**
     * Built in onCreate, which runs before onCreateView, so it exists when getInterviewRating
     * shows it.
     */
    private SpotsDialog progressDialog;
    private TextView interviewerNameText, interviewerIdText, headerInterviewRating, recommendedText, overallCommentText;
    private RelativeLayout interviewerRatingListLayout, voiceCommentLayout;
    private RecyclerView ratingListView;
    private CircleImageView interviewerImage;
    private ImageView closeIcon;
    private String interviewerId, candidateId;
    /**
     * Filled by setValues from the arguments; missing int keys read as 0. interviewerId,
     * interviewId, interviewType and candidateId also form the local voice file name.
     */
    private int interviewId, interviewType, applicantId, jobVacancyId;
    /**
     * Set from getActivity() in onCreate and used for Glide, preferences, intents and the alert.
     */
    private Context context;
    private static RatingViewerFragment fragment;
    private CardView voiceCommentCard;

    public static RatingViewerFragment newInstance() {
        // The instance is kept in a static field. The close icon and the alert's Ok button dismiss
        // the instance they belong to.
        fragment = new RatingViewerFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // Non-cancelable, so it stays up until one of the response or failure branches dismisses
        // it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(context)
                .setTheme(R.style.CustomAlert)
                .setMessage("Collecting Information...")
                .setCancelable(false)
                .build();
        // Style and theme are applied here in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyCustomTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_rating_viewer, container, false);

        initXml(view);
        return view;
    }

    private void initXml(View view) {
        interviewerRatingListLayout = view.findViewById(R.id.interviewRatingListLayout);
        voiceCommentLayout = view.findViewById(R.id.voiceCommentLayout);
        ratingListView = view.findViewById(R.id.ratingListViewFragment);
        closeIcon = view.findViewById(R.id.closeIcon);
        interviewerImage = view.findViewById(R.id.interviewerImageRating);
        headerInterviewRating = view.findViewById(R.id.headerInterviewRating);
        interviewerNameText = view.findViewById(R.id.interviewerNameRating);
        interviewerIdText = view.findViewById(R.id.interviewerIdRating);
        recommendedText = view.findViewById(R.id.recommendedText);
        overallCommentText = view.findViewById(R.id.overallText);
        voiceCommentCard = view.findViewById(R.id.playCardRating);

        ratingListView.setLayoutManager(new LinearLayoutManager(context));
        ratingListView.setNestedScrollingEnabled(false);
        // Both sections start hidden: setValues shows the list for type 1, and a response with a
        // voice reference shows the voice section.
        interviewerRatingListLayout.setVisibility(View.GONE);
        voiceCommentLayout.setVisibility(View.GONE);

        // Called only after every findViewById above, because setValues writes to these views.
        setValues();

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    private void setValues() {

        Bundle bundle = getArguments();
        if (bundle != null) {

            // Example: id "E12" shows "ID: E12"; a missing key shows "ID: No ID available".
            interviewerIdText.setText("ID: " + bundle.getString("id", "No ID available"));
            interviewerNameText.setText(bundle.getString("name", "No name available"));
            interviewerId = bundle.getString("id");
            applicantId = bundle.getInt("applicantId");
            jobVacancyId = bundle.getInt("jobVacancyId");
            interviewId = bundle.getInt("interviewId");
            int interviewerHRId = bundle.getInt("interviewerHRId");
            interviewType = bundle.getInt("type");
            candidateId = bundle.getString("candidateId");

            // error_image serves as both the placeholder while loading and the image shown if
            // loading fails.
            Glide.with(context)
                    .load(Util.getBaseUrl(context) + "api/Employee/ProfilePhoto?empId=" + interviewerId)
                    .apply(RequestOptions.errorOf(R.drawable.error_image))
                    .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                    .into(interviewerImage);

            // Type 1 is labelled first interview and shows the per-item rating list; any other
            // value is labelled second interview and the list stays hidden.
            if (interviewType == 1) {
                headerInterviewRating.setText("1st Interview Rating");
                interviewerRatingListLayout.setVisibility(View.VISIBLE);
            }
            else {
                headerInterviewRating.setText("2nd Interview Rating");
            }

            // The request is sent only when arguments exist; otherwise the alert below closes the
            // fragment.
            getInterviewRating(applicantId, jobVacancyId, interviewId, interviewerHRId, interviewType);
        }
        else {
            // isFinish is true, so Ok closes this fragment as well as the alert.
            showAlert("Error!", "Something went wrong. Please try again.", true);
        }
    }

    private void getInterviewRating(int applicantId, int jobVacancyId, int interviewId, int interviewerHRId, int interviewType) {
        // Shown before the call; every branch of both callbacks dismisses it if it is still
        // showing.
        progressDialog.show();
        ApiClient.resetApiClient();
        // The token is empty when none is stored.
        SharedPreferences pref = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        String token = pref.getString("AUTH_TOKEN", "");
        EmployeeApi api = ApiClient.getClient(Util.getBaseUrl(context), token, Util.getIMEI(context)).create(EmployeeApi.class);
        Call<InterviewRatingHistory> call = api.getInterviewRatingHistory(applicantId, jobVacancyId, interviewId, interviewerHRId, interviewType,Util.getEncryptedAlgorithm(getContext()));
        call.enqueue(new Callback<InterviewRatingHistory>() {
            @Override
            public void onResponse(Call<InterviewRatingHistory> call, Response<InterviewRatingHistory> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        InterviewRatingHistory ratingHistory = response.body();

                        // Uses the interviewType parameter captured by this callback, so only type
                        // 1 fills the list.
                        if (interviewType == 1) {
                            ratingList.addAll(ratingHistory.getRatingList());

                            // A new adapter is built over ratingList for each successful response.
                            RatingListAdapter adapter = new RatingListAdapter(context, 2, ratingList);
                            ratingListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                        // Example: a recommendation value of 0 shows "No"; 1 or any other nonzero
                        // value shows "Yes".
                        recommendedText.setText(ratingHistory.getRecommended() == 0 ? "No" : "Yes");
                        overallCommentText.setText(ratingHistory.getComment());
                        // A null or empty reference hides the voice section; any other value shows
                        // it.
                        if (ratingHistory.getVoiceCommentReference() != null && !ratingHistory.getVoiceCommentReference().equals(""))
                            voiceCommentLayout.setVisibility(View.VISIBLE);
                        else voiceCommentLayout.setVisibility(View.GONE);
                        voiceCommentCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click uses the reference from this response both as the
                                // server file id and as part of the local file name.
                                openAudioPlayer("/api/FileServer/GetFileById/?id=" + ratingHistory.getVoiceCommentReference(), ratingHistory.getVoiceCommentReference());
                            }
                        });

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    else {
                        // A null body gives the same message as an unsuccessful status below.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        showAlert("Alert!", "No rating history available of this interviewer. Please try again.", true);
                    }
                }
                else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showAlert("Alert!", "No rating history available of this interviewer. Please try again.", true);
                }
            }

            @Override
            public void onFailure(Call<InterviewRatingHistory> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showAlert("Error!", "Request failed. Please try again.", true);
            }
        });
    }

    private void goToRecorder(final int type, final String filePath) {

        int color = getResources().getColor(R.color.chipColor);

        AndroidAudioRecorder recordObj = AndroidAudioRecorder.with(getActivity())
                .setFilePath(filePath)
                .setColor(color)
                .setRequestCode(2)
                .setType(type)
                // Set source
                .setSource(AudioSource.MIC)
                // Set channel and sample rate
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_44100)
                .setAutoStart(false)
                .setKeepDisplayOn(true);

        if (type == 1)
            recordObj.record();
        else recordObj.play();
    }


    private void openAudioPlayer(String audioUrl, String audioFileName) {

        // Creates the Voice_Comments folder under external storage if it is missing; the result of
        // mkdirs is not checked.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "oculus_HRIS_ITRK" + File.separator + "Voice_Comments" + File.separator);
        if (!dir.exists()) { // if folder doesn't exist, make one.
            dir.mkdirs();
        }

        // Example: interviewerId "E1", interviewId 5, type 2, candidateId "C9" and reference
        // "ab-cd" give .../Voice_Comments/E1_5_2_C9ab_cd.wav; hyphens in the reference become
        // underscores.
        String filepath = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "oculus_HRIS_ITRK" + File.separator + "Voice_Comments" +  File.separator + interviewerId + "_" + interviewId + "_" + interviewType + "_" + candidateId + audioFileName.replace("-", "_") +  ".wav";

        File file = new File(filepath);
        // No local copy: type 3 passes both the server path and the local target path; a local
        // copy opens with type 2 and the path only.
        if (!file.exists()) {
            // not cached locally yet: play from the server
            Intent intent = new Intent(context, RecorderActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("audioUrl", audioUrl);
            intent.putExtra("filePath", filepath);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(context, RecorderActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("filePath", filepath);
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a non-cancelable alert styled with the app fonts and colors; every call in this class
     * passes isFinish true, so Ok also closes the fragment.
     */
    private void showAlert(String title, String message, final boolean isFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFinish) {
                    RatingViewerFragment.this.dismiss();
                }
            }
        });

        AlertDialog alertDialog = builder.create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The alert is shown before the lookups below, so its title, message and button views
        // exist when found.
        alertDialog.show();

        TextView alertTitle = alertDialog.findViewById(R.id.alertTitle);
        TextView alertText = alertDialog.findViewById(android.R.id.message);
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Both fonts are loaded from assets on each call.
        final Typeface font_style_bold = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Medium.otf");
        final Typeface font_style = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.otf");

        alertTitle.setTypeface(font_style_bold);
        alertText.setTypeface(font_style);
        button.setTypeface(font_style);
        alertTitle.setTextColor(getResources().getColor(R.color.white));
        alertText.setTextColor(getResources().getColor(R.color.white));
        button.setTextColor(getResources().getColor(R.color.chipColor));
    }
}
