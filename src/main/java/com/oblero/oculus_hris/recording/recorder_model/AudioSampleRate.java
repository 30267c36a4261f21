/*
 * Declares the only audio sample rate offered; getSampleRate returns 44100 Hz.
 */
package com.oblero.oculus_hris.recording.recorder_model;

public enum AudioSampleRate {

	/*android recorder support.*/
	HZ_44100;

	public int getSampleRate() {
		return 44100;
	}
}
