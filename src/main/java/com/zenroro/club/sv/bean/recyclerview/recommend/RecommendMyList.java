package com.zenroro.club.sv.bean.recyclerview.recommend;

import java.util.List;

public class RecommendMyList {
    private List<RecommendItem> list;

    public List<RecommendItem> getList() {
        return list;
    }
}
