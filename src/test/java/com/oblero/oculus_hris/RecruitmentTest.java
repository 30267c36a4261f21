/*
 * Drives the interview-rating screens end to end under Robolectric against the server the base
 * class starts, then reads back from that server what was stored. The helpers run in a set order:
 * signedIn writes the login state, then fromHome or candidate opens the screens. After that,
 * choose picks a requisition and job once their spinners settle, recordVoice goes through the
 * permission prompt and the recorder, and alert or dialog wait for what the screen shows. Every
 * wait goes through until, which fails the test after 30 seconds. api and kept query the server
 * directly, so assertions check stored data as well as the UI.
 */
package com.oblero.oculus_hris;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.recruitment.CandidateDetailsActivity;
import com.oblero.oculus_hris.activities.recruitment.InterviewRatingActivity;
import com.oblero.oculus_hris.activities.recruitment.RecruitmentActivity;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.InterviewRatingHistory;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.recording.RecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecruitmentTest extends ServerTestBase {
    /**
     * Message of the dialog shown once a rating is accepted; tests either press its positive
     * button or only wait for it to appear.
     */
    private static final String DONE = "Ratings submitted successfully for this candidate.";

    private static void until(BooleanSupplier done) {
        // idleUntil returns false on timeout, so this assertion fails the test instead of letting
        // it go on against a screen that is still loading.
        assertTrue(idleUntil(done, 30_000));
    }

    private static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // A RecyclerView binds view holders only for laid-out rows, so without measure and layout
        // findViewHolderForAdapterPosition returns null and reading itemView throws; the 1080 by
        // 4000 box is tall enough for the rows these tests read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int count(View list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        // Gives -1 while no adapter is attached, so waits such as count(list) > 0 or count(list)
        // == 4 stay false until the screen has set one.
        return a == null ? -1 : a.getItemCount();
    }

    /**
     * Home tile at position 9 starts RecruitmentActivity, whose tile at the given position starts
     * InterviewRatingActivity; next throws if any other activity is started instead.
     */
    private InterviewRatingActivity fromHome(String employeeId, int tile) {
        signedIn(employeeId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.homeRecyclerView), 9).performClick();
        RecruitmentActivity recruitment = next(main, RecruitmentActivity.class);
        row(recruitment.findViewById(R.id.recruitmentRecyclerView), tile).performClick();
        return next(recruitment, InterviewRatingActivity.class);
    }

    private static View choose(InterviewRatingActivity a, int requisition, int job) {
        Spinner requisitions = a.findViewById(R.id.requisitionSpinner), jobs = a.findViewById(R.id.jobIdSpinner);
        // Each spinner is settled before it is selected, because a selection made before the
        // adapter is replaced would apply to the old list; the job spinner is settled only after
        // the requisition is picked, so the wait sees the list that follows that choice.
        settle(requisitions, requisition);
        requisitions.setSelection(requisition);
        settle(jobs, job);
        jobs.setSelection(job);
        View applicants = a.findViewById(R.id.applicantRecyclerViewRating);
        // Ends on either outcome, a non-empty applicant list or the visible empty-list text, and
        // leaves it to the caller to check which one it got.
        until(() -> count(applicants) > 0 || a.findViewById(R.id.emptyApplicantText).isShown());
        return applicants;
    }

    /** Waits until the spinner lists the item and its list has stayed for half a second, as a user would see it. */
    private static void settle(Spinner spinner, int item) {
        // One-element arrays let the lambda keep state between polls: the adapter last seen and
        // the time it was first seen.
        Object[] shown = {null};
        long[] since = {0};
        until(() -> {
            // A new adapter restarts the half-second clock; for example, an adapter swapped in at
            // 1.2 s keeps the wait going until after 1.7 s even if the item was already listed.
            if (spinner.getAdapter() != shown[0]) {
                shown[0] = spinner.getAdapter();
                since[0] = System.currentTimeMillis();
            }
            return spinner.getCount() > item && System.currentTimeMillis() - since[0] > 500;
        });
    }

    /** As InterviewRatingActivity opens it for an applicant. */
    private CandidateDetailsActivity candidate(int applicant, int job, int round, boolean history) {
        // interviewId is applicant * 10 + round, so applicant 101 in round 2 gives 1012; this is
        // the same formula kept uses for round 1, where applicant 104 gives 1041.
        Intent intent = new Intent(app, CandidateDetailsActivity.class).putExtra("id", "" + applicant)
                .putExtra("name", "Applicant").putExtra("interviewId", applicant * 10 + round).putExtra("interviewType", round)
                .putExtra("jobVacancyId", job).putExtra("photoId", "P" + applicant).putExtra("showHistory", history);
        return Robolectric.buildActivity(CandidateDetailsActivity.class, intent).setup().get();
    }

    /** Voice card -> permissions -> RecorderActivity records ~1 s, plays it back, keeps it. */
    private byte[] recordVoice(CandidateDetailsActivity c) throws Exception {
        c.findViewById(R.id.voiceImageCard).performClick();
        // The request the screen just made; answering it is what makes the screen start the
        // recorder.
        ShadowActivity.PermissionsRequest asked = shadowOf(c).getLastRequestedPermission(); // answered as the system would
        // A fresh int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        c.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent ask = shadowOf(c).getNextStartedActivity();
        // The callback above only answers the screen; RECORD_AUDIO is also granted on the
        // application so that RecorderActivity, built next, holds it.
        shadowOf((Application) app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, ask).setup().get();
        // The path comes from the intent the screen sent; the bytes read from it at the end are
        // what other tests compare with server downloads.
        File wav = new File(ask.getStringExtra("filePath"));
        recorder.findViewById(R.id.recordButton).performClick();
        // The first click starts recording, and the wait lets the file grow past 88,000 bytes
        // before the second click stops it.
        until(() -> wav.length() > 88_000);
        recorder.findViewById(R.id.recordButton).performClick();
        // ShadowMediaPlayer can prepare only sources registered through addMediaInfo, so the file
        // is registered before Play is pressed.
        playable(wav.getPath());
        recorder.findViewById(R.id.playButton).performClick();
        assertEquals("Playing...", text(recorder.findViewById(R.id.recorderStatusText)));
        recorder.findViewById(R.id.keepButton).performClick();
        // Results do not pass by themselves between activities built separately, so the recorder's
        // result code is handed to the candidate screen as onActivityResult would receive it.
        shadowOf(c).receiveResult(ask, shadowOf(recorder).getResultCode(), null);
        assertEquals("Voice comment added", text(c.findViewById(R.id.voiceCommentText)));
        return Files.readAllBytes(wav.toPath());
    }

    private static AlertDialog alert(String message) {
        // Polls every dialog shown so far and skips dismissed ones; if several showing dialogs
        // match the message, the last one in the list is returned.
        AlertDialog[] found = new AlertDialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View m = d.findViewById(android.R.id.message);
                if (d.isShowing() && m != null && message.equals(text(m))) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits until the fragment with this tag has a view whose given field shows the expected text,
     * which means its data has loaded, not just that it is attached.
     */
    private static View dialog(CandidateDetailsActivity c, String tag, int id, String shows) {
        View[] view = new View[1];
        until(() -> {
            Fragment f = c.getSupportFragmentManager().findFragmentByTag(tag);
            view[0] = f == null ? null : f.getView();
            return view[0] != null && shows.equals(text(view[0].findViewById(id)));
        });
        return view[0];
    }

    private EmployeeApi api() {
        // Resetting first makes the client built here use the current server's base URL rather
        // than a cached one.
        ApiClient.resetApiClient();
        return ApiClient.getClient(server.baseUrl(), "", "").create(EmployeeApi.class);
    }

    /** E1001's (HrRecordId 501) kept rating of an applicant of JOB-HR-42. */
    private retrofit2.Response<InterviewRatingHistory> kept(int applicant) throws Exception {
        // Arguments are the applicant, job 42, interviewId applicant * 10 + 1, HR record 501 and
        // round 1, so 104 asks for interview 1041; the raw response is returned so callers can
        // check a 404 as well as read the body.
        return api().getInterviewRatingHistory(applicant, 42, applicant * 10 + 1, 501, 1, "").execute();
    }

    private static void playable(String path) {
        // Registers a 3000 ms duration with no preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void ratesACandidateWithAVoiceCommentFromHome() throws Exception {
        // Tile 0 of the recruitment screen leads to E1001's rating list.
        InterviewRatingActivity list = fromHome("E1001", 0);
        View applicants = choose(list, 1, 2); // REQ-2026-301, JOB-HR-42 (round 1)
        assertTrue(texts(list.findViewById(R.id.detailsLayout)).contains("1st Interview\nLocation\nDhaka"));
        // Both applicants of this job are listed before anyone is rated.
        assertEquals(2, count(applicants));
        row(applicants, 0).performClick();
        // The intent is kept in open so the result can be sent back against it after submitting.
        Intent open = shadowOf(list).getNextStartedActivity();
        CandidateDetailsActivity c = Robolectric.buildActivity(CandidateDetailsActivity.class, open).setup().get();
        assertTrue(texts(c.findViewById(android.R.id.content)).contains("Rina Das\nID: 104"));

        c.findViewById(R.id.viewCV).performClick();
        // The CV dialog counts as loaded once its email field shows the applicant's address.
        View cv = dialog(c, "slideshow", R.id.emailCV, "rina.das@mail.example");
        View job = row(cv.findViewById(R.id.employmentListCV), 0);
        assertEquals("HR Assistant", text(job.findViewById(R.id.positionText)));
        assertEquals("N/A", text(job.findViewById(R.id.departmentText)));
        cv.findViewById(R.id.closeIconCV).performClick();

        View competencies = c.findViewById(R.id.ratingListView);
        // All four competency rows must be bound before any of them can be checked or filled in.
        until(() -> count(competencies) == 4);
        ((CheckBox) row(competencies, 0).findViewById(R.id.rating_satisfactory_check)).setChecked(true);
        ((EditText) row(competencies, 1).findViewById(R.id.rating_remarks_edit)).setText("Calm and clear");
        ((EditText) c.findViewById(R.id.overallText)).setText("Good fit");
        ((CheckBox) c.findViewById(R.id.recommendedCheck)).setChecked(true);
        byte[] voice = recordVoice(c);
        c.findViewById(R.id.submitButton).performClick();
        // OK on the success dialog finishes the screen with RESULT_OK, which the next two lines
        // check.
        alert(DONE).getButton(BUTTON_POSITIVE).performClick();
        until(c::isFinishing);
        assertEquals(RESULT_OK, shadowOf(c).getResultCode());
        // Once the result is handed back, the list reloads and the rated applicant drops out, so
        // the count goes from 2 to 1.
        shadowOf(list).receiveResult(open, RESULT_OK, null);
        until(() -> count(applicants) == 1);

        // Checks what the server kept: the overall comment, the first row stored as satisfactory
        // (1), the second row's remarks and the voice reference from the upload.
        InterviewRatingHistory kept = kept(104).body();
        assertEquals("Good fit", kept.getComment());
        assertEquals(1, kept.getRatingList().get(0).getIsSatisfactory());
        assertEquals("Calm and clear", kept.getRatingList().get(1).getRemarks());
        assertEquals("VC1", kept.getVoiceCommentReference());
    }

    @Test
    public void historyShowsEachInterviewersRatingAndPlaysTheVoiceComment() throws Exception {
        signedIn("E1001"); // rates 101 in round 2 of JOB-SE-41 first: round 1's panel shows, no round 2 list
        // Opened directly with showHistory false; in round 2 it shows round 1's panel of 2
        // together with the 4 competencies to rate.
        CandidateDetailsActivity rate = candidate(101, 41, 2, false);
        until(() -> count(rate.findViewById(R.id.firstInterviewerList)) == 2 && count(rate.findViewById(R.id.ratingListView)) == 4);
        ((CheckBox) row(rate.findViewById(R.id.ratingListView), 0).findViewById(R.id.rating_satisfactory_check)).setChecked(true);
        // In this rating mode the round-2 details layout stays hidden.
        assertEquals(View.GONE, rate.findViewById(R.id.secondInterviewDetailsLayout).getVisibility());
        ((EditText) rate.findViewById(R.id.overallText)).setText("Ready to lead");
        byte[] voice = recordVoice(rate);
        rate.findViewById(R.id.submitButton).performClick();
        // Only waits for success; OK is not pressed, so this screen stays open.
        alert(DONE);
        // Reads the round-2 rating of 101 back with interviewId 0; its first row is stored as
        // satisfactory.
        assertEquals(1, api().getInterviewRatingHistory(101, 41, 0, 501, 2, "").execute().body().getRatingList().get(0).getIsSatisfactory());

        InterviewRatingActivity list = fromHome("E1001", 1);
        // Tile 1, then requisition 1 and job 1.
        View applicants = choose(list, 1, 1);
        assertEquals(2, count(applicants)); // rated or not, all are listed
        row(applicants, 0).performClick();
        // The controller is kept so the screen can be recreated at the end of the test.
        ActivityController<CandidateDetailsActivity> shown = Robolectric.buildActivity(CandidateDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        CandidateDetailsActivity c = shown.get();
        View first = c.findViewById(R.id.firstInterviewerList), second = c.findViewById(R.id.secondInterviewerList);
        until(() -> count(first) == 2 && count(second) == 1); // round 1: its panel; round 2 (current): only the user
        assertTrue(texts(row(second, 0)).contains("Amina Rahman\nE1001"));

        row(first, 0).findViewById(R.id.rateButtonRating).performClick();
        // Opening a round-1 panellist's rating; the wait keys on that panellist's overall comment.
        View rating = dialog(c, "rating", R.id.overallText, "Strong fundamentals.");
        assertTrue(texts(rating).startsWith("1st Interview Rating\nTanvir Hasan\nID: E1002\nTechnical Knowledge"));
        View teamwork = row(rating.findViewById(R.id.ratingListViewFragment), 3);
        assertEquals("Teamwork\nSatisfactory\nPrefers solo work\n", texts(teamwork));
        // Teamwork's Satisfactory box is unchecked, and the voice comment layout is hidden for
        // this rating.
        assertFalse(((CheckBox) teamwork.findViewById(R.id.rating_satisfactory_check)).isChecked());
        assertEquals(View.GONE, rating.findViewById(R.id.voiceCommentLayout).getVisibility());
        rating.findViewById(R.id.closeIcon).performClick();
        // Waits until the fragment is removed, so the next dialog(c, "rating", ...) finds the new
        // fragment and not this one.
        until(() -> c.getSupportFragmentManager().findFragmentByTag("rating") == null);

        row(second, 0).findViewById(R.id.rateButtonRating).performClick();
        // The user's own round-2 rating, recognised by the comment written above.
        View mine = dialog(c, "rating", R.id.overallText, "Ready to lead");
        assertTrue(texts(mine).startsWith("2nd Interview Rating\nAmina Rahman"));
        assertEquals("No", text(mine.findViewById(R.id.recommendedText)));
        // On the first tap the intent has type 3 and a path; after RecorderActivity plays it, the
        // file at that path holds the bytes recorded earlier.
        mine.findViewById(R.id.playCardRating).performClick();
        Intent play = shadowOf(c).getNextStartedActivity();
        assertEquals(3, play.getIntExtra("type", 0));
        String saved = play.getStringExtra("filePath");
        playable(saved);
        RecorderActivity player = Robolectric.buildActivity(RecorderActivity.class, play).setup().get();
        until(() -> "Playing...".equals(text(player.findViewById(R.id.recorderStatusText))));
        assertArrayEquals(voice, Files.readAllBytes(new File(saved).toPath()));
        mine.findViewById(R.id.playCardRating).performClick(); // now saved: played from the file
        Intent again = shadowOf(c).getNextStartedActivity();
        // On the second tap the type is 2 and the path is the same.
        assertEquals(2, again.getIntExtra("type", 0));
        assertEquals(saved, again.getStringExtra("filePath"));

        CandidateDetailsActivity turned = shown.recreate().get(); // the system makes the open dialog anew
        // After recreation the restored dialog still shows the user's comment and can still be
        // closed.
        dialog(turned, "rating", R.id.overallText, "Ready to lead").findViewById(R.id.closeIcon).performClick();
        until(() -> turned.getSupportFragmentManager().findFragmentByTag("rating") == null);
    }

    @Test
    public void commentIsRequiredVoiceGoesUpFirstAndBackAsks() throws Exception {
        signedIn("E1001");
        CandidateDetailsActivity c = candidate(105, 42, 1, false);
        // Back asks before leaving; after the negative button, a 200 ms wait for finishing must
        // time out, which proves the screen stays open.
        c.onBackPressed();
        alert("Any changes made for rating will be discarded.").getButton(BUTTON_NEGATIVE).performClick();
        assertFalse(idleUntil(c::isFinishing, 200));

        c.findViewById(R.id.voiceImageCard).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(c).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every permission is answered as denied.
        c.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // The same request object is still the last one, so the screen did not ask again after the
        // refusal.
        assertSame(asked, shadowOf(c).getLastRequestedPermission());
        assertEquals("Please allow the permissions to record a voice comment.", ShadowToast.getTextOfLatestToast());

        byte[] voice = recordVoice(c);
        c.findViewById(R.id.submitButton).performClick();
        alert("You must enter an overall comment to submit.");
        // the voice file went up before the comment was checked; nothing was rated
        assertArrayEquals(voice, api().downloadFile("/api/FileServer/GetFileById?id=VC1").execute().body().bytes());
        // No rating was stored for 105, so the server answers 404.
        assertEquals(404, kept(105).code());

        c.findViewById(R.id.voiceImageCard).performClick(); // removes the voice comment
        // With the voice comment removed, its play card is hidden.
        assertEquals(View.GONE, c.findViewById(R.id.playImageCard).getVisibility());
        ((EditText) c.findViewById(R.id.overallText)).setText("Needs more experience");
        c.findViewById(R.id.submitButton).performClick();
        alert(DONE);
        InterviewRatingHistory kept = kept(105).body();
        assertEquals("Needs more experience", kept.getComment());
        // Submitted without a voice comment, the stored reference is the empty string; VC2 was
        // never uploaded, so asking for it gives 404.
        assertEquals("", kept.getVoiceCommentReference());
        assertEquals(404, api().downloadFile("/api/FileServer/GetFileById?id=VC2").execute().code());
    }

    @Test
    public void ratingScreenShowsEmptyAndFailedAnswers() {
        signedIn("E1005"); // on no interview panel
        // The same intent is reused for all three screens below.
        Intent rate = new Intent(app, InterviewRatingActivity.class).putExtra("showHistory", false);
        InterviewRatingActivity none = Robolectric.buildActivity(InterviewRatingActivity.class, rate).setup().get();
        // An employee on no panel gets the no-interview text.
        until(() -> none.findViewById(R.id.noInterviewText).isShown());

        signedIn("E1003"); // sat on round 1 of JOB-SE-41 only; the job is now in round 2
        InterviewRatingActivity notOnRound = Robolectric.buildActivity(InterviewRatingActivity.class, rate).setup().get();
        // choose returns once the empty-list text shows; the assertion then confirms that this is
        // the case that happened.
        choose(notOnRound, 1, 1);
        assertTrue(notOnRound.findViewById(R.id.emptyApplicantText).isShown());

        // With the server stopped, the load fails: an error dialog shows and the screen falls back
        // to the no-interview text.
        server.stop();
        InterviewRatingActivity failed = Robolectric.buildActivity(InterviewRatingActivity.class, rate).setup().get();
        alert("Something went wrong. Please try again.");
        assertTrue(failed.findViewById(R.id.noInterviewText).isShown());
    }
}
