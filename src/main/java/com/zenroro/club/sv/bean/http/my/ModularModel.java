/*
 * Describes one module entry by an int id, an int icon, a title and an enabled flag, plus an
 * optional TaskLight held as its oval.
 */
package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.bean.http.TaskGetAllResponse;

public class ModularModel {
    private int id;
    private int icon;
    private String title;
    private boolean enabled;
    private TaskGetAllResponse.TaskLight oval;

    /**
     * Sets only id, so icon stays 0, title null and enabled false.
     */
    public ModularModel(int id) {
        this.id = id;
    }

    public ModularModel(int id, int icon, String title) {
        // Delegates to the four-argument constructor with enabled set to true.
        this(id, icon, title, true);
    }

    public ModularModel(int id, int icon, String title, boolean enabled) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both use id alone, so new ModularModel(3) equals new
        // ModularModel(3, 7, "x"), and the two collapse to one entry in a Set.
        return o instanceof ModularModel && ((ModularModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TaskGetAllResponse.TaskLight getOval() {
        return oval;
    }

    /**
     * oval is the only field with a setter, and changing it never affects equality or the hash
     * code.
     */
    public void setOval(TaskGetAllResponse.TaskLight oval) {
        this.oval = oval;
    }
}
