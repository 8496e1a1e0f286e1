/*
 * Converts WGS-84 coordinates to the offset GCJ-02 system and returns points outside a rough China
 * rectangle unchanged. transform builds the raw offsets from polynomial and sine terms of the
 * distance to 105°E, 35°N, then scales them into degrees using ellipsoid radii at that latitude.
 */
package com.norrefen.bluetooth.utils;

import com.norrefen.base.bean.Gps;

public class CoordinateUtils {

    //判断坐标是否在中国 经纬度
    public static boolean isOutOfChina(double lat, double lon) {
        // Bounds are exclusive on the outside, so a longitude of exactly 72.004 still counts as
        // inside.
        if (lon < 72.004 || lon > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }
    //圆周率
    public static double PI = 3.14159265358979324;
    //偏心率平方
    public static double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    //椭圆长半轴长度
    public static double SEMI_MAJOR_AXIS = 6378245.0;

    //84坐标系转换为火星坐标系
    public static Gps transform(double wgLat, double wgLng) {
        if ( isOutOfChina( wgLat,wgLng ) ){
            return new Gps( wgLat,wgLng );
        }
        else {
            // Each helper takes the longitude offset from 105° first and the latitude offset from
            // 35° second, whatever its parameter names say.
            double lat = transformLat( wgLng - 105.0, wgLat - 35.0 );
            double lng = transformLng( wgLng - 105.0, wgLat - 35.0 );
            double radLat = wgLat / 180.0 * PI;
            double magic = Math.sin( radLat );
            magic = 1.0 - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = Math.sqrt( magic );
            // SEMI_MAJOR_AXIS*(1-e²)/(magic*sqrtMagic) is the meridian radius of curvature.
            // Dividing the offset by that radius times PI/180 gives degrees of latitude.
            lat = (lat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
            // Longitude uses the parallel's radius, a/sqrtMagic·cos(lat), so the same offset spans
            // more degrees farther north.
            lng = (lng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos( radLat ) * PI);
            return new Gps( wgLat+lat,wgLng+lng );
        }
    }

    //纬度偏移
    public static double transformLat( double lat, double lon )
    {
        double ret = -100.0 + 2.0 * lat + 3.0 * lon + 0.2 * lon * lon + 0.1 * lat * lon + 0.2 * Math.sqrt( Math.abs( lat ) );
        ret += (20.0 * Math.sin( 6.0 * lat * PI ) + 20.0 * Math.sin( 2.0 * lat * PI )) * 2.0 / 3.0;
        ret += (20.0 * Math.sin( lon * PI ) + 40.0 * Math.sin( lon / 3.0 * PI )) * 2.0 / 3.0;
        ret += (160.0 * Math.sin( lon / 12.0 * PI ) + 320 * Math.sin( lon * PI / 30.0 )) * 2.0 / 3.0;
        return ret;
    }

    //经度偏移
    public static double transformLng( double lat, double lon )
    {
        double ret = 300.0 + lat + 2.0 * lon + 0.1 * lat * lat + 0.1 * lat * lon + 0.1 * Math.sqrt( Math.abs( lat ) );
        ret += (20.0 * Math.sin( 6.0 * lat * PI ) + 20.0 * Math.sin( 2.0 * lat * PI )) * 2.0 / 3.0;
        ret += (20.0 * Math.sin( lat * PI ) + 40.0 * Math.sin( lat / 3.0 * PI )) * 2.0 / 3.0;
        ret += (150.0 * Math.sin( lat / 12.0 * PI ) + 300.0 * Math.sin( lat / 30.0 * PI )) * 2.0 / 3.0;
        return ret;
    }



}
