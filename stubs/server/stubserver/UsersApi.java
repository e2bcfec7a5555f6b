// User-list requests of the replacement backend (part of stubs/server): near, ranking,
// events, and the channels and dates over TCP.
package stubserver;

import static stubserver.StubServer.xml;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class UsersApi {
    // users per near/ranking page
    static final int PAGE = 10;
    // the points the attendance event gives once a day
    static final int ATTEND_CASH = 10;

    private final StubServer server;
    // user index -> day number of the last attendance
    private final Map<Integer, Long> attended = new HashMap<>();

    UsersApi(StubServer server) {
        this.server = server;
        server.http("/near_list.php", this::nearList);
        server.http("/ranking_list.php", this::rankingList);
        server.http("/event_list.php", this::eventList);
        server.http("/event_attend.php", this::eventAttend);
        server.http("/event_page.php", r -> "<!DOCTYPE html><html><body>이벤트 안내</body></html>");
        server.tcp("near_list", this::nearListTcp);
        server.tcp("channel_list", this::channelList);
        server.tcp("enter_channel", this::enterChannel);
        server.tcp("user_list", this::userList);
        server.tcp("exit_channel", (s, p) -> leave(s));
        server.tcp("date_req", this::dateReq);
        server.tcp("date_ok", this::dateOk);
        server.tcp("date_cancel", (s, p) -> pending(s).remove(parse(p)));
        // Commands of other areas (location: MainApi, exit_room: the room chat, disconnected) that
        // the channel mates also hear of: each wraps the handler registered before this class.
        StubServer.Command location = server.commands.get("location");
        server.tcp("location", (s, p) -> {
            location.handle(s, p);
            for (ChatSession o : members(channel(s))) {
                if (o != s) {
                    o.send("distance " + s.user.index + " " + distance(s.user, o.user));
                    s.send("distance " + o.user.index + " " + distance(s.user, o.user));
                }
            }
        });
        // leaving the room ends the date of every member (copied before the leaver is removed)
        StubServer.Command exitRoom = server.commands.get("exit_room");
        server.tcp("exit_room", (s, p) -> {
            @SuppressWarnings("unchecked")
            List<ChatSession> room = (List<ChatSession>) s.state.get("room");
            room = room == null ? new ArrayList<>() : new ArrayList<>(room);
            if (exitRoom != null)
                exitRoom.handle(s, p);
            for (ChatSession c : room) {
                c.state.remove("room");
                for (ChatSession o : members(channel(c)))
                    o.send("user_date_end " + c.user.index);
            }
        });
        StubServer.Command bye = server.commands.get("disconnected");
        server.tcp("disconnected", (s, p) -> {
            leave(s);
            if (bye != null)
                bye.handle(s, p);
        });
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // great-circle distance of the stored locations
    static double km(Store.User a, Store.User b) {
        return PostsApi.km(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    // "350m", "2.4km"
    static String distance(Store.User a, Store.User b) {
        double km = km(a, b);
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
    }

    // "방금", "5분 전", "3시간 전", "2일 전"
    static String ago(long time) {
        long min = (System.currentTimeMillis() - time) / 60000;
        return min < 1 ? "방금" : min < 60 ? min + "분 전" : min < 1440 ? min / 60 + "시간 전" : min / 1440 + "일 전";
    }

    // the users the viewer may see: not the viewer, not blocked by the server or by the viewer
    private List<Store.User> others(Store.User me, int sex) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : server.store.users())
            if (u != me && !u.blocked && server.store.friendType(me.index, u.index) != 2 && (sex == -1 || u.sex == sex))
                out.add(u);
        return out;
    }

    private String item(String tag, Store.User me, Store.User u) {
        return xml(tag, "user_index", u.index, "photo", u.photo, "nickname", u.nickname, "sex", u.sex, "age", u.age,
                "subject", u.subject, "intro", u.intro, "distance", distance(me, u), "time", ago(u.lastSeen), "album_count", u.album.size());
    }

    // Users nearest first (list_time=1: last seen first), PAGE at a time from the offset last_index.
    private String nearList(StubServer.Request r) {
        Store.User me = r.user();
        if (me == null)
            return xml("fail", "fail");
        List<Store.User> near = near(me, r.getInt("list_sex", -1), r.getInt("list_time", 0) == 1);
        int from = Math.max(0, r.getInt("last_index", 0));
        StringBuilder out = new StringBuilder();
        for (int i = from; i < Math.min(near.size(), from + PAGE); i++)
            out.append(item("near_item", me, near.get(i)));
        return out + xml("near_last_index", from + PAGE < near.size() ? from + PAGE : -1);
    }

    private List<Store.User> near(Store.User me, int sex, boolean byTime) {
        List<Store.User> near = others(me, sex);
        near.sort(byTime ? Comparator.comparingLong((Store.User u) -> -u.lastSeen) : Comparator.comparingDouble(u -> km(me, u)));
        return near;
    }

    // Socket mode: "near_list <lastIndex> <listSex> <viewType>" -> near_add lines, near_last_index.
    private void nearListTcp(ChatSession s, String param) {
        String[] p = param.split(" ");
        if (p.length < 2)
            return;
        List<Store.User> near = near(s.user, parse(p[1]), false);
        int from = Math.max(0, parse(p[0]));
        for (int i = from; i < Math.min(near.size(), from + PAGE); i++)
            s.send("near_add " + userLine(s.user, near.get(i)));
        s.send("near_last_index " + (from + PAGE < near.size() ? from + PAGE : -1));
    }

    // Users of one sex by the messages they received in the last list_type days, most first.
    private String rankingList(StubServer.Request r) {
        Store.User me = r.user();
        if (me == null)
            return xml("fail", "fail");
        long since = System.currentTimeMillis() - r.getInt("list_type", 1) * 86400000L;
        Map<Store.User, Integer> received = new HashMap<>();
        for (Store.User u : others(me, r.getInt("list_sex", 1))) {
            int n = 0;
            for (Store.Message m : server.store.messagesOf(u.index))
                if (m.to == u.index && m.time >= since)
                    n++;
            if (n > 0)
                received.put(u, n);
        }
        List<Store.User> ranked = new ArrayList<>(received.keySet());
        ranked.sort(Comparator.comparingInt((Store.User u) -> -received.get(u)).thenComparingInt(u -> u.index));
        int from = Math.max(0, r.getInt("last_ranking", 0));
        StringBuilder out = new StringBuilder();
        for (int i = from; i < Math.min(ranked.size(), from + PAGE); i++)
            out.append(item("ranking_item", me, ranked.get(i)));
        return out + xml("last_ranking", from + PAGE < ranked.size() ? from + PAGE : -1);
    }

    // One of each event type: the daily attendance (a request to the server), a page in the
    // browser, a page in the app's web view, the free-point offer wall.
    private String eventList(StubServer.Request r) {
        return xml("event_item", "icon", "none", "title", "출석 체크", "content", "하루 한 번 " + ATTEND_CASH + " 포인트", "type", "event", "info", "event_attend.php")
                + xml("event_item", "icon", "none", "title", "공지사항", "content", "새 소식", "type", "view", "info", r.base() + "event_page.php")
                + xml("event_item", "icon", "none", "title", "이용 안내", "content", "처음 오신 분께", "type", "webview", "info", r.base() + "event_page.php")
                + xml("event_item", "icon", "none", "title", "무료 포인트", "content", "광고 보고 포인트 받기", "type", "activity", "info", "FreePoint");
    }

    private String eventAttend(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        long day = System.currentTimeMillis() / 86400000L;
        synchronized (attended) {
            Long last = attended.put(u.index, day);
            if (last != null && last == day)
                return xml("toast", "오늘은 이미 출석했습니다.");
        }
        u.cash += ATTEND_CASH;
        return xml("cash", u.cash) + xml("msgbox", "출석 체크로 " + ATTEND_CASH + " 포인트를 받았습니다.");
    }

    // TCP channels: zone * 1000 + channel (zero-based), state "channel" of each session in one.

    static Integer channel(ChatSession s) {
        return (Integer) s.state.get("channel");
    }

    private List<ChatSession> members(Integer channel) {
        List<ChatSession> out = new ArrayList<>();
        if (channel != null)
            for (ChatSession s : server.store.sessions())
                if (channel.equals(channel(s)))
                    out.add(s);
        return out;
    }

    private void toChannel(ChatSession from, String line) {
        for (ChatSession o : members(channel(from)))
            if (o != from)
                o.send(line);
    }

    // index sex age subject distance photo dating nickname
    private static String userLine(Store.User viewer, Store.User u, boolean dating) {
        return u.index + " " + u.sex + " " + u.age + " " + u.subject + " " + distance(viewer, u) + " " + u.photo + " " + dating + " " + u.nickname;
    }

    private String userLine(Store.User viewer, Store.User u) {
        ChatSession s = server.store.session(u.index);
        return userLine(viewer, u, s != null && s.state.get("room") != null);
    }

    private void channelList(ChatSession s, String param) {
        int zone = parse(param);
        Store st = server.store;
        StringBuilder line = new StringBuilder("channel_list " + st.channelCount);
        for (int ch = 0; ch < st.channelCount; ch++)
            line.append(' ').append(members(zone * 1000 + ch).size()).append(' ').append(st.channelMax);
        s.send(line.toString());
    }

    private void enterChannel(ChatSession s, String param) {
        int code = parse(param);
        if (code < 0 || code % 1000 >= server.store.channelCount)
            return;
        if (!Integer.valueOf(code).equals(channel(s)) && members(code).size() >= server.store.channelMax) {
            s.send("channel_full " + code);
            return;
        }
        leave(s);
        s.state.put("channel", code);
        for (ChatSession o : members(code))
            if (o != s)
                o.send("user_add " + userLine(o.user, s.user));
        s.send("enter_channel " + code);
    }

    private void userList(ChatSession s, String param) {
        Integer code = channel(s);
        if (code == null || code != parse(param))
            return;
        s.send("user_list");
        for (ChatSession o : members(code))
            s.send("user_add " + userLine(s.user, o.user));
    }

    private void leave(ChatSession s) {
        if (channel(s) == null)
            return;
        toChannel(s, "user_del " + s.user.index);
        s.state.remove("channel");
        s.state.remove("date_from");
    }

    // the requesters whose date request this session has not answered
    @SuppressWarnings("unchecked")
    private static Set<Integer> pending(ChatSession s) {
        return (Set<Integer>) s.state.computeIfAbsent("date_from", k -> new HashSet<Integer>());
    }

    // date_req <target>: to a channel mate who is not on a date
    private void dateReq(ChatSession s, String param) {
        ChatSession to = server.store.session(parse(param));
        if (to == null || to == s || channel(s) == null || !channel(s).equals(channel(to)) || to.state.get("room") != null)
            return;
        pending(to).add(s.user.index);
        Store.User u = s.user;
        to.send("date_req " + u.index + " " + u.sex + " " + u.age + " " + u.photo + " " + u.nickname);
    }

    // date_ok <requester>: both go into one room chat (state "room", the same list in both)
    private void dateOk(ChatSession s, String param) {
        int from = parse(param);
        ChatSession other = server.store.session(from);
        if (!pending(s).remove(from) || other == null || other.state.get("room") != null || s.state.get("room") != null)
            return;
        List<ChatSession> room = new ArrayList<>(List.of(other, s));
        for (ChatSession c : room) {
            c.state.put("room", room);
            pending(c).clear();
        }
        for (ChatSession c : room) {
            Store.User p = (c == s ? other : s).user;
            c.send("date_start " + p.index + " [" + p.nickname.replace(" ", "") + "] " + p.sex + " " + p.age + " " + p.photo);
        }
        for (ChatSession c : room)
            for (ChatSession o : members(channel(c)))
                o.send("user_date_start " + c.user.index);
    }
}
