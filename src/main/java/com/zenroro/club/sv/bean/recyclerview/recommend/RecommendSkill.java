package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.Skill;
import java.util.List;

public class RecommendSkill {
    private List<Skill> list;

    public List<Skill> getList() {
        return list;
    }
}
