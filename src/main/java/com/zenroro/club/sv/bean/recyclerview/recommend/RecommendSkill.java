/*
 * A row that holds a list of Skill entries. Its type resolves to the top skill layout, whose
 * holder receives the factory and so can report clicks.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.Skill;
import java.util.List;

public class RecommendSkill implements Visitable {
    private List<Skill> list;

    public List<Skill> getList() {
        return list;
    }

    @Override
    public int type(ListTypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
