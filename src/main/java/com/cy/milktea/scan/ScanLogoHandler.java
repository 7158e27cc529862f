/*
 * Handler bound to a capture activity that starts the shared camera preview when created and stops
 * it in quitSynchronously, recording SUCCESS and then DONE in state.
 */
package com.cy.milktea.scan;

import android.os.Handler;

public final class ScanLogoHandler extends Handler {

	private static final String TAG = ScanLogoHandler.class.getSimpleName();
	private final CaptureActivity activity;

	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public ScanLogoHandler(CaptureActivity activity) {
		this.activity = activity;
		state = State.SUCCESS;
		// Start the camera preview.
		CameraManager.get().startPreview();
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
	}

}
