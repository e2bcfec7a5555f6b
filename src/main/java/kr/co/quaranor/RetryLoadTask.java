package kr.co.quaranor;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, not the UI thread.
 */
class RetryLoadTask extends TimerTask {

	final SkInterstitialListener listener;

	RetryLoadTask(SkInterstitialListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.manager.skAd != null) {
			try {
				listener.manager.skAd.loadAd(null);
			} catch (Exception e) {
				e.printStackTrace();
				listener.manager.skAd.destroyAd();
				listener.manager.skAd = null;
			}
		}
		// Ended and cleared even when the load threw, so the next failure schedules a fresh Timer.
		if (listener.manager.adTimer != null) listener.manager.adTimer.cancel();
		listener.manager.adTimer = null;
	}

}
