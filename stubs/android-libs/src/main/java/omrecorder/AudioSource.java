/*
 * Stand-in for omrecorder.AudioSource (not served by any registry): the microphone settings a
 * recording is made with, and the android.media.AudioRecord that reads from it.
 */
package omrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

public interface AudioSource {

    /** A new AudioRecord for these settings (the caller starts and releases it). */
    AudioRecord newAudioRecord();

    int bufferSize();

    int sampleRate();

    int channelCount();

    int bitsPerSample();

    /** The settings as the app passes them: a MediaRecorder.AudioSource, AudioFormat encoding and channel mask, and a rate in Hz. */
    class Smart implements AudioSource {
        private final int source;
        private final int format;
        private final int channel;
        private final int sampleRate;

        public Smart(int source, int format, int channel, int sampleRate) {
            this.source = source;
            this.format = format;
            this.channel = channel;
            this.sampleRate = sampleRate;
        }

        @Override
        public AudioRecord newAudioRecord() {
            return new AudioRecord(source, sampleRate, channel, format, bufferSize());
        }

        @Override
        public int bufferSize() {
            // a whole number of frames, as AudioRecord requires
            int frame = channelCount() * bitsPerSample() / 8;
            return AudioRecord.getMinBufferSize(sampleRate, channel, format) / frame * frame;
        }

        @Override
        public int sampleRate() {
            return sampleRate;
        }

        @Override
        public int channelCount() {
            return Integer.bitCount(channel);
        }

        @Override
        public int bitsPerSample() {
            return format == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        }
    }
}
