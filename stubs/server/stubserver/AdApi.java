// The ad library's server stand-in (part of stubs/server): the offer-wall page and the
// com.brabelor API replies. The XML calls (app_started, check_popup_ad) post
// <api_value><function>NAME</function><k>v</k>...</api_value> and get an <api_value> back; the
// banner calls (get_content, set_open, set_click) post a form and get JSON.
package stubserver;

import static stubserver.PushApi.json;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdApi {
    // one offer on the wall (install an app) or one banner of the popup
    public static class Ad {
        public final int adNo;
        public final String title, packageName, landingUrl;
        public final int reward;

        Ad(int adNo, String title, String packageName, String landingUrl, int reward) {
            this.adNo = adNo;
            this.title = title;
            this.packageName = packageName;
            this.landingUrl = landingUrl;
            this.reward = reward;
        }
    }

    private static final byte[] BANNER_PNG = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEUlEQVR4nGN46V+FFTFQTwIAp1o2QW74170AAAAASUVORK5CYII=");

    // the partners (apps) the ad server knows
    public final List<String> partners = new ArrayList<>(Arrays.asList("1"));
    public final List<Ad> offers = new ArrayList<>();
    public final List<Ad> banners = new ArrayList<>();
    // what the apps reported: each app_started's params, and each banner opened and clicked
    public final List<Map<String, String>> starts = new ArrayList<>();
    public final List<Map<String, String>> opens = new ArrayList<>();
    public final List<Map<String, String>> clicks = new ArrayList<>();
    // the open numbers get_content handed out, with their ad
    private final Map<String, Integer> openNumbers = new HashMap<>();

    AdApi(StubServer server) {
        offers.add(new Ad(11, "러브 퍼즐 설치하기", "com.example.lovepuzzle", null, 50));
        offers.add(new Ad(12, "오늘의 운세 설치하기", "com.example.fortune", null, 30));
        banners.add(new Ad(21, "봄맞이 이벤트", null, "http://event.example/spring", 0));
        try {
            server.saveFile(BANNER_PNG, "21.png", "banner");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.http("/partner/api_main.php", this::offerWall);
        server.http("/api_adv/app_started.php", this::appStarted);
        server.http("/partner/check_popup_ad.php", this::checkPopupAd);
        server.http("/api_sdk/banner/get_content.php", this::getContent);
        server.http("/api_sdk/banner/set_open.php", r -> report(r, opens));
        server.http("/api_sdk/banner/set_click.php", r -> report(r, clicks));
    }

    // the fields of an <api_value> request (values escaped as HTML text by the library)
    static Map<String, String> apiValue(StubServer.Request r) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(new String(r.body, StandardCharsets.UTF_8));
        while (m.find())
            fields.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&#39;", "'").replace("&amp;", "&"));
        return fields;
    }

    static String apiValue(boolean result, Object... keysAndValues) {
        return StubServer.xml("api_value", concat(new Object[] { "result", result }, keysAndValues));
    }

    private static Object[] concat(Object[] a, Object[] b) {
        Object[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private synchronized String appStarted(StubServer.Request r) {
        Map<String, String> p = apiValue(r);
        if (!partners.contains(p.get("app_id")))
            return apiValue(false, "error", "unknown partner", "err_code", 100);
        starts.add(p);
        return apiValue(true, "status", 1);
    }

    // the partner's banners, as "adNo,adNo..."
    private synchronized String checkPopupAd(StubServer.Request r) {
        Map<String, String> p = apiValue(r);
        if (!partners.contains(p.get("partner_id")))
            return apiValue(false, "error", "unknown partner", "err_code", 100);
        StringBuilder list = new StringBuilder();
        for (Ad b : banners)
            list.append(list.length() > 0 ? "," : "").append(b.adNo);
        return apiValue(true, "ad_list", list.length() > 0 ? list : null);
    }

    // one banner to show: its image, landing page and a new open number
    private synchronized String getContent(StubServer.Request r) {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (Ad b : banners) {
            if (partners.contains(r.get("partner_id")) && String.valueOf(b.adNo).equals(r.get("ad_no"))) {
                reply.put("img_url", r.base() + "banner/" + b.adNo + ".png");
                reply.put("landing_url", b.landingUrl);
                String openNo = String.valueOf(1000 + openNumbers.size());
                openNumbers.put(openNo, b.adNo);
                reply.put("open_no", openNo);
                reply.put("ad_no", String.valueOf(b.adNo));
            }
        }
        reply.put("result", !reply.isEmpty());
        return json(reply);
    }

    private synchronized String report(StubServer.Request r, List<Map<String, String>> into) {
        Integer adNo = openNumbers.get(r.get("open_no"));
        boolean known = partners.contains(r.get("partner_id")) && adNo != null && String.valueOf(adNo).equals(r.get("ad_no"));
        if (known)
            into.add(new HashMap<>(r.params));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", known);
        return json(reply);
    }

    // The offer-wall page: each button sends one command line to the app through alert().
    private String offerWall(StubServer.Request r) throws Exception {
        String color = r.get("title_bar_color");
        color = color == null || !color.matches("[0-9A-Fa-f]{6}") ? "2A6FDB" : color;
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>무료 충전소</title>\n")
                .append("<script>\n")
                .append("function confirm_coupon(installed) { document.getElementById('state').innerText = installed ? '설치가 확인되었습니다.' : '아직 설치되지 않았습니다.'; }\n")
                .append("function setAdvertisingID(id) { document.getElementById('adid').innerText = id; }\n")
                .append("function setPhoneNumber(number) { document.getElementById('phone').innerText = number; }\n")
                .append("function setDeviceID(id) { document.getElementById('device').innerText = id; }\n")
                .append("</script></head>\n<body onload=\"alert('app_cmd>action=advertising_id'); alert('app_cmd>action=device_id')\">\n")
                .append("<div style=\"background:#").append(color).append(";color:#fff;padding:8px\">무료 충전소 ")
                .append(button("action=close", "닫기")).append("</div>\n");
        if (!partners.contains(r.get("partner_id")))
            return page.append("<p>등록되지 않은 앱입니다.</p>\n</body></html>\n").toString();
        page.append("<p>회원 번호 ").append(StubServer.escape(String.valueOf(r.get("cust_id")))).append("</p>\n");
        for (Ad ad : offers) {
            page.append("<div><b>").append(ad.title).append("</b> ").append(ad.reward).append("P ")
                    .append(button("action=set_ad&ad_no=" + ad.adNo, "선택"))
                    .append(button("action=packadd&package_name=" + ad.packageName, "참여 등록"))
                    .append(button("action=market&url=" + base64("market://details?id=" + ad.packageName), "설치하기"))
                    .append(button("action=installed&package_name=" + ad.packageName, "설치 확인")).append("</div>\n");
        }
        page.append("<p>").append(button("action=browse&url=" + base64(banners.get(0).landingUrl), "이벤트 안내"))
                .append(button("action=clipboard&text=" + URLEncoder.encode("LOVE-2024", "UTF-8"), "쿠폰 번호 복사"))
                .append(button("action=toast&text=" + URLEncoder.encode("설치 후 앱을 한 번 실행하면 포인트가 적립됩니다.", "UTF-8"), "적립 안내"))
                .append(button("action=phone_number", "전화번호 보내기"))
                .append(button("action=popopen&pno=" + banners.get(0).adNo, "이벤트 팝업"))
                .append(button("action=popclose", "팝업 닫기")).append("</p>\n")
                .append("<p id=\"state\"></p><p id=\"adid\"></p><p id=\"phone\"></p><p id=\"device\"></p>\n</body></html>\n");
        return page.toString();
    }

    private static String button(String command, String label) {
        return "<button onclick=\"alert('app_cmd>" + command.replace("&", "&amp;") + "')\">" + label + "</button>";
    }

    // Base64 without padding: the app splits a command at '='
    private static String base64(String s) {
        return Base64.getEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
