/*
 * Serializable wrapper of a list of stored files, each reduced to an id string.
 */
package com.norrefen.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The files the after-sale server stored for an upload.
 */
public class NetFilesBean implements Serializable {

    private List<FilesBean> files;

    /**
     * Returns the list itself, or null when it was never set.
     */
    public List<FilesBean> getFiles() {
        return files;
    }

    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    public static class FilesBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
