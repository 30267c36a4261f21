/*
 * Stand-in for omrecorder.Recorder (not served by any registry): a recording in progress, made by
 * OmRecorder.wav(...).
 */
package omrecorder;

import java.io.IOException;

public interface Recorder {

    /** Starts pulling audio on a background thread. */
    void startRecording();

    void pauseRecording();

    void resumeRecording();

    /** Stops pulling, waits for the background thread and completes the file. */
    void stopRecording() throws IOException;
}
