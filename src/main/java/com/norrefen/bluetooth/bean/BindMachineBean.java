/*
 * Holds one page of bound-device results: a paging block plus a list of entries, each carrying a
 * machine id and a creation time string. Both parts are plain mutable holders with no validation,
 * so page and list stay null until set. Nothing ties the list size to the paging counters.
 */
package com.norrefen.bluetooth.bean;

import java.util.List;

/**
 * 已绑定的设备数据模型
 */
public class BindMachineBean {
    private PageBean page;
    /**
     * Null until setList is called; getList hands back the same list object that was stored.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * Six paging counters kept as raw ints, each 0 until set. None are checked against the others,
     * so totalPage need not equal totalCount divided by countOfPage, and currentPage may lie
     * outside 1..totalPage.
     */
    public static class PageBean {
        private int countOfPage;
        private int showPage;
        private int totalCount;
        private int currentPage;
        private int offset;
        private int totalPage;

        public int getCountOfPage() {
            return countOfPage;
        }

        public void setCountOfPage(int countOfPage) {
            this.countOfPage = countOfPage;
        }

        public int getShowPage() {
            return showPage;
        }

        public void setShowPage(int showPage) {
            this.showPage = showPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * One bound entry; both values are strings, so createtime is stored as given and not parsed
     * into a date here.
     */
    public static class ListBean {
        private String machine_id;
        private String createtime;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }
    }
}
