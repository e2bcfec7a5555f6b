/*
 * Timer task that sends a ping through MainActivity on every run.
 */
package kr.co.quaranor;

class MainRefreshTask extends java.util.TimerTask {
	@Override
	public void run() {
		MainActivity.sendPing();
	}
}
