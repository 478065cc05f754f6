/*
 * Wraps the profile editor's options in data and reuses the Trade, TableTag and Answer types that
 * ToUserRoomInfoResponse defines for a user's profile, so the options offered and a profile's
 * chosen values share one shape.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

/** What the profile editor offers: the trades, the tag categories with their tags, the questions. */
public class ProfileConfigResponse extends HttpBaseResponse {
    private ProfileConfig data;

    public ProfileConfig getData() {
        return data;
    }

    public static class ProfileConfig {
        private List<ToUserRoomInfoResponse.Trade> trades;
        /**
         * Each TableTag holds its own nested List of Table tags; this field is a List, while
         * ToUserRoom.tag holds the same type as an array.
         */
        private List<ToUserRoomInfoResponse.TableTag> tag;
        private List<ToUserRoomInfoResponse.Answer> questions;

        public List<ToUserRoomInfoResponse.Trade> getTrades() {
            return trades;
        }

        public List<ToUserRoomInfoResponse.TableTag> getTag() {
            return tag;
        }

        public List<ToUserRoomInfoResponse.Answer> getQuestions() {
            return questions;
        }
    }
}
