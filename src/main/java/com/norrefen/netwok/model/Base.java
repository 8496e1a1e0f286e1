/*
 * Abstract serializable base that holds shared constants: a charset name and a root node name.
 */
package com.norrefen.netwok.model;

import java.io.Serializable;

public abstract class Base implements Serializable {

	private static final long serialVersionUID = -7994472307881471302L;
	public static final String UTF8 = "UTF-8";
	
	public static final String NODE_ROOT="zs";
}
