/*
 * Nests a list of ReportContent entries, each an int rid and a name, inside ReportData one level
 * below data.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class ReportResponse extends HttpBaseResponse {
    private ReportData data;

    public ReportData getData() {
        return data;
    }

    public static class ReportData {
        private List<ReportContent> list;

        public List<ReportContent> getList() {
            return list;
        }
    }

    /**
     * ReportContent is nested in the response, not in ReportData, so it is named
     * ReportResponse.ReportContent.
     */
    public static class ReportContent {
        private int rid;
        private String name;

        public int getRid() {
            return rid;
        }

        public String getName() {
            return name;
        }
    }
}
