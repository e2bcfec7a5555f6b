// Chat requests of the replacement backend (part of stubs/server): message conversations,
// photos, videos, gifts, friends, and the room chat over TCP.
package stubserver;

class ChatApi {
    private final StubServer server;

    ChatApi(StubServer server) {
        this.server = server;
    }
}
