/*
 * Timer task that starts a new chat socket thread when the connection state is 6, no live socket
 * exists, and an address, user index and auto-reconnect are present.
 */
package kr.co.quaranor;

class AutoLoginTask extends java.util.TimerTask {
	@Override
	public void run() {
		if(MainActivity.connectionState == 6 && (MainActivity.chatSocket == null || !MainActivity.chatSocket.isAlive())) {
			if(BasicInfo.chatServerAddress.length() > 0 && BasicInfo.userIndex.length() > 0 && MainActivity.autoReconnect) {
				// Set to 3 before starting, so later ticks no longer match state 6 and cannot
				// start a second thread.
				MainActivity.connectionState = 3;
				MainActivity.chatSocket = new TcpClientThread(MainActivity.connectionHost, BasicInfo.chatServerAddress, BasicInfo.chatServerPort);
				MainActivity.chatSocket.start();
			}
		}
	}
}
