// Push channel of the replacement backend (part of stubs/server): what the push service would
// deliver to a registered app for a new message.
package stubserver;

import java.util.Map;

class PushApi {
    private final StubServer server;

    PushApi(StubServer server) {
        this.server = server;
    }

    static void deliver(StubServer server, Store.User to, Map<String, Object> extras) {
    }
}
