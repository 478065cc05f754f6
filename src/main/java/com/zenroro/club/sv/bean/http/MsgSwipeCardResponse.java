/*
 * Wraps a list of Msg cards, each with mostly public fields for a user's id, nickname, avatar,
 * age, distance, seconds value and flags.
 */
package com.zenroro.club.sv.bean.http;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class MsgSwipeCardResponse extends HttpBaseResponse {
    private List<Msg> data;

    public List<Msg> getData() {
        return data;
    }

    public static class Msg {
        public int uid;
        public String nickname;
        public String appface;
        public int age;
        public String distance;
        public int beforeSecond;
        public int online_flg;
        public int isVerfy;
        public String verfy_video;
        /**
         * Marked transient, so Java serialization leaves it out; it has to be set in code after
         * the object exists.
         */
        public transient RecentContact contact;
        /**
         * skills is the only private field of Msg, read through getSkills, and it is one string
         * rather than a list.
         */
        private String skills;

        public String getSkills() {
            return skills;
        }
    }
}
