/*
 * Carries a server reply to the client: a success flag plus one arbitrary value, which on failure
 * holds the error information.
 */
package com.solrinix.client;

import java.io.Serializable;

/**
 * 服务端返回给客户端的对象：是否成功及返回值(失败时为错误信息)
 */
public class ObjectFromServlet implements Serializable {

    /**
     * Defaults to false, so a reply whose flag was never set reads as a failure.
     */
    private boolean success;
    private Object returnedValue;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getReturnedValue() {
        return returnedValue;
    }

    public void setReturnedValue(Object returnedValue) {
        this.returnedValue = returnedValue;
    }
}
