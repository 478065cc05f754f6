/*
 * Wraps a reply whose data holds banner lists. getData().getHome() gives the home banners, and
 * either call returns null when its field was never set.
 */
package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class BannerHttpResponse extends HttpBaseResponse {
    private BannerData data;

    public BannerData getData() {
        return data;
    }

    public static class BannerData {
        private List<Banner> home;

        public List<Banner> getHome() {
            return home;
        }
    }
}
