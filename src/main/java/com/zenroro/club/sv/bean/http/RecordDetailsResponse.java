package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class RecordDetailsResponse extends HttpBaseResponse {
    private List<RecordDetails> data;

    public List<RecordDetails> getData() {
        return data;
    }

    public static class RecordDetails {
    }
}
