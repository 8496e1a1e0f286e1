/*
 * Declares an empty final marker class with no fields or methods.
 */
package com.norrefen.bluetooth.common.ble;

public final class BleEmptyMarker {
}
