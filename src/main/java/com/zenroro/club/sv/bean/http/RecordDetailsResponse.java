/*
 * Wraps a list of record entries, each a title, a time and a number, all held as Strings.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class RecordDetailsResponse extends HttpBaseResponse {
    private List<RecordDetails> data;

    public List<RecordDetails> getData() {
        return data;
    }

    public static class RecordDetails {
        private String title;
        private String time;
        /**
         * num is a String, not a number, so any arithmetic on it needs a parse first.
         */
        private String num;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getNum() {
            return num;
        }
    }
}
