/*
 * Exposes the reply data as a plain string-keyed map of Object values with no typed fields, so
 * each value read must be cast.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.Map;

public class BaseDataResponse extends HttpBaseResponse {
    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
