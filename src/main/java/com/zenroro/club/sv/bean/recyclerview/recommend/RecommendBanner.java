/*
 * A banner row that holds its Banner list in home. Through type it resolves to the banner layout,
 * which the factory builds as NewLikeBannerHolder.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.Banner;
import java.util.List;

public class RecommendBanner implements Visitable {
    private List<Banner> home;

    public List<Banner> getHome() {
        return home;
    }

    public void setHome(List<Banner> home) {
        this.home = home;
    }

    @Override
    public int type(ListTypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
