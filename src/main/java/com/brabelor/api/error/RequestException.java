/*
 * Checked failure raised while building an HTTP request; createRequest wraps any build error in
 * it.
 */
package com.brabelor.api.error;

public class RequestException extends Exception {
    public RequestException() {
    }

    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    public RequestException(Throwable throwable) {
        super(throwable);
    }

}
