/*
 * Checks the survey flow under Robolectric against the HR server that ServerTestBase provides. An
 * employee is signed in, Home shows the number of pending surveys on its Survey tile, the tile
 * opens the list, a row opens the questions, and a submit sends the answers. Each test calls
 * openList, then open, then submitAndReturn, because each step reads the screen that the step
 * before it started. tileBadge also relies on the Home controller that openList stores in home.
 * After a submit the test passes RESULT_OK to the list itself, then checks the answers the server
 * recorded, the reloaded list and, after Home is paused and resumed, the badge.
 */
package com.oblero.oculus_hris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.SurveyDetailsActivity;
import com.oblero.oculus_hris.activities.SurveyListActivity;
import com.oblero.oculus_hris.utils.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest extends ServerTestBase {

    /**
     * Set by openList and reused by tileBadge and by the tests' pause().resume(), so tileBadge
     * fails on a null controller if openList has not run first.
     */
    private ActivityController<MainActivity> home;

    /**
     * Reads the survey badge count the app keeps in the logged-in preferences. It returns -1 while
     * the app has not written it yet, which matches no expected count.
     */
    private int badge() {
        return app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE).getInt(AppGlobals.BADGE_SURVEY, -1);
    }

    /**
     * Waits until the stored count equals expected, then lays the grid out by hand, because
     * RecyclerView makes view holders only during layout. Returns the badge text when it is
     * visible, or an empty string when the count view is hidden, as tileBadge(0) expects.
     */
    private String tileBadge(int expected) {
        RecyclerView tiles = home.get().findViewById(R.id.homeRecyclerView);
        assertTrue(idleUntil(() -> badge() == expected, 10_000));
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 4000);
        // Position 10 is taken to be the Survey tile. The next line checks its title, so a
        // reordered grid fails there instead of tapping another tile.
        View tile = tiles.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("Survey", ((TextView) tile.findViewById(R.id.menu_title_text)).getText().toString());
        TextView count = tile.findViewById(R.id.menu_badge_count_text);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Home -> Survey tile -> the list, once it has loaded. */
    private SurveyListActivity openList(String employeeId, int pending) {
        signedIn(employeeId);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // For example, E1001 starts with two pending surveys, so the tile must show "2".
        assertEquals(String.valueOf(pending), tileBadge(pending));
        RecyclerView tiles = home.get().findViewById(R.id.homeRecyclerView);
        tiles.findViewHolderForAdapterPosition(10).itemView.performClick();
        SurveyListActivity list = next(home.get(), SurveyListActivity.class);
        RecyclerView rv = list.findViewById(R.id.surveyListRecyclerView);
        // Waits until the adapter holds exactly pending rows, so that open can lay out and search
        // every row.
        assertTrue(idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == pending, 10_000));
        return list;
    }

    /** Taps the row with the given title; returns the details screen once its questions are shown. */
    private SurveyDetailsActivity open(SurveyListActivity list, String title) {
        RecyclerView rv = list.findViewById(R.id.surveyListRecyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // The row's first text must be the whole title, since a newline follows the title in
            // the collected text.
            if (texts(row).startsWith(title + "\n")) row.performClick();
        }
        SurveyDetailsActivity details = next(list, SurveyDetailsActivity.class);
        LinearLayout questions = details.findViewById(R.id.surveyQuestionsLayout);
        // Six children are three questions, each a label followed by its answer view, which is how
        // answer() indexes them.
        assertTrue(idleUntil(() -> questions.getChildCount() == 6, 10_000));
        return details;
    }

    /**
     * Questions count from 0 and each answer view follows its label, so question 2 is child 2 * 2
     * + 1 = 5.
     */
    private View answer(Activity details, int question) {
        return ((LinearLayout) details.findViewById(R.id.surveyQuestionsLayout)).getChildAt(2 * question + 1);
    }

    /** Submits; the screen goes back to the list with RESULT_OK, which reloads. */
    private void submitAndReturn(SurveyListActivity list, SurveyDetailsActivity details) {
        details.findViewById(R.id.surveySubmitButton).performClick();
        assertTrue(idleUntil(details::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Robolectric does not pass a finished activity's result back to its caller, so the result
        // is handed to the list here. The request intent names SurveyDetailsActivity to match what
        // the list started.
        shadowOf(list).receiveResult(new Intent(list, SurveyDetailsActivity.class), Activity.RESULT_OK, new Intent());
    }

    @Test
    public void answeredSurveyLeavesTheListAndTheBadge() {
        SurveyListActivity list = openList("E1001", 2);
        RecyclerView rv = list.findViewById(R.id.surveyListRecyclerView);
        String shown = texts(rv);
        assertTrue(shown.contains("Workplace Satisfaction 2026") && shown.contains("Cafeteria Feedback"));

        SurveyDetailsActivity details = open(list, "Workplace Satisfaction 2026");
        String questions = texts(details.findViewById(R.id.surveyQuestionsLayout));
        assertTrue(questions.contains("1. How satisfied are you with your work overall?\nVery satisfied\nSatisfied\n"));
        assertTrue(questions.contains("3. What should we improve next year?"));
        assertTrue(answer(details, 0) instanceof RadioGroup);
        assertTrue(((LinearLayout) answer(details, 1)).getChildAt(0) instanceof CheckBox);
        assertTrue(answer(details, 2) instanceof EditText);
        ((RadioButton) ((RadioGroup) answer(details, 0)).getChildAt(1)).setChecked(true);
        ((CheckBox) ((LinearLayout) answer(details, 1)).getChildAt(0)).setChecked(true);
        ((CheckBox) ((LinearLayout) answer(details, 1)).getChildAt(2)).setChecked(true);
        ((EditText) answer(details, 2)).setText("More training");
        submitAndReturn(list, details);
        // Each answer becomes one server record. The second radio option gives question 11 option
        // 112, the first and third boxes give question 12 options 121 and 123, and the text gives
        // question 13 with option 0 and its AnswerText. Only E1001's records are kept, so answers
        // stored for other employees do not change the list.
        assertEquals("[1 E1001 11 112 null, 1 E1001 12 121 null, 1 E1001 12 123 null, 1 E1001 13 0 More training]",
                server.surveyAnswers().stream().filter(a -> a.get("EmployeeId").getAsString().equals("E1001"))
                        .map(a -> a.get("SurveyId") + " " + a.get("EmployeeId").getAsString() + " " + a.get("QuestionId") + " "
                                + a.get("OptionId") + " " + (a.has("AnswerText") ? a.get("AnswerText").getAsString() : null))
                        .collect(java.util.stream.Collectors.toList()).toString());

        // The answered survey is dropped, so the reloaded list goes from 2 rows to 1.
        assertTrue(idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10_000));
        // Laid out again so the reloaded row is present as a child view for texts to read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        shown = texts(rv);
        assertTrue(shown.contains("Cafeteria Feedback") && !shown.contains("Workplace"));

        home.pause().resume(); // back on Home: the badge follows the server's count
        assertEquals("1", tileBadge(1));
    }

    @Test
    public void everyQuestionTypeMustBeAnswered() {
        // E1002 has a single pending survey, the same Workplace Satisfaction 2026.
        SurveyListActivity list = openList("E1002", 1);
        SurveyDetailsActivity details = open(list, "Workplace Satisfaction 2026");
        View submit = details.findViewById(R.id.surveySubmitButton);

        // Validation stops at the first unanswered question, so with nothing filled in it names
        // question 1.
        submit.performClick();
        assertEquals("Please answer question 1", ShadowToast.getTextOfLatestToast());
        ((RadioButton) ((RadioGroup) answer(details, 0)).getChildAt(2)).setChecked(true);
        submit.performClick();
        assertEquals("Please answer question 2", ShadowToast.getTextOfLatestToast());
        CheckBox box = (CheckBox) ((LinearLayout) answer(details, 1)).getChildAt(3);
        box.setChecked(true);
        // Checking and then unchecking leaves question 2 unanswered again, because what counts is
        // the boxes' state at submit time.
        box.setChecked(false);
        submit.performClick();
        assertEquals("Please answer question 2", ShadowToast.getTextOfLatestToast());
        box.setChecked(true);
        ((EditText) answer(details, 2)).setText("   ");
        // Text made only of spaces counts as no answer to question 3.
        submit.performClick();
        assertEquals("Please answer question 3", ShadowToast.getTextOfLatestToast());
        // None of the failed submits closed the screen.
        assertFalse(details.isFinishing());

        ((EditText) answer(details, 2)).setText("Flexible hours");
        submitAndReturn(list, details);
        // none left: the list says so
        TextView empty = list.findViewById(R.id.emptySurveyListText);
        // With no survey left, the list shows its empty text and hides the RecyclerView instead of
        // showing zero rows.
        assertTrue(idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10_000));
        assertEquals("No pending survey", empty.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.surveyListRecyclerView).getVisibility());
        home.pause().resume();
        assertEquals("", tileBadge(0)); // no badge
    }
}
