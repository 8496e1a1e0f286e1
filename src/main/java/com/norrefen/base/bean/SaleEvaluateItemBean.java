/*
 * Serializable record of one evaluation: who gave it, when, a score code and a comment.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

/**
 * One evaluation of an after-sale order; score_code 1 to 3.
 */
public class SaleEvaluateItemBean implements Serializable {

    private String name;
    private String createtime;
    /**
     * An int, so it reads 0 when unset, outside the 1 to 3 range; the setter accepts any value
     * without a range check.
     */
    private int score_code;
    private String score_content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getScore_code() {
        return score_code;
    }

    public void setScore_code(int score_code) {
        this.score_code = score_code;
    }

    public String getScore_content() {
        return score_content;
    }

    public void setScore_content(String score_content) {
        this.score_content = score_content;
    }
}
