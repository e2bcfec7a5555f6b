// Stand-in for the language list of the bundled machine-translation client library (shipped
// obfuscated as com.a.a.*, served by no registry): only the constants this project uses.
package com.a.a.a;

public enum a {
    AUTO_DETECT(""),
    KOREAN("ko");

    private final String code;

    a(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
