/*
 * Wraps a Qiniu upload token: data holds one uptoken string, returned as stored and null when
 * unset.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GetQiniuUploadTokenResponse extends HttpBaseResponse {
    private UploadToken data;

    public UploadToken getData() {
        return data;
    }

    public static class UploadToken {
        private String uptoken;

        public String getUptoken() {
            return uptoken;
        }
    }
}
