/*
 * Two-level fault tree: a FaultsDTO holds an id, a name and a list of ChildrenDTO, and each child
 * holds only an id and a name, with no further nesting.
 */
package com.norrefen.base.bean.child;

import java.io.Serializable;
import java.util.List;

/**
 * A fault of an order product with the sub-faults chosen under it.
 */
public class FaultsDTO implements Serializable {

    private Integer id;
    private String name;
    /**
     * A typed list here, while FaultsDTOTemp holds the same children as a JSON string that has to
     * be parsed into this shape.
     */
    private List<ChildrenDTO> children;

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

    public List<ChildrenDTO> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenDTO> children) {
        this.children = children;
    }

    /**
     * Static nested class, so it serializes on its own without a reference to an outer FaultsDTO.
     */
    public static class ChildrenDTO implements Serializable {
        private Integer id;
        private String name;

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
    }
}
