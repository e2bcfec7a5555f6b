// Data of the replacement backend (part of stubs/server): users and chat sessions, in memory.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static class User {
        public int index;
        public String passwd;
        public String uniqueId;
        public String userId;
        public String nickname = "";
        public int sex;
        public int age = 20;
        public int subject = -1;
        public String intro = "";
        public String photo = "none";
        public int cash;
        public boolean goodMan;
        public String regId = "";
        public double latitude, longitude;
        public long vipUntil;
        public boolean blocked;
        public long lastSeen = System.currentTimeMillis();
    }

    // server_info: the least version that may log in, the newest version, and "1" when open
    public int minVersion = 1;
    public int newestVersion = 72;
    public String open = "1";
    public String newApp = "";
    // points: what joining gives, what a message costs
    public int joinCash = 100;
    public int messageCost = 10;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, ChatSession> sessions = new LinkedHashMap<>();
    private int nextIndex = 1;

    public synchronized User register(String uniqueId) {
        User u = new User();
        u.index = nextIndex++;
        u.passwd = UUID.randomUUID().toString().substring(0, 8);
        u.uniqueId = uniqueId;
        u.userId = String.valueOf(100000 + u.index);
        u.cash = joinCash;
        users.put(u.index, u);
        return u;
    }

    public synchronized User byUniqueId(String uniqueId) {
        for (User u : users.values())
            if (u.uniqueId.equals(uniqueId))
                return u;
        return null;
    }

    public synchronized User user(int index) {
        return users.get(index);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User auth(String index, String passwd) {
        try {
            User u = users.get(Integer.parseInt(index));
            return u != null && u.passwd.equals(passwd) ? u : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized void remove(User u) {
        users.remove(u.index);
    }

    public synchronized void online(User u, ChatSession s) {
        ChatSession old = sessions.put(u.index, s);
        if (old != null && old != s)
            old.close();
    }

    public synchronized void offline(User u, ChatSession s) {
        sessions.remove(u.index, s);
    }

    public synchronized ChatSession session(int index) {
        return sessions.get(index);
    }

    public synchronized List<ChatSession> sessions() {
        return new ArrayList<>(sessions.values());
    }
}
