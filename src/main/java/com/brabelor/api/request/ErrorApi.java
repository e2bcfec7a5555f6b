/*
 * Failed result that NetworkTask hands to the callback: success is false, and it carries an error
 * code and the function name, with nothing to build or parse.
 */
package com.brabelor.api.request;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

public class ErrorApi extends XmlApiRequest {
    public ErrorApi(int code, String function) {
        super();
        this.success = false;
        this.errorCode = code;
        this.errorMessage = getMessage();
        this.function = function;
    }

    @Override
    protected void parseXml(HttpEntity response) {
    }

    /**
     * Prefers the ErrorMessages text for the code; otherwise returns the code in brackets followed
     * by errorMessage.
     */
    public String getMessage() {
        return ErrorMessages.get(this.errorCode) != null ? ErrorMessages.get(this.errorCode) : "[" + this.errorCode + "]" + this.errorMessage;
    }

    @Override
    public HttpUriRequest buildRequest() {
        return null;
    }
}
