/*
 * Serializable container for one result: a count kept as a string, a list of RecordDataResultBean
 * records and a nested PageBean of paging numbers. It has no logic; each setter stores the given
 * reference and each getter returns it unchanged, so any field never set reads as null.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;
import java.util.List;

public class RecordDataNetResultBean implements Serializable {
    /**
     * 总融合指标数
     */
    private String fusion_cnt;
    /**
     * 记录列表
     */
    private List<RecordDataResultBean> list;
    /**
     *分页相关数据
     */
    private PageBean page;

    public String getFusion_cnt() {
        return fusion_cnt;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this bean's
     * contents; it is null until setList is called.
     */
    public List<RecordDataResultBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public void setFusion_cnt(String fusion_cnt) {
        this.fusion_cnt = fusion_cnt;
    }

    public void setList(List<RecordDataResultBean> list) {
        this.list = list;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Serializable because the outer class holds it as a field, and default serialization of a
     * non-null page would otherwise fail. Every field is a boxed Integer, so unset values are null
     * and unboxing one to int throws NullPointerException.
     */
    public static class PageBean implements Serializable {
        private Integer countOfPage; //每页显示条目数
        private Integer currentPage; //当前页
        private Integer offset; //相对偏移量
        private Integer totalCount; //总数
        private Integer totalPage; //总页数

        public Integer getCountOfPage() {
            return countOfPage;
        }

        public Integer getCurrentPage() {
            return currentPage;
        }

        public Integer getOffset() {
            return offset;
        }

        public Integer getTotalCount() {
            return totalCount;
        }

        public Integer getTotalPage() {
            return totalPage;
        }

        public void setCountOfPage(Integer countOfPage) {
            this.countOfPage = countOfPage;
        }

        public void setCurrentPage(Integer currentPage) {
            this.currentPage = currentPage;
        }

        public void setOffset(Integer offset) {
            this.offset = offset;
        }

        public void setTotalCount(Integer totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPage(Integer totalPage) {
            this.totalPage = totalPage;
        }
    }
}
