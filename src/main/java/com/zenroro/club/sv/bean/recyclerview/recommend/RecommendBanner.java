package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.Banner;
import java.util.List;

public class RecommendBanner {
    private List<Banner> home;

    public List<Banner> getHome() {
        return home;
    }

    public void setHome(List<Banner> home) {
        this.home = home;
    }
}
