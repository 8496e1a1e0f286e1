/*
 * Serializable grouping of a popup ad, a goods_is_show string and a top ad, with the two ads held
 * as nested AdPopBean and AdIdxTopBean objects. Each nested bean keeps its own image and target
 * URI strings, and every class here builds its toString by concatenating its fields.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

public class MallConfigBean implements Serializable {

    private AdPopBean ad_pop;
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test a flag.
     */
    private String goods_is_show;
    private AdIdxTopBean ad_idx_top;

    public AdIdxTopBean getAd_idx_top() {
        return ad_idx_top;
    }

    public AdPopBean getAd_pop() {
        return ad_pop;
    }

    public String getGoods_is_show() {
        return goods_is_show;
    }

    public void setAd_idx_top(AdIdxTopBean ad_idx_top) {
        this.ad_idx_top = ad_idx_top;
    }

    public void setAd_pop(AdPopBean ad_pop) {
        this.ad_pop = ad_pop;
    }

    public void setGoods_is_show(String goods_is_show) {
        this.goods_is_show = goods_is_show;
    }

    /**
     * The concatenation calls AdPopBean.toString and AdIdxTopBean.toString on the nested objects,
     * and prints null for either one when it is unset.
     */
    @Override
    public String toString() {
        return "MallConfigBean{" +
                "ad_pop=" + ad_pop +
                ", goods_is_show='" + goods_is_show + '\'' +
                ", ad_idx_top=" + ad_idx_top +
                '}';
    }

    public static class AdPopBean {

        /**
         * show_time is a string like every other field here, and this class neither parses it nor
         * checks its range.
         */
        private String show_time;
        private String img_uri;
        private String goto_uri;

        public String getGoto_uri() {
            return goto_uri;
        }

        public String getImg_uri() {
            return img_uri;
        }

        public String getShow_time() {
            return show_time;
        }

        public void setGoto_uri(String goto_uri) {
            this.goto_uri = goto_uri;
        }

        public void setImg_uri(String img_uri) {
            this.img_uri = img_uri;
        }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
        }

        @Override
        public String toString() {
            return "AdPopBean{" +
                    "show_time='" + show_time + '\'' +
                    ", img_uri='" + img_uri + '\'' +
                    ", goto_uri='" + goto_uri + '\'' +
                    '}';
        }
    }

    /**
     * Holds the same img_uri and goto_uri pair as AdPopBean, but without show_time.
     */
    public static class AdIdxTopBean {

        private String img_uri;
        private String goto_uri;

        public String getGoto_uri() {
            return goto_uri;
        }

        public String getImg_uri() {
            return img_uri;
        }

        public void setGoto_uri(String goto_uri) {
            this.goto_uri = goto_uri;
        }

        public void setImg_uri(String img_uri) {
            this.img_uri = img_uri;
        }

        @Override
        public String toString() {
            return "AdIdxTopBean{" +
                    "img_uri='" + img_uri + '\'' +
                    ", goto_uri='" + goto_uri + '\'' +
                    '}';
        }
    }
}
