// Points requests of the replacement backend (part of stubs/server): purchases, the point
// balance, withdraw, and the help and terms pages.
package stubserver;

class BillingApi {
    private final StubServer server;

    BillingApi(StubServer server) {
        this.server = server;
    }
}
