/*
 * Abstract root type that several beans here extend to become Serializable; it adds no fields or
 * methods.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {

}
