/*
 * Runs a TCP client on its own thread. run() connects with a 5 second timeout, writes a single
 * byte 1, then reads characters until a read fails. Incoming text is split into newline-terminated
 * lines, and each non-empty trimmed line becomes a Handler message with "cmd" set to the first
 * word and "cmd_sub" to the rest. Lifecycle events are posted the same way as connect_ok,
 * disconnected and cantconnect. writeByte and writeString do nothing while output is null.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpClientThread extends Thread {
	
	Socket 				socket = null;
	boolean				connected = false;
	
	Handler 			handler;
	DataInputStream 	input;
	DataOutputStream 	output;
	String				receiveBuffer;
	
	public TcpClientThread( Handler handler, String serverAddress, int nPort ) {
		this.handler = handler;
		this.serverAddress = serverAddress; 
		this.serverPort = nPort;
	}
	
	/**
	 * readChar takes two bytes as one big-endian UTF-16 char, so the peer must send text in that
	 * form. receiveBuffer is reset after every newline, including blank lines.
	 */
	public void readChar() throws IOException {
		char ch = input.readChar();
		if (ch == '\n') {
			if (receiveBuffer != null) {
				receiveBuffer = receiveBuffer.trim();
				if (receiveBuffer.length() > 0) {
					BasicInfo.logDebug("MainSocket", "TCP Read : '" + receiveBuffer + "'");
					dispatchCommand();
				}
			}
			receiveBuffer = "";
		} else {
			receiveBuffer += ch;
		}
	}
	
	public void writeByte( byte b ) throws IOException {
		if (output != null) {
			output.writeByte(b);
		}
	}
	
	/**
	 * writeChars sends each char as two big-endian bytes, the same form readChar expects. No
	 * newline is added.
	 */
	public void writeString( String str ) throws IOException {
		if (output != null) {
			output.writeChars(str);
		}
	}
	
	public void sendCommand(String command, String sub) {
		Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("cmd", command);
        // A null or empty sub is left out, so the receiver finds no "cmd_sub" key.
        if (sub != null && sub.length() > 0 ) bundle.putString("cmd_sub", sub);
        message.setData( bundle );
        handler.sendMessage( message );
	}
	
	public void dispatchCommand() {
		String strCmd = receiveBuffer;
		String strSub = "";
		// The line is already trimmed, so a space, when found, is past position 0 and is followed
		// by text. For example, "msg a b" gives cmd "msg" and sub "a b".
		int nPos = receiveBuffer.indexOf(" ");
		if (nPos > 0) {
			strCmd = receiveBuffer.substring(0, nPos);
			if (nPos + 1 < receiveBuffer.length() ) {
				strSub = receiveBuffer.substring(nPos + 1);
				BasicInfo.logDebug("MainSocket", "TCP Read > strCmd: '" + strCmd + "', strSub: '" + strSub + "'");
			}
		}
		
		sendCommand(strCmd, strSub);
	}
	
	/**
	 * Each resource is closed in its own try so that a failure on one still closes the others. The
	 * fields are nulled so that later writes become no-ops.
	 */
	public void disconnect() {
		connected = false;
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
		
		try {
			if (input != null) input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		input = null;
		
		try {
			if (output != null) output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		output = null;
	}
	
	/**
	 * Also requires the thread to be alive, so a thread whose run() has finished reports false.
	 */
	public boolean isConnected() {
		return isAlive() && connected;
	}
	
	protected String serverAddress;
	protected int serverPort;
	 
	@Override
	public void run () {	
		try {
			Log.d("TCP", "Server connecting");
			final InetAddress serverAddr = InetAddress.getByName(serverAddress);
            InetSocketAddress sc_addr = new InetSocketAddress(serverAddr,serverPort);
            socket = new Socket();
            socket.connect(sc_addr, 5000); //5 second connection timeout
            Log.d("TCP", "Server Connected!!");
            
            // Streams
            input = new DataInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());
			
            // A failure to send this byte is only logged, and the connection is still marked as
            // open.
            try {
            	// byte order flag (big endian)
        		writeByte((byte)1);
        	 } catch (IOException e) {
        		 Log.e("TCP", "can't send message BIG ENDIAN!");
                 e.printStackTrace();
        	 }
			connected = true;
			sendCommand("connect_ok", null);
			
			receiveBuffer = "";
			// isConnected stays true once connected, even after the peer closes, so the loop
			// normally ends through the IOException from readChar, which throws EOFException at
			// end of stream.
			while (socket != null && socket.isConnected()) {
				try{
					readChar();
				} catch (IOException ioex) {
					Log.e("TCP", "Can't Receive Message!");
	                ioex.printStackTrace();
	                disconnect();
	                sendCommand("disconnected", null);
	                // Returning here skips the cantconnect message below. That message is sent
	                // only after a lookup or connect failure, or when the loop exits without a
	                // read error.
	                return;
				}
			}
			
        } catch (UnknownHostException e1) {
        	e1.printStackTrace();
        } catch (IOException e1) {
        	e1.printStackTrace();
        }
		
		disconnect();
		sendCommand("cantconnect", null);
	}
}
