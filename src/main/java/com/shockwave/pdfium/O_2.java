/*
 * Groups plain data holders with no logic beyond field access. The outer class holds a long, an
 * Integer-to-Long map backed by Android's ArrayMap, and a ParcelFileDescriptor. Its constructor is
 * package-private, so only code in this package can create one. O_3 holds a list of its own type,
 * so instances can form a tree, and OO_2 pairs a RectF, an Integer and a String fixed at
 * construction.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class O_2 {
    long O;
    final Map<Integer, Long> O0 = new ArrayMap<>();
    ParcelFileDescriptor OO;

    O_2() {
    }

    public static class O0_2 {
        String O;
        String O0;
        String O0O;
        String O0OO;
        String OO;
        String OO0;
        String OO0O;
        String OOO0;

        public O0_2() {
        }
    }

    public static class O_3 {
        /**
         * Starts as an empty list, so a new node has no children and O() returns an empty list
         * rather than null.
         */
        private List<O_3> O = new ArrayList<>();
        long O0;
        String OO;
        long OO0;

        /**
         * Returns the stored list itself, so changes made by callers change this node's children.
         */
        public List<O_3> O() {
            return O;
        }
    }

    @SuppressWarnings("unused")
    public static class OO_2 {
        private RectF O;
        private Integer OO;
        private String O0;
        /**
         * Stores the arguments as given, with no null checks, so each getter can return null.
         */
        public OO_2(RectF bounds, Integer page, String uri) {
            this.O=bounds;
            this.OO=page;
            this.O0=uri;
        }

        public RectF O() {
            return this.O;
        }

        public String O0() {
            return this.O0;
        }

        public Integer OO() {
            return OO;
        }
    }
}
