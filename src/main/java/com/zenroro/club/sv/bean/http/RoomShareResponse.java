/*
 * Carries what sharing a room needs: a link in shareUrl and a ShareCfg of icon, title, content and
 * image Strings.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class RoomShareResponse extends HttpBaseResponse {
    private RoomShare data;

    public RoomShare getData() {
        return data;
    }

    public static class RoomShare {
        private String shareUrl;
        /**
         * shareCfg is a separate object that stays null when absent, so check it before reading
         * its fields even when shareUrl is set.
         */
        private ShareCfg shareCfg;

        public String getShareUrl() {
            return shareUrl;
        }

        public ShareCfg getShareCfg() {
            return shareCfg;
        }
    }

    /**
     * ShareCfg is nested in the response beside RoomShare rather than inside it.
     */
    public static class ShareCfg {
        private String icon;
        private String title;
        private String content;
        private String img;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }
    }
}
