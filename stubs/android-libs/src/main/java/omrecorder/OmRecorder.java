/*
 * Stand-in for omrecorder.OmRecorder (not served by any registry): makes a Recorder that writes
 * what a PullTransport pulls into a WAV file, and fills in the RIFF sizes when it stops.
 */
package omrecorder;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OmRecorder {

    private OmRecorder() {
    }

    public static Recorder wav(PullTransport pullTransport, File file) {
        return new Wav(pullTransport, file);
    }

    private static final class Wav implements Recorder {
        private static final int HEADER_SIZE = 44;
        private final PullTransport transport;
        private final File file;
        private Thread thread;

        Wav(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public void startRecording() {
            thread = new Thread(() -> {
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    out.write(header(0));
                    transport.start(out);
                } catch (IOException e) {
                    Log.e("OmRecorder", "recording to " + file + " failed", e);
                }
            }, "OmRecorder");
            thread.start();
        }

        @Override
        public void pauseRecording() {
            transport.pause();
        }

        @Override
        public void resumeRecording() {
            transport.resume();
        }

        @Override
        public void stopRecording() throws IOException {
            transport.stop();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.seek(0);
                raf.write(header(raf.length() - HEADER_SIZE));
            }
        }

        /** A canonical 44-byte PCM WAV header for dataLength bytes of audio. */
        private byte[] header(long dataLength) {
            AudioSource source = transport.source();
            int channels = source.channelCount();
            int bits = source.bitsPerSample();
            int rate = source.sampleRate();
            ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
            b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
            b.putInt(rate).putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
            b.put("data".getBytes()).putInt((int) dataLength);
            return b.array();
        }
    }
}
