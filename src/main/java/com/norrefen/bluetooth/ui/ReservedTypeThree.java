/*
 * Empty final class with no fields, methods or constructors.
 */
package com.norrefen.bluetooth.ui;

public final class ReservedTypeThree {
}
