/*
 * Holds one page of location query results: a paging block and a list of entries. Each entry ties
 * a numeric id, a machine id and a user mobile string to a nested location with address,
 * longitude, latitude and time. The shape matches BindMachineBean, but the nested PageBean and
 * ListBean here are separate types, so one class's instances cannot be passed where the other's
 * are expected.
 */
package com.norrefen.bluetooth.bean;

import java.util.List;

/**
 * 位置信息模型类
 */

public class LocationReusltBean {

    /**
     * Null until setPage is called, so readers must check it before reading counters.
     */
    private PageBean page;
    /**
     * Null until set; getList returns the stored list object itself, so changes made through it
     * are visible to every holder.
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
     * Six int counters, each 0 when unset. Nothing checks that currentPage lies within totalPage
     * or that offset matches countOfPage times the page index.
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
     * One record. Its location is a separate object that stays null until setLocation runs, so
     * coordinate reads must check it first.
     */
    public static class ListBean {

        /**
         * Primitive id, so a record built without one reads 0.
         */
        private int id;
        private LocationBean location;
        private String machine_id;
        /**
         * Kept as a string, so any leading zeros or a plus sign are preserved as given.
         */
        private String user_mobile;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        /**
         * Nested location. addr and time are plain strings not parsed here.
         */
        public static class LocationBean {
            private String addr;
            /**
             * Longitude as a double with no range check; a value outside -180..180 is stored as
             * given, and an unset one reads 0.0.
             */
            private double lng;
            /**
             * Latitude as a double with no range check; a value outside -90..90 is stored as
             * given. An unset pair of 0.0, 0.0 cannot be told apart from a real point at those
             * coordinates.
             */
            private double lat;
            private String time;

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
