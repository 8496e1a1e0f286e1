package com.norrefen.base.bean.child;

import java.io.Serializable;

/**
 * A fault as the server sends it: its sub-faults as a JSON string.
 */
public class FaultsDTOTemp implements Serializable {

    private Integer id;
    private String name;
    private String children;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }
}
