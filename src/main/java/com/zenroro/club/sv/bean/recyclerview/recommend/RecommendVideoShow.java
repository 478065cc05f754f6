/*
 * A row with two read-only strings, img and numText. Its type resolves to the top video show
 * layout, which the factory builds as NewLikeTopVideoShowHolder.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;

public class RecommendVideoShow implements Visitable {
    private String img;
    private String numText;

    public String getImg() {
        return img;
    }

    public String getNumText() {
        return numText;
    }

    @Override
    public int type(ListTypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
