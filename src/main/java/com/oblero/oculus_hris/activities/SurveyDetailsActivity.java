/*
 * Loads one survey's questions from the server, builds an answer widget for each one at run time
 * and submits the collected answers. The survey arrives as a serializable intent extra, and
 * onCreate builds the API client once before fetching the questions. addQuestion appends each
 * question to questions and its widget to answerViews in the same order, so index i in both lists
 * refers to the same question. submitSurvey walks those lists in order and stops at the first
 * unanswered question; only after that does it check the connection and send. A reply whose
 * message is "Success" returns RESULT_OK to the caller and closes the screen.
 */
package com.oblero.oculus_hris.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.SurveyAnswer;
import com.oblero.oculus_hris.model.SurveyList;
import com.oblero.oculus_hris.model.SurveyOption;
import com.oblero.oculus_hris.model.SurveyQuestion;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One survey's questions: a RadioGroup, CheckBoxes or an EditText per question. Every question
 * must be answered before the answers are sent.
 */
public class SurveyDetailsActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private LinearLayout questionsLayout;
    private SurveyList survey;
    private String employeeId;
    private EmployeeApi api;
    /**
     * Grows only in addQuestion, together with answerViews, which keeps the two lists
     * index-aligned.
     */
    private final List<SurveyQuestion> questions = new ArrayList<>();
    // the answer view of each question: RadioGroup, LinearLayout of CheckBoxes, or EditText
    private final List<View> answerViews = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_details);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Collecting Information...")
                .setCancelable(false)
                .build();

        // This extra is required: its title, description and id are read right away and by every
        // request.
        survey = (SurveyList) getIntent().getSerializableExtra("surveyDetails");

        Toolbar toolbar = findViewById(R.id.toolbarSurveyDetails);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(survey.getSurveyTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.surveyDescriptionText)).setText(survey.getSurveyDescription());
        questionsLayout = findViewById(R.id.surveyQuestionsLayout);

        // Both values come from the login preferences, and a missing entry becomes an empty
        // string.
        employeeId = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("EMPLOYEE_ID", "");
        String authToken = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("AUTH_TOKEN", "");
        ApiClient.resetApiClient();
        // Built before getQuestions runs, because both the fetch and submitSurvey use this one
        // instance.
        api = ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this)).create(EmployeeApi.class);

        getQuestions();
    }

    private void getQuestions() {
        // getQuestions runs only from onCreate, so without a connection the screen shows no
        // questions until it is opened again.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();
        api.getSurveyQuestions(survey.getSurveyId(), Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<SurveyQuestion>>() {
                    @Override
                    public void onResponse(Call<List<SurveyQuestion>> call, Response<List<SurveyQuestion>> response) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            // Questions are added in the order the server returns them, and that
                            // order is also the numbering shown.
                            for (SurveyQuestion question : response.body()) addQuestion(question);
                        } else {
                            Util.showToast(SurveyDetailsActivity.this, "Failed to fetch data from server.", true);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SurveyQuestion>> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Util.showToast(SurveyDetailsActivity.this, getResources().getString(R.string.failed_network_call), true);
                    }
                });
    }

    private void addQuestion(SurveyQuestion question) {
        TextView questionText = new TextView(this);
        // The number is taken before the question is added to questions, so the first one reads
        // "1. " and the second "2. ".
        questionText.setText((questions.size() + 1) + ". " + question.getQuestionText());
        questionText.setTextColor(getResources().getColor(R.color.textDark));
        questionText.setPadding(0, Util.dpToPx(this, 16), 0, 0);
        questionsLayout.addView(questionText);

        View answerView;
        // A free-text question gets an EditText. Every other type becomes a choice group, single
        // or multiple choice depending on getSelectionType.
        if (question.getQuestionTypeId() == AppGlobals.FREE_TEXT) {
            answerView = new EditText(this);
        } else {
            // RadioGroup extends LinearLayout, so one variable holds either kind. A RadioGroup
            // receives RadioButtons for single choice, and a plain LinearLayout receives
            // CheckBoxes.
            LinearLayout group = question.getSelectionType() == AppGlobals.RADIO_BUTTON ? new RadioGroup(this) : new LinearLayout(this);
            group.setOrientation(LinearLayout.VERTICAL);
            for (SurveyOption option : question.getOptions()) {
                CompoundButton optionView = group instanceof RadioGroup ? new RadioButton(this) : new CheckBox(this);
                // Each option needs its own id, because RadioGroup tracks and reports the checked
                // button by id.
                optionView.setId(View.generateViewId());
                optionView.setText(option.getOptionText());
                // The tag carries the option id, which submitSurvey reads back as an int.
                optionView.setTag(option.getOptionId());
                group.addView(optionView);
            }
            answerView = group;
        }
        questionsLayout.addView(answerView);
        questions.add(question);
        answerViews.add(answerView);
    }

    public void submitSurvey(View v) {
        List<SurveyAnswer> answers = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            int questionId = questions.get(i).getQuestionId();
            View answerView = answerViews.get(i);
            // The answer count before this question; if it has not grown afterwards, the question
            // was left unanswered.
            int before = answers.size();
            // The RadioGroup test must come before the final else, because a RadioGroup is also a
            // LinearLayout.
            if (answerView instanceof EditText) {
                String text = ((EditText) answerView).getText().toString().trim();
                // Free text is sent with option id 0, while the choice answers below carry the
                // option id and a null text.
                if (!text.equals("")) answers.add(new SurveyAnswer(survey.getSurveyId(), employeeId, questionId, 0, text));
            } else if (answerView instanceof RadioGroup) {
                RadioGroup group = (RadioGroup) answerView;
                // getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById
                // returns null for that id, which counts as no answer.
                View checked = group.findViewById(group.getCheckedRadioButtonId());
                if (checked != null) answers.add(new SurveyAnswer(survey.getSurveyId(), employeeId, questionId, (int) checked.getTag(), null));
            } else {
                LinearLayout group = (LinearLayout) answerView;
                for (int j = 0; j < group.getChildCount(); j++) {
                    CompoundButton box = (CompoundButton) group.getChildAt(j);
                    // Each ticked box adds its own answer, so one multiple-choice question can add
                    // several; two ticks, for example, add two answers with the same questionId.
                    if (box.isChecked()) answers.add(new SurveyAnswer(survey.getSurveyId(), employeeId, questionId, (int) box.getTag(), null));
                }
            }
            if (answers.size() == before) {
                // Stops at the first unanswered question: a blank third question, for example,
                // shows "Please answer question 3" and nothing is sent.
                Util.showToast(this, "Please answer question " + (i + 1), false);
                return;
            }
        }
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();
        api.submitSurvey(answers, Util.getEncryptedAlgorithm(this)).enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (!response.isSuccessful() || response.body() == null) {
                    Util.showToast(SurveyDetailsActivity.this, "Something went wrong. Please try again", false);
                    return;
                }
                Util.showToast(SurveyDetailsActivity.this, response.body().getMessage(), false);
                // Only the exact message "Success" closes the screen with RESULT_OK; any other
                // message is shown and the user stays on the form.
                if (response.body().getMessage().equals("Success")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // Shows the failure's own message text.
                Util.showToast(SurveyDetailsActivity.this, t.getMessage(), false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }
}
