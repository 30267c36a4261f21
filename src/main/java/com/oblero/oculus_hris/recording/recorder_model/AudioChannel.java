/*
 * Lists the two recording channel layouts and maps each to its AudioFormat input-channel constant,
 * falling back to stereo.
 */
package com.oblero.oculus_hris.recording.recorder_model;

import android.media.AudioFormat;

public enum AudioChannel {

	/*android recorder support.*/
	STEREO,
	MONO;

	public int getChannel() {
		switch (this) {
			case MONO:
				return AudioFormat.CHANNEL_IN_MONO;
			default:
				return AudioFormat.CHANNEL_IN_STEREO;
		}
	}
}
