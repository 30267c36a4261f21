/*
 * Stand-in for omrecorder.PullTransport (not served by any registry): pulls PCM from an
 * AudioSource's AudioRecord and writes it to a stream until stopped.
 */
package omrecorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;

public interface PullTransport {

    AudioSource source();

    /** Pulls and writes on the calling thread; returns after stop(), or when the source gives no more data. */
    void start(OutputStream out) throws IOException;

    void pause();

    void resume();

    void stop();

    /** Told on the main thread about each chunk pulled. */
    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final AudioSource source;
        private final OnAudioChunkPulledListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Object lock = new Object();
        private volatile boolean running = true; // one recording per transport: stop() before start() ends it at once
        private volatile boolean paused;

        public Default(AudioSource source) {
            this(source, null);
        }

        public Default(AudioSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public AudioSource source() {
            return source;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            AudioRecord record = source.newAudioRecord();
            byte[] buffer = new byte[source.bufferSize()];
            long bytesPerSecond = (long) source.sampleRate() * source.channelCount() * source.bitsPerSample() / 8;
            try {
                record.startRecording();
                long since = System.nanoTime();
                long pulled = 0;
                while (running) {
                    if (paused) {
                        record.stop();
                        synchronized (lock) {
                            while (paused && running) lock.wait();
                        }
                        if (!running) break;
                        record.startRecording();
                        since = System.nanoTime();
                        pulled = 0;
                        continue;
                    }
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) break; // the source gives nothing more (or failed): end here
                    out.write(buffer, 0, read);
                    if (listener != null) {
                        AudioChunk chunk = new AudioChunk(buffer, read);
                        mainHandler.post(() -> listener.onAudioChunkPulled(chunk));
                    }
                    // Never take audio faster than it is spoken, even from a source that does not block.
                    pulled += read;
                    long aheadMillis = (since + pulled * 1_000_000_000L / bytesPerSecond - System.nanoTime()) / 1_000_000L;
                    if (aheadMillis > 0) Thread.sleep(aheadMillis);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                running = false;
                record.stop();
                record.release();
            }
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void resume() {
            synchronized (lock) {
                paused = false;
                lock.notifyAll();
            }
        }

        @Override
        public void stop() {
            synchronized (lock) {
                running = false;
                lock.notifyAll();
            }
        }
    }
}
