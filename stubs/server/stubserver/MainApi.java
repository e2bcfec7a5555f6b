// Start-up requests of the replacement backend (part of stubs/server): server_info, login,
// user_info, new_reg_id, and the chat server's login, relogin, ping and location.
package stubserver;

import static stubserver.StubServer.xml;

class MainApi {
    private final StubServer server;

    MainApi(StubServer server) {
        this.server = server;
        server.http("/server_info.php", this::serverInfo);
        server.http("/login.php", this::login);
        server.http("/user_info.php", this::userInfo);
        server.http("/new_reg_id.php", this::newRegId);
        server.tcp("login", (s, p) -> chatLogin(s, p, "login_ok"));
        server.tcp("relogin", (s, p) -> chatLogin(s, p, "relogin_ok"));
        server.tcp("ping", (s, p) -> s.user.lastSeen = System.currentTimeMillis());
        server.tcp("location", this::location);
    }

    private String serverInfo(StubServer.Request r) {
        Store st = server.store;
        String base = r.base();
        return xml("server_info", "newapp", st.newApp, "version", st.minVersion, "version_new", st.newestVersion, "open", st.open,
                "show_grid", "1", "show_chat_image", "1", "show_profile_photo", "1", "use_story_board", "1",
                "use_purchase_1", "1", "use_free_point_1", "1", "use_free_point_2", "1",
                "message_cost", st.messageCost, "msg_multi_dist_var", st.multiDistCount, "msg_multi_dist_var_cost", st.multiDistCost,
                "msg_multi_time_var", st.multiTimeCount, "msg_multi_time_var_cost", st.multiTimeCost,
                "video_size_max", ChatApi.VIDEO_SIZE_MAX, "video_size_real_max", ChatApi.VIDEO_SIZE_REAL_MAX,
                "video_size_1", ChatApi.VIDEO_SIZES[0], "video_size_2", ChatApi.VIDEO_SIZES[1], "video_size_3", ChatApi.VIDEO_SIZES[2],
                "video_cost_1", ChatApi.VIDEO_COSTS[0], "video_cost_2", ChatApi.VIDEO_COSTS[1], "video_cost_3", ChatApi.VIDEO_COSTS[2],
                "http_main_url", base, "https_main_url", base, "http_img_url", base, "http_video_url", base,
                "chat_server_ip", java.net.URI.create(base).getHost(), "chat_server_port", server.chatPort());
    }

    static String userInfo(Store.User u, boolean withAccount) {
        return xml("user_info", "index", withAccount ? u.index : null, "passwd", withAccount ? u.passwd : null,
                "nickname", u.nickname, "sex", u.sex, "age", u.age, "subject", u.subject, "intro", u.intro,
                "cash", u.cash, "first_write", u.firstWrite > 0 ? u.firstWrite : null, "photo", u.photo, "good_man", u.goodMan ? "1" : null, "user_id", u.userId,
                "no_ad_until", u.vipUntil > System.currentTimeMillis() ? u.vipUntil : null,
                "find", u.find, "birthday", u.birthday, "height", u.height, "weight", u.weight, "country", u.country,
                "city", u.city.isEmpty() ? "none" : u.city, "language", u.language);
    }

    private String login(StubServer.Request r) {
        Store.User u = server.store.byUniqueId(r.get("unique_id"));
        if (u == null)
            return "<no_user/>";
        if (u.blocked)
            return xml("login_fail", "blocked");
        u.version = r.getInt("version", 0);
        if (u.version < server.store.minVersion)
            return xml("login_fail", "version");
        u.latitude = Double.parseDouble(r.get("latitude"));
        u.longitude = Double.parseDouble(r.get("longitude"));
        String reply = userInfo(u, true);
        if (u.vipUntil > System.currentTimeMillis())
            reply += xml("vip_time", u.vipUntil);
        return reply;
    }

    private String userInfo(StubServer.Request r) throws Exception {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        String what = r.get("what");
        if ("cash".equals(what))
            return xml("cash", u.cash) + (u.vipUntil > System.currentTimeMillis() ? xml("vip_time", u.vipUntil) : "");
        StubServer.Endpoint other = server.endpoints.get("user_info:" + what);
        return other != null ? other.handle(r) : xml("toast", "unknown request: " + what);
    }

    private String newRegId(StubServer.Request r) {
        Store.User u = r.user();
        String id = r.get("reg_id");
        if (u == null || id == null || id.isEmpty())
            return xml("fail", "bad_reg_id");
        u.regId = id;
        return xml("new_reg_id", id);
    }

    private void chatLogin(ChatSession s, String param, String ok) {
        String[] p = param.split(" ");
        Store.User u = p.length == 2 ? server.store.auth(p[0], p[1]) : null;
        if (u == null || u.blocked) {
            s.send("login_fail " + (u == null ? "nouser" : "blocked"));
            return;
        }
        s.user = u;
        server.store.online(u, s);
        s.send(ok);
    }

    private void location(ChatSession s, String param) {
        String[] p = param.split(" ");
        s.user.latitude = Double.parseDouble(p[0]);
        s.user.longitude = Double.parseDouble(p[1]);
    }
}
