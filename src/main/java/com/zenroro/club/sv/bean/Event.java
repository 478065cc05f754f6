/*
 * Describes one event entry: position, font, icon, link, title and tips, plus an optional Extend
 * holding a red Team and a blue Team, each a name and a number. The three classes only store
 * values, and every field is read-only from code.
 */
package com.zenroro.club.sv.bean;

public class Event {
    private int position;
    private String font;
    private String icon;
    private String link;
    private String title;
    private String tips;
    private Extend extend;

    public int getPosition() {
        return position;
    }

    public String getFont() {
        return font;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public Extend getExtend() {
        return extend;
    }

    /**
     * getTeamRed and getTeamBlue each return null when that team was not set, so one team can be
     * present without the other.
     */
    public static class Extend {
        private Team teamRed;
        private Team teamBlue;

        public Team getTeamRed() {
            return teamRed;
        }

        public Team getTeamBlue() {
            return teamBlue;
        }
    }

    public static class Team {
        private String teamName;
        private int teamNum;

        public String getTeamName() {
            return teamName;
        }

        public int getTeamNum() {
            return teamNum;
        }
    }
}
