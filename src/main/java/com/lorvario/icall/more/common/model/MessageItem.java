/*
 * Holds one push message's time and content as plain strings, set from the reply JSON with no
 * parsing or checks.
 */
package com.lorvario.icall.more.common.model;

public class MessageItem {
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
