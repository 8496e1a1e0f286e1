/*
 * Contract for thumbnail entries that must be both Parcelable and Serializable and expose bounds,
 * an image url and a video url.
 */
package com.norrefen.bluetooth.bean;

import android.graphics.Rect;
import android.os.Parcelable;

import java.io.Serializable;

public interface IThumbViewInfo extends Parcelable, Serializable {

    Rect getBounds();
    String getUrl();
    String getVideoUrl();
}
