// Post requests of the replacement backend (part of stubs/server): the board, stories, the
// message list and multi-messages.
package stubserver;

class PostsApi {
    private final StubServer server;

    PostsApi(StubServer server) {
        this.server = server;
    }
}
