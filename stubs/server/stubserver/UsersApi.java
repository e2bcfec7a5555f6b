// User-list requests of the replacement backend (part of stubs/server): near, ranking,
// events, and the channels and dates over TCP.
package stubserver;

class UsersApi {
    private final StubServer server;

    UsersApi(StubServer server) {
        this.server = server;
    }
}
