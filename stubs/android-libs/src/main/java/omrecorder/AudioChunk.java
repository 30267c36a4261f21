/*
 * Stand-in for omrecorder.AudioChunk (not served by any registry): one buffer of 16-bit PCM just
 * pulled from the microphone, as a listener sees it.
 */
package omrecorder;

public class AudioChunk {

    private final double maxAmplitude;

    AudioChunk(byte[] data, int length) {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            max = Math.max(max, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
        }
        maxAmplitude = max;
    }

    /** The loudest sample of the chunk, 0 to 32768. */
    public double maxAmplitude() {
        return maxAmplitude;
    }
}
