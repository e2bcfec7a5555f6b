// Chat requests of the replacement backend (part of stubs/server): message conversations,
// photos, videos, gifts, friends, and the room chat over TCP.
package stubserver;

import static stubserver.StubServer.xml;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class ChatApi {
    // server_info's video_size_max: the limit in MB the app shows; video_size_real_max: the whole
    // MB at which the app and upload_video.php refuse a video, not below the one shown
    static final int VIDEO_SIZE_MAX = 20;
    static final int VIDEO_SIZE_REAL_MAX = 21;
    // video_size_1..3 (MB) and video_cost_1..3 as server_info announces them: saving a video of at
    // least VIDEO_SIZES[i] MB costs VIDEO_COSTS[i] points; smaller ones are free
    static final int[] VIDEO_SIZES = { 10, 5, 2 };
    static final int[] VIDEO_COSTS = { 30, 20, 10 };
    // the least app version that can send and play videos
    static final int VIDEO_VERSION = 60;

    private final StubServer server;

    ChatApi(StubServer server) {
        this.server = server;
        server.http("/msg_del.php", this::msgDel);
        server.http("/chat_list_22.php", this::chatList);
        server.http("/msg_got.php", this::msgGot);
        server.http("/msg_send.php", this::msgSend);
        server.http("/gift_point.php", this::giftPoint);
        server.http("/friend_manage.php", this::friendManage);
        server.http("/upload_photo.php", this::uploadPhoto);
        server.http("/upload_video.php", this::uploadVideo);
        server.http("user_info:video_version", this::videoVersion);
        server.http("user_info:video_save", this::videoSave);
        server.http("user_info:video_cost", this::videoCost);
        server.tcp("say", (s, p) -> say(s, "say", p));
        server.tcp("say_img", (s, p) -> say(s, "say_img", p));
        server.tcp("exit_room", (s, p) -> exitRoom(s));
        server.tcp("read", this::read);
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    // One row as the chat screen stores it: user_index is always the partner, send 1 marks my own.
    // insert "tail" appends it to the open list, anything else only stores it.
    private static String chatItem(Store.Message m, int me, String insert) {
        return xml("chat_item", "chat_index", m.index, "user_index", m.partnerOf(me), "date", date(m.time), "content", m.content,
                "read", m.read ? 1 : 0, "type", m.type, "is_image", m.isImage, "send", m.from == me ? 1 : 0, "insert", insert);
    }

    // The app URL-encodes content itself before the form encoding: decode it once more.
    private static String content(StubServer.Request r) throws Exception {
        return URLDecoder.decode(r.get("content") == null ? "" : r.get("content"), "UTF-8");
    }

    // A page of the conversation, newest first, below last_chat_index; then the oldest index the
    // server still holds (older local rows are purged), the notice, and always chat_list_end.
    private String chatList(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        int last = r.getInt("last_chat_index", Integer.MAX_VALUE);
        int limit = r.getInt("chat_list_limit", 30);
        List<Store.Message> all = server.store.conversation(u.index, r.getInt("friend_index", 0));
        StringBuilder reply = new StringBuilder();
        for (int i = all.size() - 1, n = 0; i >= 0 && n < limit; i--) {
            if (all.get(i).index < last) {
                reply.append(chatItem(all.get(i), u.index, "head"));
                n++;
            }
        }
        if (!all.isEmpty())
            reply.append(xml("min_index", all.get(0).index));
        if (!server.store.chatNotice.isEmpty())
            reply.append(xml("chat_notice", server.store.chatNotice));
        return reply.append("<chat_list_end/>").toString();
    }

    // The partner's messages between chat_index_from and chat_index_to reached the app.
    private String msgGot(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        int from = r.getInt("chat_index_from", 0), to = r.getInt("chat_index_to", 0);
        for (Store.Message m : server.store.conversation(u.index, r.getInt("friend_index", 0)))
            if (m.to == u.index && m.index >= from && m.index <= to)
                m.got = true;
        return xml("msg_got", "success");
    }

    // Hands a new message to the recipient's push channel with the extras the push receivers read.
    static void push(StubServer server, StubServer.Request r, Store.User from, Store.User to, Store.Message m) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("user_index", String.valueOf(from.index));
        extras.put("nick_name", from.nickname);
        extras.put("photo_name", from.photo);
        extras.put("date", date(m.time));
        extras.put("content", m.content);
        extras.put("url", r.base());
        extras.put("sex", from.sex);
        extras.put("age", from.age);
        extras.put("type", m.type);
        extras.put("is_image", m.isImage);
        extras.put("timestamp", (int) (m.time / 1000));
        server.push(to, extras);
    }

    // Text, photo (is_image 1) or video (2) to user_index_to for message_cost points. The chat
    // screen gets the stored row back.
    private String msgSend(StubServer.Request r) throws Exception {
        Store.User u = r.user();
        Store.User to = server.store.user(r.getInt("user_index_to", 0));
        if (u == null)
            return xml("fail", "fail");
        if (to == null || server.store.friendType(to.index, u.index) == 2)
            return xml("msg_send", "fail");
        if (u.cash < server.store.messageCost)
            return xml("msg_send", "no_cash");
        u.cash -= server.store.messageCost;
        Store.Message m = server.store.addMessage(u, to, 1, r.getInt("is_image", 0), content(r));
        push(server, r, u, to, m);
        String reply = xml("cash", u.cash) + xml("msg_send", "success");
        return "chat".equals(r.get("where")) ? chatItem(m, u.index, "tail") + reply : reply;
    }

    // Moves amount points to user_index_to and records it as a gift row (type 5).
    private String giftPoint(StubServer.Request r) {
        Store.User u = r.user();
        Store.User to = server.store.user(r.getInt("user_index_to", 0));
        int amount = r.getInt("amount", 0);
        if (u == null)
            return xml("fail", "fail");
        if (to == null || amount <= 0)
            return xml("gift_point", "fail");
        if (u.cash < amount)
            return xml("gift_point", "no_cash");
        u.cash -= amount;
        to.cash += amount;
        Store.Message m = server.store.addMessage(u, to, 5, 0, String.valueOf(amount));
        push(server, r, u, to, m);
        return chatItem(m, u.index, "tail") + xml("cash", u.cash) + xml("gift_point", "success");
    }

    // friend_type 0 remove, 1 lover, 2 block; the reply is the new type.
    private String friendManage(StubServer.Request r) {
        Store.User u = r.user();
        Store.User other = server.store.user(r.getInt("friend_index", 0));
        int type = r.getInt("friend_type", -1);
        if (u == null || other == null || type < 0 || type > 2)
            return xml("fail", "fail");
        server.store.setFriendType(u.index, other.index, type);
        return xml("friend_manage", type);
    }

    // A JPEG in part image_field, signed in by its file name "<user_index>_<passwd>". The reply is
    // the stored name alone, served under mids/ and thumbs/.
    private String uploadPhoto(StubServer.Request r) throws Exception {
        Store.User u = r.uploader();
        if (u == null)
            return "upload_fail";
        return server.saveFile(r.files.get("image_field"), "p" + u.index + "_" + System.nanoTime() + ".jpg", "mids", "thumbs");
    }

    // A video in part video_field, served under videos/ with a preview picture under mids/.
    private String uploadVideo(StubServer.Request r) throws Exception {
        Store.User u = r.user();
        byte[] data = r.files.get("video_field");
        String file = String.valueOf(r.fileNames.get("video_field")).toLowerCase();
        if (u == null || data == null)
            return xml("fail", "fail");
        if (!file.matches(".*\\.(mp4|3gp|mov|avi|mkv|webm)"))
            return xml("video_fail", "format_err");
        if (data.length / 1048576 >= VIDEO_SIZE_REAL_MAX)
            return xml("video_fail", "too_big");
        String name = "v" + u.index + "_" + System.nanoTime() + file.substring(file.lastIndexOf('.'));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png", png);
        server.saveFile(png.toByteArray(), name.substring(0, name.lastIndexOf('.')) + ".png", "mids");
        return xml("video_result", server.saveFile(data, name, "videos"));
    }

    // OK when both apps can handle videos: FAIL when the caller's is too old, x when the partner's
    // (the version of the partner's last login).
    private String videoVersion(StubServer.Request r) {
        Store.User to = server.store.user(r.getInt("user_index_to", 0));
        if (r.getInt("version", 0) < VIDEO_VERSION)
            return xml("video_version", "FAIL");
        return xml("video_version", to == null || to.version < VIDEO_VERSION ? "x" : "OK");
    }

    static int videoCost(int bytes) {
        for (int i = 0; i < VIDEO_SIZES.length; i++)
            if (bytes / 1048576 >= VIDEO_SIZES[i])
                return VIDEO_COSTS[i];
        return 0;
    }

    // May the user save the video of chat_index? no_cash when the points do not cover its cost.
    private String videoSave(StubServer.Request r) {
        Store.User u = r.user();
        int index = r.getInt("chat_index", 0);
        for (Store.Message m : server.store.messagesOf(u.index))
            if (m.index == index && m.isImage == 2)
                return xml("video_save", u.cash < videoCost(r.getInt("video_size", 0)) ? "no_cash" : "OK");
        return xml("video_save", "not_found");
    }

    // Charges a saved video's cost; the reply is the new balance.
    private String videoCost(StubServer.Request r) {
        Store.User u = r.user();
        u.cash = Math.max(0, u.cash - videoCost(r.getInt("video_size", 0)));
        return xml("cash", u.cash);
    }

    // Deletes the user's copy of one conversation (user_index_to = partner) or of all (-1). The chat
    // screen reads <msg_del>, the message list <msg_del_user_index> (-1 all, partner, 0 failure).
    private String msgDel(StubServer.Request r) {
        Store.User u = r.user();
        int to = r.getInt("user_index_to", 0);
        if (u == null || to == 0)
            return xml("msg_del", "fail") + xml("msg_del_user_index", 0);
        for (Store.Message m : server.store.messagesOf(u.index)) {
            if (to == -1 || m.partnerOf(u.index) == to) {
                if (m.from == u.index)
                    m.deletedByFrom = true;
                else
                    m.deletedByTo = true;
            }
        }
        return xml("msg_del", "success") + xml("msg_del_user_index", to);
    }

    // The room of a date (date_start puts it in each member's state under "room").
    @SuppressWarnings("unchecked")
    private static List<ChatSession> room(ChatSession s) {
        return (List<ChatSession>) s.state.get("room");
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyy M d H m s").format(new Date());
    }

    // say <text> / say_img <file>: to every member of the room, the sender included, as
    // "<cmd> <sender> <Y> <M> <D> <h> <m> <s> <text>".
    private void say(ChatSession s, String cmd, String text) {
        List<ChatSession> room = room(s);
        if (room == null || text.trim().isEmpty())
            return;
        String line = cmd + " " + s.user.index + " " + stamp() + " " + text;
        synchronized (room) {
            for (ChatSession member : room)
                member.send(line);
        }
    }

    // Leaves the room; the others get a notice (sender -1).
    private void exitRoom(ChatSession s) {
        List<ChatSession> room = room(s);
        s.state.remove("room");
        if (room == null)
            return;
        List<ChatSession> others;
        synchronized (room) {
            room.remove(s);
            others = new ArrayList<>(room);
        }
        for (ChatSession other : others)
            other.send("say -1 " + stamp() + " " + s.user.nickname + " 님이 대화방을 나갔습니다.");
    }

    // read <friend>: the user has read the friend's messages; the friend's app is told.
    private void read(ChatSession s, String param) {
        int friend;
        try {
            friend = Integer.parseInt(param.trim());
        } catch (NumberFormatException e) {
            return;
        }
        for (Store.Message m : server.store.conversation(s.user.index, friend))
            if (m.to == s.user.index)
                m.read = true;
        ChatSession other = server.store.session(friend);
        if (other != null)
            other.send("read " + s.user.index);
    }
}
