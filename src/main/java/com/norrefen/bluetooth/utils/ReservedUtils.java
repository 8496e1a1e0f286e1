/*
 * Declares an empty final class with no fields or methods.
 */
package com.norrefen.bluetooth.utils;

public final class ReservedUtils {
}
