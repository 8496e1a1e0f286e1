/*
 * Turns a status string into text: "0" gives a string resource looked up by a literal id, and
 * every other non-null value gives an empty string.
 */
package com.norrefen.bluetooth.common;

import android.content.Context;

public class NetCode {

	public String getString( Context context, String Status ) {

		if ( Status.equalsIgnoreCase("0") ) {
			return context.getString(2131231160);
		} else if ( Status.equalsIgnoreCase("") ) {

			return "";
		}

		return "";
	}
}
