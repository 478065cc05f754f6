/*
 * Groups four TaskLight counts under the keys boy_make, invite, wallet and autosayhi; ModularModel
 * holds one TaskLight as its oval.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class TaskGetAllResponse extends HttpBaseResponse {
    private TaskLightData data;

    public TaskLightData getData() {
        return data;
    }

    public static class TaskLightData {
        /**
         * Each of these is an object that stays null when its key is absent, so check it for null
         * before calling getNum.
         */
        private TaskLight boy_make;
        private TaskLight invite;
        private TaskLight wallet;
        private TaskLight autosayhi;

        public TaskLight getBoy_make() {
            return boy_make;
        }

        public TaskLight getInvite() {
            return invite;
        }

        public TaskLight getWallet() {
            return wallet;
        }

        public TaskLight getAutosayhi() {
            return autosayhi;
        }
    }

    /** A module's light: the number of its open tasks. */
    public static class TaskLight {
        /**
         * num is an int and reads as 0 when absent.
         */
        private int num;

        public int getNum() {
            return num;
        }
    }
}
