// One app connection to the replacement chat server (part of stubs/server): after a 0x01 byte,
// both sides send UTF-16BE lines ending in '\n'; a line is a command, a space, its parameters.
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ChatSession extends Thread {
    final StubServer server;
    private final Socket socket;
    private DataOutputStream out;
    public Store.User user;
    // per-connection state of the areas (channel, room, date partner ...)
    public final Map<String, Object> state = new HashMap<>();

    ChatSession(StubServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            in.readByte();
            StringBuilder line = new StringBuilder();
            while (true) {
                char ch = in.readChar();
                if (ch != '\n') {
                    line.append(ch);
                    continue;
                }
                String text = line.toString().trim();
                line.setLength(0);
                // login lines start with an unexplained "1 "
                if (text.startsWith("1 "))
                    text = text.substring(2);
                if (text.isEmpty())
                    continue;
                int space = text.indexOf(' ');
                String cmd = space < 0 ? text : text.substring(0, space);
                String param = space < 0 ? "" : text.substring(space + 1);
                StubServer.Command command = server.commands.get(cmd);
                if (command != null && (user != null || cmd.equals("login") || cmd.equals("relogin")))
                    command.handle(this, param);
            }
        } catch (IOException e) {
            // disconnected
        } finally {
            close();
        }
    }

    public synchronized void send(String line) {
        try {
            if (out != null) {
                out.writeChars(line + "\n");
                out.flush();
            }
        } catch (IOException e) {
            close();
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing
        }
        if (user != null) {
            StubServer.Command bye = server.commands.get("disconnected");
            server.store.offline(user, this);
            if (bye != null) {
                try {
                    bye.handle(this, "");
                } catch (IOException e) {
                    // closing
                }
            }
        }
    }
}
