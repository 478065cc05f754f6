/*
 * One skill: an int id, a name and a girl_name. The id and name have setters, while girl_name is
 * read-only. The class is Serializable, so it can be written inside serialized objects.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;

public class Skill implements Serializable {
    private int sid;
    private String name;
    private String girl_name;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGirl_name() {
        return girl_name;
    }
}
