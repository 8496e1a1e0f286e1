package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * One tutorial of the study pages (user/tutorial_list): type "3" opens content as a link, others show it in the web view.
 */
public class TutorialBean implements Serializable {

    private String title;
    private String type;
    private String content;
    private int show_code_type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getShow_code_type() {
        return show_code_type;
    }

    public void setShow_code_type(int show_code_type) {
        this.show_code_type = show_code_type;
    }
}
