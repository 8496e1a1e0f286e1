/*
 * Empty Serializable class that declares no fields or methods.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

public class ManagedListBean implements Serializable {
}
