// Profile requests of the replacement backend (part of stubs/server): registration and profile
// edits (update_profile).
package stubserver;

import static stubserver.StubServer.xml;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class ProfileApi {
    // The app encrypts registration fields with this key (BasicInfo.encryptAes) from version 71 on.
    static final String APP_KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    private final StubServer server;

    ProfileApi(StubServer server) {
        this.server = server;
        server.http("/update_profile.php", this::updateProfile);
        server.http("/user.php", this::user);
        server.http("/report.php", this::report);
    }

    // cmd=block: the user no longer sees the other one (friend type 2)
    private String user(StubServer.Request r) {
        Store.User u = r.user();
        Store.User other = server.store.user(r.getInt("user_index_to", 0));
        if (u == null || other == null || !"block".equals(r.get("cmd")))
            return xml("fail", "fail");
        server.store.setFriendType(u.index, other.index, 2);
        return xml("toast", other.nickname + " 님을 차단했습니다.");
    }

    private String report(StubServer.Request r) {
        Store.User u = r.user();
        int index = r.getInt("user_index_bad", 0);
        // a board (where 2) or story (3) report names the post: its writer is reported
        if ("2".equals(r.get("where")) || "3".equals(r.get("where")))
            index = server.posts.writerOf(index);
        Store.User bad = server.store.user(index);
        if (u == null || bad == null)
            return xml("report", "fail");
        bad.reports.add(u.index + ":" + r.get("where"));
        return xml("report", "success");
    }

    // Reverses BasicInfo.encryptAes: AES/ECB/PKCS5 keyed by the first 16 bytes of SHA-256(key).
    static String decrypt(String text) {
        try {
            byte[] key = new byte[16];
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(APP_KEY.getBytes(StandardCharsets.UTF_8)), 0, key, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    private String updateProfile(StubServer.Request r) {
        boolean encrypted = r.getInt("version", 0) > 70;
        boolean registering = r.get("user_index") == null || r.get("user_index").isEmpty();
        Store.User u = registering ? server.store.register(UUID.randomUUID().toString()) : r.user();
        if (u == null)
            return xml("fail", "fail");
        String nickname = encrypted ? decrypt(r.get("nickname")) : r.get("nickname");
        String intro = encrypted ? decrypt(r.get("intro")) : r.get("intro");
        u.nickname = nickname;
        u.sex = r.getInt("sex", u.sex);
        u.age = r.getInt("age", u.age);
        u.subject = r.getInt("subject", u.subject);
        u.intro = "none".equals(intro) ? "" : intro;
        if (registering && r.get("latitude") != null) {
            u.latitude = Double.parseDouble(encrypted ? decrypt(r.get("latitude")) : r.get("latitude"));
            u.longitude = Double.parseDouble(encrypted ? decrypt(r.get("longitude")) : r.get("longitude"));
        }
        String info = MainApi.userInfo(u, registering);
        return registering ? info.replace("</user_info>", xml("unique_id", u.uniqueId) + "</user_info>") : info;
    }
}
