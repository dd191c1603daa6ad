/*
 * Runnable that ticks once a second while the recorder activity is recording. It reschedules
 * itself, counts the seconds, shows them two-digit padded, and clicks the record button to stop at
 * ten seconds.
 */
package com.syritec.yunkemeng;

class RecordTimerTask implements Runnable {

	final RecorderActivity activity;

	RecordTimerTask(RecorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.recording) {
			activity.handler.postDelayed(this, 1000);
			activity.recordSeconds += 1;
			// The click runs the stop branch, which clears recording, so the tick already posted
			// does nothing.
			if (activity.recordSeconds >= 10) {
				activity.recordButton.performClick();
			}

			activity.timerText.setText(activity.padTwoDigits(activity.recordSeconds) + "\u79d2");
		}
	}

}
