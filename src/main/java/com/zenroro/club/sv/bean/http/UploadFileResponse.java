/*
 * data is a bare String with no wrapper object.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UploadFileResponse extends HttpBaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
