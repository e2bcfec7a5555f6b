// Push channel of the replacement backend (part of stubs/server): what the push service would
// deliver to a registered app for a new message. Like the push service, one queue per
// registration id (ids are unique across servers): it keeps the pending pushes until the push
// stand-in (GoogleCloudMessaging) fetches them with push_fetch.php?reg_id=ID, a JSON array of the
// extras (strings quoted, ints bare).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PushApi {
    private static final Map<String, List<Map<String, Object>>> pending = new HashMap<>();

    PushApi(StubServer server) {
        server.http("/push_fetch.php", this::fetch);
    }

    // Queues one push for the user's registration id; a user who never registered gets none.
    static void deliver(StubServer server, Store.User to, Map<String, Object> extras) {
        if (to.regId == null || to.regId.isEmpty())
            return;
        synchronized (pending) {
            pending.computeIfAbsent(to.regId, k -> new ArrayList<>()).add(extras);
        }
    }

    private String fetch(StubServer.Request r) {
        List<Map<String, Object>> pushes;
        synchronized (pending) {
            pushes = pending.remove(r.get("reg_id"));
        }
        StringBuilder sb = new StringBuilder("[");
        if (pushes != null)
            for (Map<String, Object> extras : pushes)
                sb.append(sb.length() > 1 ? "," : "").append(json(extras));
        return sb.append("]").toString();
    }

    // {"k":"v","n":1}: strings quoted, numbers and booleans bare, nulls left out
    static String json(Map<String, ?> values) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, ?> e : values.entrySet()) {
            if (e.getValue() == null)
                continue;
            sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':');
            Object v = e.getValue();
            sb.append(v instanceof Number || v instanceof Boolean ? String.valueOf(v) : quote(String.valueOf(v)));
        }
        return sb.append("}").toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\')
                sb.append('\\').append(c);
            else if (c < 0x20)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.append('"').toString();
    }
}
