// Data of the replacement backend (part of stubs/server): users and chat sessions, in memory.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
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
        // Thai edition: sex sought, "YYYY-MM-DD", cm, kg, country code, city, packed languages
        public int find = -1, height, weight, language;
        public String birthday = "", country = "", city = "";
        // moderator level (update_profile.php answers it as <view>)
        public int viewLevel;
        // album photos; a visitor pays albumCost points once (albumPaidBy) to see them
        public final List<AlbumPhoto> album = new ArrayList<>();
        public int albumCost;
        public final List<Integer> albumPaidBy = new ArrayList<>();
        public int cash;
        public boolean goodMan;
        public String regId = "";
        // the app version of the last login (login.php's version)
        public int version;
        public double latitude, longitude;
        public long vipUntil;
        public boolean blocked;
        // points the first board post earns (login's first_write), 0 when none
        public int firstWrite;
        public long lastSeen = System.currentTimeMillis();
        // "reporter:where" of each report against this user
        public final List<String> reports = new ArrayList<>();
    }

    // mosaic: visitors get it blurred (mosaics/), and only VIP visitors the photo itself
    public static class AlbumPhoto {
        public int index;
        public String name;
        public boolean mosaic;
    }

    // One message between two users (type 1 text, 5 point gift, 6 album pay; isImage 0 text,
    // 1 photo, 2 video). Each side deletes its own copy.
    public static class Message {
        public int index;
        public int from, to;
        public long time = System.currentTimeMillis();
        public int type = 1;
        public int isImage;
        public String content;
        public boolean read;
        public boolean got;
        public boolean deletedByFrom, deletedByTo;

        public int partnerOf(int user) {
            return user == from ? to : from;
        }

        public boolean visibleTo(int user) {
            return user == from ? !deletedByFrom : user == to && !deletedByTo;
        }
    }

    // server_info: the least version that may log in, the newest version, and "1" when open
    public int minVersion = 1;
    public int newestVersion = 72;
    public String open = "1";
    public String newApp = "";
    // points: what joining gives, what a message costs
    public int joinCash = 100;
    public int messageCost = 10;
    // multi-messages: how many users the nearest and the last-seen ranges reach, and their costs
    public int multiDistCount = 100, multiDistCost = 50, multiTimeCount = 30, multiTimeCost = 50;
    // chat channels: channels in each zone, users in each channel
    public int channelCount = 5;
    public int channelMax = 30;

    // the app store's paid orders for this app, by purchase token: {order id, sku}. The store
    // verifies a token sent to purchase.php against these; nothing is paid unless a test adds one.
    public final Map<String, String[]> storeOrders = new HashMap<>();

    // "where:post:reporter" of each report of a board (2) or story (3) post
    public final List<String> postReports = new ArrayList<>();

    // the notice the chat screen shows over a conversation (none when empty)
    public String chatNotice = "";

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    // friendTypes.get(me + ":" + other): 1 lover, 2 blocked; absent 0
    private final Map<String, Integer> friendTypes = new HashMap<>();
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

    // A withdrawn user: the account, its messages and friend lists are gone.
    public synchronized void remove(User u) {
        users.remove(u.index);
        for (Message m : messages)
            if (m.from == u.index || m.to == u.index)
                m.deletedByFrom = m.deletedByTo = true;
        friendTypes.keySet().removeIf(k -> k.startsWith(u.index + ":") || k.endsWith(":" + u.index));
    }

    public synchronized Message addMessage(User from, User to, int type, int isImage, String content) {
        Message m = new Message();
        m.index = messages.size() + 1;
        m.from = from.index;
        m.to = to.index;
        m.type = type;
        m.isImage = isImage;
        m.content = content;
        messages.add(m);
        return m;
    }

    // every message the user can still see, oldest first
    public synchronized List<Message> messagesOf(int user) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages)
            if (m.visibleTo(user))
                out.add(m);
        return out;
    }

    public synchronized List<Message> conversation(int user, int partner) {
        List<Message> out = new ArrayList<>();
        for (Message m : messagesOf(user))
            if (m.partnerOf(user) == partner)
                out.add(m);
        return out;
    }

    public synchronized int friendType(int user, int other) {
        Integer t = friendTypes.get(user + ":" + other);
        return t == null ? 0 : t;
    }

    public synchronized void setFriendType(int user, int other, int type) {
        if (type == 0)
            friendTypes.remove(user + ":" + other);
        else
            friendTypes.put(user + ":" + other, type);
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
