/*
 * Declares an empty final class that holds no constants or members.
 */
package com.norrefen.bluetooth.common.ble;

public final class BleConstants {
}
