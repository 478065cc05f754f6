package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class SignInResponse extends HttpBaseResponse {
    private SignInData data;

    public SignInData getData() {
        return data;
    }

    public static class SignInData {
        private int days;
        private int signed;
        private List<Integer> rewards;

        /** Days of the running week already signed. */
        public int getDays() {
            return days;
        }

        /** 1 when today is signed. */
        public int getSigned() {
            return signed;
        }

        /** The seven days' gold; 0 is a gift. */
        public List<Integer> getRewards() {
            return rewards;
        }
    }
}
