/*
 * Plain holder for one meeting record: its title, summary, time, audio URL and a File. Each value
 * is set and read through getters and setters with no checks.
 */
package com.lorvario.icall.more.common.model;

import java.io.File;

public class RecordItem {
    private String title;
    private String summary;
    private String audioUrl;
    private String time;
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * AudioPlayClickListener passes this value to Uri.parse, which throws on null, so a record
     * without a URL fails when its play control is clicked.
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
