/*
 * Checked exception for a server response that could not be parsed, optionally wrapping the cause.
 */
package com.brabelor.api.error;

public class ResponseParseException extends Exception {
    public ResponseParseException() {}

    public ResponseParseException(Throwable cause) {
        super(cause);
    }
}
