/*
 * A row that wraps a list of RecommendItem cards. Its type resolves to the top my list layout,
 * which is built as NewLikeTopMyListHolder.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import java.util.List;

public class RecommendMyList implements Visitable {
    private List<RecommendItem> list;

    public List<RecommendItem> getList() {
        return list;
    }

    @Override
    public int type(ListTypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
