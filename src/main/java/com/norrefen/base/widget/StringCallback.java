/*
 * Single-method callback that hands one String result to its implementer.
 */
package com.norrefen.base.widget;

public interface StringCallback
{
	void onResult(String data);

}
