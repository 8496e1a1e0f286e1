/*
 * Empty final class with no declared members or behavior.
 */
package com.norrefen.bluetooth.ui;

public final class ReservedTypeFour {
}
