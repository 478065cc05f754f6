package com.zenroro.club.sv.bean.recyclerview;

/**
 * An item of a RecyclerViewMainAdapter list: it names its view type through the factory.
 */
public interface Visitable {
    int type(ListTypeFactory typeFactory);
}
