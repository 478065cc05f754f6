/*
 * Returns a plain List of Skill as data, with no wrapper object; SkillResponse has the same shape.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class SkillLabelResponse extends HttpBaseResponse {
    private List<Skill> data;

    public List<Skill> getData() {
        return data;
    }
}
