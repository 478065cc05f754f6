package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * The newest release, when it is newer than this app; no data otherwise.
 */
public class UpdateResponse extends HttpBaseResponse {

    private Update data;

    public Update getData() {
        return data;
    }

    public static class Update {
        private String version;
        private String content;
        /** 2 may be put off, 3 must be installed. */
        private int type;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
