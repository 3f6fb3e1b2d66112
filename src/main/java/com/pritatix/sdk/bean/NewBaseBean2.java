/*
 * Server reply of status, message and typed data; with no setters, only reflection can fill it.
 */
package com.pritatix.sdk.bean;

public class NewBaseBean2<T> {
    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
