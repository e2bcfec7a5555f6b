// Profile requests of the replacement backend (part of stubs/server): registration and profile
// edits (update_profile), the profile photo and album (uploads, album_list, album_photo_name,
// album_pay, image_del), block (user.php) and report.
package stubserver;

import static stubserver.StubServer.xml;

import java.io.IOException;
import java.net.URLDecoder;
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
        server.http("/upload_profile.php", this::uploadProfile);
        server.http("/upload_album.php", this::uploadAlbum);
        server.http("/album_list.php", this::albumList);
        server.http("/album_photo_name.php", this::albumPhotoName);
        server.http("/album_pay.php", this::albumPay);
        server.http("/image_del.php", this::imageDel);
    }

    // Each size the app asks for (photos, mids, thumbs, mosaics) is served from the same bytes.
    private synchronized String save(StubServer.Request r, Store.User u) throws IOException {
        return server.saveFile(r.files.get("image_field"), u.index + "_" + (++uploads) + ".jpg", "photos", "mids", "thumbs", "mosaics");
    }

    private int uploads, albumIndex;

    private String uploadProfile(StubServer.Request r) throws IOException {
        Store.User u = r.uploader();
        if (u == null)
            return "upload_fail";
        u.photo = save(r, u);
        return u.photo;
    }

    private String uploadAlbum(StubServer.Request r) throws IOException {
        Store.User u = r.uploader();
        if (u == null)
            return "upload_fail";
        Store.AlbumPhoto p = new Store.AlbumPhoto();
        p.name = save(r, u);
        synchronized (u.album) {
            p.index = ++albumIndex;
            u.album.add(p);
        }
        return p.index + "#" + p.name;
    }

    // A paid album shows a visitor nothing until paid.
    private static boolean locked(Store.User visitor, Store.User owner) {
        return visitor != owner && owner.albumCost > 0 && !owner.albumPaidBy.contains(visitor.index);
    }

    private static String photos(Store.User visitor, Store.User owner) {
        StringBuilder sb = new StringBuilder();
        synchronized (owner.album) {
            for (Store.AlbumPhoto p : owner.album)
                sb.append(xml("album_photo", "album_index", p.index, "photo_name", p.name, "is_mosaic", p.mosaic && visitor != owner ? 1 : 0));
        }
        return sb.toString();
    }

    private String albumList(StubServer.Request r) {
        Store.User u = r.user();
        Store.User owner = server.store.user(r.getInt("album_user_index", 0));
        if (u == null || owner == null)
            return xml("fail", "fail");
        if (locked(u, owner))
            return xml("album_cost", owner.albumCost) + xml("album_msg", "사진 " + owner.album.size() + "장: 열람료 " + owner.albumCost + " 포인트");
        return photos(u, owner);
    }

    private static Store.AlbumPhoto photo(Store.User owner, int index) {
        synchronized (owner.album) {
            for (Store.AlbumPhoto p : owner.album)
                if (p.index == index)
                    return p;
        }
        return null;
    }

    private String albumPhotoName(StubServer.Request r) {
        Store.User u = r.user();
        Store.User owner = server.store.user(r.getInt("album_user_index", 0));
        Store.AlbumPhoto p = owner == null ? null : photo(owner, r.getInt("photo_index", 0));
        if (u == null || p == null)
            return xml("fail", "fail");
        if (locked(u, owner) || p.mosaic && u != owner && u.vipUntil <= System.currentTimeMillis())
            return xml("toast", "볼 수 없는 사진입니다.");
        return xml("album_photo_name", p.name);
    }

    // Charges the album's cost once and answers its photos; the owner is told by an album-pay
    // message (type 6).
    private String albumPay(StubServer.Request r) {
        Store.User u = r.user();
        Store.User owner = server.store.user(r.getInt("user_index_to", 0));
        if (u == null || owner == null)
            return xml("fail", "fail");
        synchronized (server.store) {
            if (!locked(u, owner))
                return xml("album_pay", "ok");
            if (u.cash < owner.albumCost)
                return xml("album_pay", "no_cash");
            u.cash -= owner.albumCost;
            owner.albumPaidBy.add(u.index);
        }
        server.store.addMessage(u, owner, 6, 0, String.valueOf(owner.albumCost));
        return xml("album_pay", "ok") + xml("cash", u.cash) + photos(u, owner);
    }

    private String imageDel(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        if ("profile".equals(r.get("image_type"))) {
            u.photo = "none";
            return xml("del_profile", "success");
        }
        Store.AlbumPhoto p = photo(u, r.getInt("photo_index", 0));
        synchronized (u.album) {
            u.album.remove(p);
        }
        return xml("del_album", p == null ? 0 : p.index);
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

    // where 0/1 (chat) reports the user user_index_bad; 2 (board) and 3 (story) report the post
    // of that index.
    private String report(StubServer.Request r) {
        Store.User u = r.user();
        int where = r.getInt("where", 0), bad = r.getInt("user_index_bad", 0);
        Store.User badUser = server.store.user(bad);
        if (u == null || where < 2 && badUser == null || bad <= 0)
            return xml("report", "fail");
        if (where < 2)
            badUser.reports.add(u.index + ":" + where);
        else
            server.store.postReports.add(where + ":" + bad + ":" + u.index);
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

    // A text field: AES-encrypted (Korean edition, version > 70) or URL-encoded by the app before
    // the form encoding.
    private static String text(StubServer.Request r, String key) throws IOException {
        String v = r.get(key);
        if (v == null)
            return null;
        String d = r.getInt("version", 0) > 70 ? decrypt(v) : v;
        return d != v ? d : URLDecoder.decode(v, "UTF-8");
    }

    private String updateProfile(StubServer.Request r) throws IOException {
        boolean registering = r.get("user_index") == null || r.get("user_index").isEmpty();
        Store.User u = registering ? server.store.register(UUID.randomUUID().toString()) : r.user();
        if (u == null)
            return xml("fail", "fail");
        String intro = text(r, "intro");
        u.nickname = text(r, "nickname");
        u.sex = r.getInt("sex", u.sex);
        u.age = r.getInt("age", u.age);
        u.subject = r.getInt("subject", u.subject);
        u.intro = "none".equals(intro) ? "" : intro;
        if (r.get("birthday") != null) {
            u.find = r.getInt("find", u.find);
            u.birthday = r.get("birthday");
            u.height = r.getInt("height", u.height);
            u.weight = r.getInt("weight", u.weight);
            u.country = r.get("country");
            u.city = text(r, "city");
            u.language = r.getInt("language", u.language);
        }
        if (registering && r.get("latitude") != null) {
            u.latitude = Double.parseDouble(text(r, "latitude"));
            u.longitude = Double.parseDouble(text(r, "longitude"));
        }
        // <view> first: the edit screen closes on <user_info> and drops later replies
        String info = (u.viewLevel > 0 ? xml("view", u.viewLevel) : "") + MainApi.userInfo(u, registering);
        return registering ? info.replace("</user_info>", xml("unique_id", u.uniqueId) + "</user_info>") : info;
    }
}
