// Stand-in for the translate entry point of the bundled machine-translation client library
// (shipped obfuscated as com.a.a.*, served by no registry): only the members this project calls.
// It reaches no translation service, so a() always throws, which callers already handle as a
// failed translation.
package com.a.a.b;

public final class a {
    private a() {
    }

    // client id
    public static void a(String id) {
    }

    // client secret
    public static void b(String secret) {
    }

    // translates text from one language to another
    public static String a(String text, com.a.a.a.a from, com.a.a.a.a to) throws Exception {
        throw new Exception("No translation service in this build");
    }
}
