/*
 * Records, plays, or fetches and then plays a single voice-comment file at filePath, with the mode
 * chosen once in onCreate from the type extra. In record mode the Record button toggles an
 * OmRecorder WAV capture, and Keep and Discard end the screen with a result. A main-looper Handler
 * drives a one-second tick that both modes share through startTimer. recorder and player are
 * non-null only while active, which is how every toggle and cleanup path decides what to stop.
 */
package com.oblero.oculus_hris.recording;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.recording.recorder_model.AudioChannel;
import com.oblero.oculus_hris.recording.recorder_model.AudioSampleRate;
import com.oblero.oculus_hris.recording.recorder_model.AudioSource;
import com.oblero.oculus_hris.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import okhttp3.ResponseBody;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.Recorder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extras type and filePath (and audioUrl): type 1 records a WAV to filePath (RESULT_OK when kept, RESULT_CANCELED
 * and the file deleted when discarded), type 2 plays filePath, type 3 downloads audioUrl to filePath and plays it.
 */
public class RecorderActivity extends AppCompatActivity {

    /**
     * Request code for the microphone permission prompt; onRequestPermissionsResult ignores
     * answers for any other code.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;
    private TextView statusText, timerText;
    private Button recordButton, playButton;
    /**
     * seconds counts ticks since the last startTimer. Recording and playback share it, since
     * startRecording stops playback and disables Play while capturing.
     */
    private int type, seconds;
    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;
    private Recorder recorder;
    private MediaPlayer player;
    /**
     * recorded is true only after a capture stopped without error. keep refuses to finish while it
     * is false, and it resets to false each time a new capture starts.
     */
    private boolean recorded;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run bumps seconds, shows it and reposts itself, so the timer keeps going until
     * removeCallbacks(tick) is called; after three runs, for example, the text shows
     * Util.formatSeconds(3).
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timerText.setText(Util.formatSeconds(++seconds));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);

        Toolbar toolbar = findViewById(R.id.recorder_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Voice Comment");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // A missing type falls back to 1, so an Intent with no extras opens in record mode.
        type = intent.getIntExtra("type", 1);
        filePath = intent.getStringExtra("filePath");
        source = extra("source", AudioSource.MIC);
        channel = extra("channel", AudioChannel.MONO);
        sampleRate = extra("sampleRate", AudioSampleRate.HZ_44100);
        if (intent.getBooleanExtra("keepDisplayOn", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A color extra of 0 is taken as no color, leaving the layout's own background.
        if (intent.getIntExtra("color", 0) != 0)
            findViewById(R.id.recorderLayout).setBackgroundColor(intent.getIntExtra("color", 0));

        statusText = findViewById(R.id.recorderStatusText);
        timerText = findViewById(R.id.recorderTimerText);
        recordButton = findViewById(R.id.recordButton);
        playButton = findViewById(R.id.playButton);
        Button keepButton = findViewById(R.id.keepButton);
        Button discardButton = findViewById(R.id.discardButton);
        timerText.setText(Util.formatSeconds(0));
        playButton.setOnClickListener(v -> {
            if (player != null) stopPlaying();
            else startPlaying();
        });

        if (type == 1) {
            statusText.setText("Tap Record to start");
            // Play starts disabled because nothing has been recorded yet; stopRecording enables it
            // once a capture succeeds.
            playButton.setEnabled(false);
            recordButton.setOnClickListener(v -> {
                if (recorder != null) stopRecording();
                else startRecording();
            });
            keepButton.setOnClickListener(v -> keep());
            discardButton.setOnClickListener(v -> discard());
            // autoStart still goes through the permission check, so without permission the capture
            // begins only after the user grants access.
            if (intent.getBooleanExtra("autoStart", false)) startRecording();
        } else {
            // Playing leaves the caller's recording as it is.
            setResult(RESULT_OK);
            recordButton.setVisibility(View.GONE);
            keepButton.setVisibility(View.GONE);
            discardButton.setVisibility(View.GONE);
            // Type 3 plays only after the download callback has written the file; any other type
            // besides 1 plays filePath straight away.
            if (type == 3) download(intent.getStringExtra("audioUrl"));
            else startPlaying();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Serializable> T extra(String name, T fallback) {
        Serializable value = getIntent().getSerializableExtra(name);
        return value == null ? fallback : (T) value;
    }

    private void startTimer() {
        // Removing any pending tick first keeps only one tick chain alive, so restarting the timer
        // cannot make it count twice per second.
        handler.removeCallbacks(tick);
        seconds = 0;
        timerText.setText(Util.formatSeconds(0));
        handler.postDelayed(tick, 1000);
    }

    private void startRecording() {
        // Without the permission the method asks for it and returns; onRequestPermissionsResult
        // calls back into this method once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        // Stopping playback first releases the player and its tick, as the capture writes to the
        // same file the player reads.
        stopPlaying();
        recorder = OmRecorder.wav(new PullTransport.Default(Util.getMic(source, channel, sampleRate)), new File(filePath));
        recorder.startRecording();
        recorded = false;
        startTimer();
        statusText.setText("Recording...");
        recordButton.setText("Stop");
        playButton.setEnabled(false);
    }

    private void stopRecording() {
        handler.removeCallbacks(tick);
        try {
            recorder.stopRecording();
            recorded = true;
            statusText.setText("Recorded");
        } catch (IOException e) {
            statusText.setText("Recording failed");
        }
        // recorder is cleared even on failure, so the next Record tap starts a fresh capture
        // instead of calling stop again.
        recorder = null;
        recordButton.setText("Record");
        playButton.setEnabled(recorded);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_RECORD_AUDIO) return;
        // An empty grantResults array, as when the prompt is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startRecording();
        else Util.showToast(this, "Microphone permission is needed to record.", false);
    }

    private void startPlaying() {
        // A new player is made on every start; a failure during setup releases it and resets the
        // field, so the toggle stays in the not-playing state.
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
        } catch (Exception e) {
            player.release();
            player = null;
            statusText.setText("Cannot play the voice comment");
            return;
        }
        // At the end of the file the listener runs stopPlaying, then overwrites its Stopped status
        // with Finished playing.
        player.setOnCompletionListener(mp -> {
            stopPlaying();
            statusText.setText("Finished playing");
        });
        player.start();
        startTimer();
        statusText.setText("Playing...");
        playButton.setText("Stop");
    }

    private void stopPlaying() {
        if (player == null) return;
        handler.removeCallbacks(tick);
        player.release();
        player = null;
        statusText.setText("Stopped");
        playButton.setText("Play");
    }

    private void keep() {
        // A capture still running is stopped first, so Keep during recording saves what was
        // captured so far.
        if (recorder != null) stopRecording();
        if (!recorded) {
            Util.showToast(this, "Please record a voice comment first.", false);
            return;
        }
        stopPlaying();
        setResult(RESULT_OK);
        finish();
    }

    private void discard() {
        if (recorder != null) stopRecording();
        stopPlaying();
        // The file is deleted even if no capture happened; File.delete just returns false when
        // nothing is there, and that result is ignored.
        new File(filePath).delete();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void download(String audioUrl) {
        statusText.setText("Downloading...");
        // A relative path is joined to the base URL after dropping one leading slash, so
        // /files/a.wav becomes the base URL plus files/a.wav; anything starting with http is used
        // as given.
        String url = audioUrl.startsWith("http") ? audioUrl : Util.getBaseUrl(this) + audioUrl.replaceFirst("^/", "");
        // The auth token is read from the login preferences and is the empty string when none was
        // saved.
        String token = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("AUTH_TOKEN", "");
        ApiClient.resetApiClient();
        Call<ResponseBody> call = ApiClient.getClient(Util.getBaseUrl(this), token, Util.getIMEI(this))
                .create(EmployeeApi.class).downloadFile(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply or an empty body ends here with a status message and no
                // playback.
                if (!response.isSuccessful() || response.body() == null) {
                    statusText.setText("Voice comment not found");
                    return;
                }
                // The whole body is read into memory and written to filePath, overwriting any file
                // there; playback starts only after the stream has closed.
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    out.write(response.body().bytes());
                } catch (IOException e) {
                    statusText.setText("Download failed");
                    return;
                }
                startPlaying();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                statusText.setText("Download failed");
                Util.showToast(RecorderActivity.this, "Something went wrong! Please try again.", true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In record mode Back discards the file and returns RESULT_CANCELED, just like the Discard
        // button; other modes close normally with the OK result set in onCreate.
        if (type == 1) discard();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleanup stops the tick and any running capture or playback, so neither the microphone
        // nor the player outlives the screen.
        handler.removeCallbacks(tick);
        if (recorder != null) stopRecording();
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
