/*
 * Contract with a single destroy method that takes no arguments and returns nothing.
 */
package com.norrefen.bluetooth.bean;

public interface Destroyable {
	public void destroy();
}
