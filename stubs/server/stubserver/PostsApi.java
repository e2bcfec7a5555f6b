// Post requests of the replacement backend (part of stubs/server): the board, stories, the
// message list and multi-messages.
package stubserver;

import static stubserver.StubServer.xml;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class PostsApi {
    static final int PAGE = 20;

    // A board post (kind talk or market) or a story; board and story indexes never overlap.
    static class Post {
        int index;
        String kind;
        int writer;
        String nickname, content, image, photo;
        int sex, age;
        double latitude, longitude;
        long time = System.currentTimeMillis();
        boolean deleted;
        final Set<Integer> recommenders = new HashSet<>();
    }

    private final StubServer server;
    private final List<Post> posts = new ArrayList<>();
    // board_write.php names no board: a post goes to the board (talk, market) the user last listed
    private final Map<Integer, String> boardOf = new java.util.concurrent.ConcurrentHashMap<>();
    private int uploads;

    PostsApi(StubServer server) {
        this.server = server;
        server.http("/upload_image.php", this::uploadImage);
        server.http("/board_list.php", this::boardList);
        server.http("/board_write.php", r -> write(r, "board_add", r.user() == null ? "talk" : boardOf.getOrDefault(r.user().index, "talk")));
        server.http("/board_del.php", r -> delete(r, r.getInt("board_index", 0)));
        server.http("/story_list.php", r -> list(r, "story", "story"));
        server.http("/story_write.php", r -> write(r, "story_add", "story"));
        server.http("/story_del.php", r -> delete(r, r.getInt("story_index", 0)));
        server.http("/story_view.php", this::storyView);
        server.http("/story_recmnd.php", this::storyRecommend);
        server.http("/msg_list_22.php", this::messageList);
        server.http("/msg_read_all.php", this::readAll);
        server.http("/msg_send_multi.php", this::sendMulti);
    }

    private synchronized Post post(int index, String kind) {
        for (Post p : posts)
            if (p.index == index && !p.deleted && (kind == null || kind.equals(p.kind)))
                return p;
        return null;
    }

    // Multipart part image_field, filename "<userIndex>_<password>": the stored name, or upload_fail.
    private String uploadImage(StubServer.Request r) throws Exception {
        Store.User u = r.uploader();
        if (u == null)
            return "upload_fail";
        String name;
        synchronized (this) {
            name = "img_" + u.index + "_" + (++uploads) + ".jpg";
        }
        return server.saveFile(r.files.get("image_field"), name, "photos", "mids", "thumbs");
    }

    // nickname and content come URL-encoded once more inside the form
    private static String decoded(String s) throws Exception {
        return s == null ? null : URLDecoder.decode(s, "UTF-8");
    }

    private String write(StubServer.Request r, String reply, String kind) throws Exception {
        Store.User u = r.user();
        String content = decoded(r.get("content2") != null ? r.get("content2") : r.get("content"));
        if (u == null || content == null || content.trim().isEmpty())
            return xml(reply, "fail");
        Post p = new Post();
        p.kind = kind;
        p.writer = u.index;
        p.nickname = decoded(r.get("nickname"));
        p.sex = r.getInt("sex", u.sex);
        p.age = r.getInt("age", u.age);
        p.content = content;
        String image = r.get("image");
        p.image = image == null || image.isEmpty() ? "none" : image;
        p.photo = u.photo;
        p.latitude = Double.parseDouble(r.get("latitude"));
        p.longitude = Double.parseDouble(r.get("longitude"));
        synchronized (this) {
            p.index = posts.size() + 1;
            posts.add(p);
        }
        // the first board post earns the user's first-write points (the login's first_write)
        if (kind.equals("story") || u.firstWrite <= 0)
            return xml(reply, "success");
        u.cash += u.firstWrite;
        u.firstWrite = 0;
        return xml("cash", u.cash) + xml(reply, "success");
    }

    // The writer or a moderator (level 5 and up) deletes a post (the reply is not read).
    private synchronized String delete(StubServer.Request r, int index) {
        Store.User u = r.user();
        Post p = post(index, null);
        if (u == null || p == null || p.writer != u.index && u.viewLevel < 5)
            return xml("fail", "fail");
        p.deleted = true;
        return xml("del", "success");
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean located(double lat, double lon) {
        return lat != 0 || lon != 0;
    }

    static String distance(double lat1, double lon1, double lat2, double lon2) {
        if (!located(lat1, lon1) || !located(lat2, lon2))
            return "??km";
        return String.format(Locale.US, "%.1fkm", km(lat1, lon1, lat2, lon2));
    }

    static String time(long millis) {
        return new SimpleDateFormat("MM/dd HH:mm", Locale.KOREA).format(new Date(millis));
    }

    // board_list / story_list: newest first (stories by recommendations for ranking, sub type 9),
    // one page after last_index; sub types 1 local (50 km), 2 town (20 km), 3 near (10 km), 10 mine
    // (English 4 and 5 for local and near). Writers the user blocked are left out.
    private String list(StubServer.Request r, String item, String kind) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        double lat = Double.parseDouble(r.get("latitude")), lon = Double.parseDouble(r.get("longitude"));
        int sub = r.getInt("sub_type", 0);
        double radius = sub == 1 || sub == 4 ? 50 : sub == 2 ? 20 : sub == 3 || sub == 5 ? 10 : -1;
        boolean ranking = kind.equals("story") && sub == 9;
        int last = r.getInt("last_index", 0);
        List<Post> found = new ArrayList<>();
        synchronized (this) {
            for (Post p : posts) {
                if (p.deleted || !p.kind.equals(kind) || server.store.friendType(u.index, p.writer) == 2)
                    continue;
                if (sub == 10 && p.writer != u.index)
                    continue;
                if (radius > 0 && (!located(lat, lon) || !located(p.latitude, p.longitude) || km(lat, lon, p.latitude, p.longitude) > radius))
                    continue;
                found.add(0, p);
            }
            if (ranking)
                found.sort(Comparator.comparingInt((Post p) -> -p.recommenders.size()));
        }
        // the cursor is the last index sent, or for the ranking the number of stories sent
        int from = 0;
        while (!ranking && last > 0 && from < found.size() && found.get(from).index >= last)
            from++;
        if (ranking)
            from = Math.min(last, found.size());
        StringBuilder sb = new StringBuilder();
        int to = Math.min(found.size(), from + PAGE);
        for (int i = from; i < to; i++) {
            Post p = found.get(i);
            sb.append(xml(item + "_item", item + "_index", p.index, "user_index", p.writer, "image", p.image, "photo", p.photo,
                    "content", p.content, "time", time(p.time), "nickname", p.nickname, "sex", p.sex, "age", p.age,
                    "distance", distance(lat, lon, p.latitude, p.longitude), "latitude", p.latitude, "longitude", p.longitude,
                    "approval", kind.equals("story") ? (p.writer == u.index ? 1 : -1) : null,
                    "ranking", kind.equals("story") ? (ranking ? i + 1 : -1) : null,
                    "recmnd", kind.equals("story") ? p.recommenders.size() : null));
        }
        // 0: all shown on the first page; -1: the further pages reached the end
        Object cursor = to < found.size() ? (ranking ? to : found.get(to - 1).index) : last == 0 ? 0 : -1;
        return sb.append(xml(item + "_last_index", cursor)).toString();
    }

    private String boardList(StubServer.Request r) {
        Store.User u = r.user();
        String kind = "market".equals(r.get("board_type")) ? "market" : "talk";
        if (u != null)
            boardOf.put(u.index, kind);
        return list(r, "board", kind);
    }

    private String storyView(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        Post p = post(r.getInt("story_index", 0), "story");
        if (p == null)
            return xml("story_fail", 0);
        return xml("story_item", "story_index", p.index, "user_index", p.writer, "photo", p.photo, "nickname", p.nickname,
                "sex", p.sex, "age", p.age, "distance", distance(Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude")), p.latitude, p.longitude),
                "recmnd", p.recommenders.size(), "image", p.image, "content", p.content, "time", time(p.time));
    }

    // 0 no such story, 1 recommended, 2 already recommended by this user
    private synchronized String storyRecommend(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        Post p = post(r.getInt("story_index", 0), "story");
        return xml("recmnd_result", p == null ? 0 : p.recommenders.add(u.index) ? 1 : 2);
    }

    // The user's conversations, the newest first: the last message of each partner and the unread
    // count. user_index_2 (not "0") asks for that partner's row only. only_friend=1 keeps lovers.
    private String messageList(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        Store st = server.store;
        Map<Integer, Store.Message> lastOf = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new HashMap<>();
        int totalUnread = 0;
        for (Store.Message m : st.messagesOf(u.index)) {
            int partner = m.partnerOf(u.index);
            lastOf.remove(partner);
            lastOf.put(partner, m);
            if (m.to == u.index && !m.read) {
                unread.merge(partner, 1, Integer::sum);
                totalUnread++;
            }
        }
        List<Store.Message> rows = new ArrayList<>(lastOf.values());
        java.util.Collections.reverse(rows);
        if (r.getInt("only_friend", 0) == 1)
            rows.removeIf(m -> st.friendType(u.index, m.partnerOf(u.index)) != 1);
        int only = r.getInt("user_index_2", 0);
        int last = r.getInt("last_index", 0);
        int count = rows.size();
        List<Store.Message> page = new ArrayList<>();
        Object cursor;
        if (only != 0) {
            rows.removeIf(m -> m.partnerOf(u.index) != only);
            page = rows;
            cursor = r.get("last_index");
        } else {
            int from = 0;
            while (last > 0 && from < rows.size() && rows.get(from).index >= last)
                from++;
            int to = Math.min(rows.size(), from + PAGE);
            page = rows.subList(from, to);
            cursor = to < rows.size() ? rows.get(to - 1).index : last == 0 ? 0 : -1;
        }
        double lat = Double.parseDouble(r.get("latitude")), lon = Double.parseDouble(r.get("longitude"));
        StringBuilder sb = new StringBuilder();
        for (Store.Message m : page) {
            int partner = m.partnerOf(u.index);
            Store.User p = st.user(partner);
            String content = m.isImage == 1 ? "(사진)" : m.isImage == 2 ? "(동영상)" : m.content;
            sb.append(xml("msg_item", "user_index", partner, "nickname", p == null ? "?" : p.nickname, "photo", p == null ? "none" : p.photo,
                    "sex", p == null ? 0 : p.sex, "age", p == null ? 0 : p.age, "date", time(m.time), "content", content,
                    "friend_type", st.friendType(u.index, partner), "unread", unread.getOrDefault(partner, 0),
                    "deleted_63", p == null ? "true" : "false",
                    "distance", p == null ? "??km" : distance(lat, lon, p.latitude, p.longitude),
                    "msg_index", m.index, "timestamp", (int) (m.time / 1000)));
        }
        return sb.append(xml("msg_last_index", cursor)).append(xml("msg_list", count)).append(xml("unread", totalUnread)).toString();
    }

    private void markRead(int user, int partner) {
        for (Store.Message m : server.store.conversation(user, partner))
            if (m.to == user)
                m.read = true;
    }

    // Marks every conversation read, or only user_index_from's when given: one <msg_read_all> per
    // partner that had unread messages, then "end".
    private String readAll(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        int only = r.getInt("user_index_from", 0);
        Set<Integer> partners = new java.util.LinkedHashSet<>();
        for (Store.Message m : server.store.messagesOf(u.index))
            if (m.to == u.index && !m.read && (only == 0 || m.from == only))
                partners.add(m.from);
        StringBuilder sb = new StringBuilder();
        for (int partner : partners) {
            markRead(u.index, partner);
            sb.append(xml("msg_read_all", partner));
        }
        return sb.append(xml("msg_read_all", "end")).toString();
    }

    // One message to the users of to_sex that msg_type selects: dist_var the nearest and time_var
    // the last seen (as many as server_info's msg_multi_*_var says), 50/100/300 those within that
    // many km, time_30 those seen in the last 30 minutes. Charges server_info's msg_multi_*_cost;
    // <cash> goes first, as the dialog closes on <msg_send>.
    private String sendMulti(StubServer.Request r) throws Exception {
        Store.User u = r.user();
        String type = r.get("msg_type");
        String content = decoded(r.get("content"));
        if (u == null || type == null || content == null || content.trim().isEmpty())
            return xml("msg_send", "fail");
        Store st = server.store;
        boolean byTime = type.startsWith("time");
        int cost = byTime ? st.multiTimeCost : st.multiDistCost;
        if (u.cash < cost)
            return xml("cash", u.cash) + xml("msg_send", "no_cash");
        double lat = Double.parseDouble(r.get("latitude")), lon = Double.parseDouble(r.get("longitude"));
        int sex = r.getInt("to_sex", -1);
        long now = System.currentTimeMillis();
        List<Store.User> to = new ArrayList<>();
        for (Store.User o : st.users()) {
            if (o.index == u.index || o.sex != sex || st.friendType(o.index, u.index) == 2)
                continue;
            if (type.equals("time_30") && now - o.lastSeen > 30 * 60000L)
                continue;
            if (!byTime && (!located(lat, lon) || !located(o.latitude, o.longitude)))
                continue;
            if (type.matches("\\d+") && km(lat, lon, o.latitude, o.longitude) > Integer.parseInt(type))
                continue;
            to.add(o);
        }
        if (type.equals("dist_var")) {
            to.sort(Comparator.comparingDouble(o -> km(lat, lon, o.latitude, o.longitude)));
            to = to.subList(0, Math.min(to.size(), st.multiDistCount));
        } else if (type.equals("time_var")) {
            to.sort(Comparator.comparingLong(o -> -o.lastSeen));
            to = to.subList(0, Math.min(to.size(), st.multiTimeCount));
        }
        if (to.isEmpty())
            return xml("msg_send", "no_user");
        u.cash -= cost;
        for (Store.User o : to) {
            ChatApi.push(server, r, u, o, st.addMessage(u, o, 1, 0, content));
        }
        return xml("cash", u.cash) + xml("msg_send", "success");
    }
}
