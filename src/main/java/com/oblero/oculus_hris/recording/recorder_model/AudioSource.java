/*
 * Lists the two recorder audio inputs and maps each to its MediaRecorder.AudioSource constant;
 * anything other than CAMCORDER yields MIC.
 */
package com.oblero.oculus_hris.recording.recorder_model;

import android.media.MediaRecorder;

public enum AudioSource {

	/*android recorder support.*/
	MIC,
	CAMCORDER;

	public int getSource(){
		switch (this){
			case CAMCORDER:
				return MediaRecorder.AudioSource.CAMCORDER;
			default:
				return MediaRecorder.AudioSource.MIC;
		}
	}
}
