// The ad library's server stand-in (part of stubs/server): the offer-wall page and the
// com.brabelor API replies.
package stubserver;

class AdApi {
    private final StubServer server;

    AdApi(StubServer server) {
        this.server = server;
    }
}
