/*
 * Two marker events that carry no data, each with a static sendEvent that posts a new instance
 * through BaseApp; AppContext.sendEvent tells them apart by type.
 */
package com.norrefen.base.rxbus;

import com.norrefen.base.BaseApp;

import java.io.Serializable;

public class BaseEvents implements Serializable
{

	private static String TAG = BaseEvents.class.getSimpleName();


	public static class ReLogin implements Serializable
	{


		public static void sendEvent()
		{
			ReLogin event = new ReLogin();

			BaseApp.getBaseInstance().sendEvent(event);

		}

	}


	public static class ReGetSecretKey implements Serializable
	{


		public static void sendEvent()
		{
			ReGetSecretKey event = new ReGetSecretKey();

			BaseApp.getBaseInstance().sendEvent(event);

		}

	}



}
