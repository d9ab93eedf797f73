package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * Reply of the traffic-violation API: error_code ("0" = success), the server's message in
 * response, and the payload in result.
 */
public class WeizhangBaseList<T> implements Serializable {
    /**
     * The code is text, so success is equals("0"). On any other code, response carries the
     * server's message.
     */
    private String error_code;
    private String response;
    private T result;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
