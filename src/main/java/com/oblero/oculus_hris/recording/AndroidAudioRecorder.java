/*
 * Collects recorder settings through chained setters, each returning the same builder, and turns
 * them into Intent extras for RecorderActivity. record always asks for type 1, while play uses the
 * type field, which starts at 2 unless setType changes it. The activity's result comes back to the
 * calling activity's onActivityResult under requestCode.
 */
package com.oblero.oculus_hris.recording;

import android.app.Activity;
import android.content.Intent;

import com.oblero.oculus_hris.recording.recorder_model.AudioChannel;
import com.oblero.oculus_hris.recording.recorder_model.AudioSampleRate;
import com.oblero.oculus_hris.recording.recorder_model.AudioSource;

/**
 * Builder that opens RecorderActivity (for a result under the request code) with its settings as extras.
 */
public class AndroidAudioRecorder {

    private final Activity activity;
    private String filePath;
    /**
     * A color of 0 leaves RecorderActivity's background unchanged.
     */
    private int color;
    /**
     * requestCode defaults to 0; startActivityForResult reports a result for any code of 0 or
     * more, so the default still delivers one.
     */
    private int requestCode;
    private int type = 2;
    /**
     * These defaults match the fallbacks RecorderActivity uses when an extra is absent, so leaving
     * a setter uncalled gives the same audio settings either way.
     */
    private AudioSource source = AudioSource.MIC;
    private AudioChannel channel = AudioChannel.MONO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_44100;
    private boolean autoStart;
    private boolean keepDisplayOn;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        this.color = color;
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setType(int type) {
        this.type = type;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        this.source = source;
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        this.keepDisplayOn = keepDisplayOn;
        return this;
    }

    public void record() {
        open(1);
    }

    public void play() {
        open(type);
    }

    private void open(int type) {
        Intent intent = new Intent(activity, RecorderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("filePath", filePath);
        intent.putExtra("color", color);
        // The enums go in as Serializable extras, which RecorderActivity reads back with
        // getSerializableExtra.
        intent.putExtra("source", source);
        intent.putExtra("channel", channel);
        intent.putExtra("sampleRate", sampleRate);
        intent.putExtra("autoStart", autoStart);
        intent.putExtra("keepDisplayOn", keepDisplayOn);
        activity.startActivityForResult(intent, requestCode);
    }
}
