/*
 * The result code and message that every reply type in this package tree extends; both fields are
 * read-only.
 */
package com.zenroro.club.sv.common.net;

public class HttpBaseResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
