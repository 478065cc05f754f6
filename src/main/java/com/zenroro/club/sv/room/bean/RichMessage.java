/*
 * Holds one piece of a styled message, with its type, content and color; only the content can be
 * read back.
 */
package com.zenroro.club.sv.room.bean;

public class RichMessage {
    private String type;
    private String content;
    private String color;

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
