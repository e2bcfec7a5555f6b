package com.brabelor.api.error;

public class ParseException2 extends Exception {
    public ParseException2() {}

    public ParseException2(Throwable cause) {
        super(cause);
    }
}
