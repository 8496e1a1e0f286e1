/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.norrefen.bluetooth.common.ble;

public final class BleEmptyHolder {
}
