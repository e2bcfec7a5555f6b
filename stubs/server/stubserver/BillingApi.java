// Points requests of the replacement backend (part of stubs/server): purchases, the point
// balance, withdraw, and the help and terms pages.
package stubserver;

import static stubserver.StubServer.xml;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class BillingApi {
    // A point package: store SKU, price (won), points, bonus points, ranking badge (0 none), row
    // colour (ARGB) and text.
    static class Product {
        final String sku;
        final int price, basePoint, servicePoint, ranking;
        final long color;
        final String explain;

        Product(String sku, int price, int basePoint, int servicePoint, int ranking, long color, String explain) {
            this.sku = sku;
            this.price = price;
            this.basePoint = basePoint;
            this.servicePoint = servicePoint;
            this.ranking = ranking;
            this.color = color;
            this.explain = explain;
        }
    }

    static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
    static {
        for (Product p : new Product[] { new Product("point_01", 1100, 1000, 0, 0, 0xFF5B8DD9L, "가볍게 시작"),
                new Product("point_02", 5500, 5000, 0, 0, 0xFF4CAF50L, "쪽지 500통"),
                new Product("point_03", 11000, 10000, 0, 2, 0xFFFF9800L, "많이 찾는 상품"),
                new Product("point_04", 33000, 30000, 3000, 1, 0xFFE91E63L, "보너스 10%"),
                new Product("point_05", 55000, 50000, 7500, 0, 0xFF9C27B0L, "보너스 15%") })
            PRODUCTS.put(p.sku, p);
    }

    private final StubServer server;
    // order id -> the user it was credited to
    private final Map<String, Integer> creditedOrders = new HashMap<>();

    BillingApi(StubServer server) {
        this.server = server;
        server.http("/purchase.php", this::purchase);
        server.http("/purchase_temp.php", this::purchaseTemp);
        server.http("/purchase_list.php", this::purchaseList);
        server.http("/withdraw.php", this::withdraw);
        server.http("/help/help.php", this::help);
        server.http("/help/terms.php", this::terms);
    }

    // A store purchase: credited once, only if the store verifies its token as a paid order of
    // that id and SKU; the reply's consume lets the app consume it.
    private String purchase(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        Product p = PRODUCTS.get(r.get("sku_name"));
        String order = r.get("order_id");
        if (p == null || !"inapp".equals(r.get("item_type")))
            return xml("purchase_fail", -1);
        String[] paid = server.store.storeOrders.get(r.get("purchase_token"));
        if (paid == null || !paid[0].equals(order) || !paid[1].equals(p.sku))
            return xml("purchase_fail", -2);
        synchronized (creditedOrders) {
            if (creditedOrders.containsKey(order))
                return xml("purchase_fail", 1) + xml("consume", order);
            creditedOrders.put(order, u.index);
        }
        int points = p.basePoint + p.servicePoint;
        u.cash += points;
        return xml("purchase_ok", points) + xml("cash", u.cash) + xml("consume", order);
    }

    // Server-side ordering: the order waits for payment outside the app.
    private String purchaseTemp(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        Product p = PRODUCTS.get(r.get("sku_name"));
        if (p == null)
            return xml("purchase_fail", -1);
        return xml("msgbox2", "주문 접수@@" + String.format("%,dP 주문을 받았습니다. %,d원을 결제하면 포인트가 충전됩니다.",
                p.basePoint + p.servicePoint, p.price));
    }

    private String purchaseList(StubServer.Request r) {
        if (r.user() == null)
            return xml("fail", "fail");
        StringBuilder sb = new StringBuilder();
        for (Product p : PRODUCTS.values())
            sb.append(xml("sku_item", "color", p.color, "sku_name", p.sku, "ranking", p.ranking, "price", p.price,
                    "base_point", p.basePoint, "service_point", p.servicePoint, "explain", p.explain));
        return sb.append("<sku_item_end/>").toString();
    }

    // The account, its messages and friend lists are deleted; its index and password no longer
    // sign in.
    private String withdraw(StubServer.Request r) {
        Store.User u = r.user();
        if (u == null)
            return xml("fail", "fail");
        server.store.remove(u);
        return xml("withdraw", "ok");
    }

    private String help(StubServer.Request r) {
        return page("도움말", "<h3>쪽지 보내기</h3><p>상대의 프로필에서 쪽지를 보냅니다. 쪽지 한 통에 "
                + server.store.messageCost + "P가 듭니다.</p><h3>포인트</h3><p>포인트는 기타 탭의 포인트 메뉴에서 충전합니다.</p>");
    }

    private String terms(StubServer.Request r) {
        int num = r.getInt("num", 1);
        String[] titles = { "이용약관", "개인정보 취급방침", "위치정보 이용약관" };
        if (num < 1 || num > titles.length)
            num = 1;
        return page(titles[num - 1], "<p>제1조 (목적) 이 " + titles[num - 1] + "은 서비스 이용에 관한 사항을 정합니다.</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
                + body + "</body></html>";
    }
}
