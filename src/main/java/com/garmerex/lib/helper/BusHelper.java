package com.garmerex.lib.helper;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the app's single event bus. Events posted off the main thread are delivered on it, so
 * subscribers may touch views.
 */
public class BusHelper
{
	private static Bus instance;

	public static synchronized Bus getInstance()
	{
		if (instance == null)
		{
			instance = new MainThreadBus();
		}

		return instance;
	}

	private static class MainThreadBus extends Bus
	{
		private final Handler handler = new Handler(Looper.getMainLooper());

		MainThreadBus()
		{
			super(ThreadEnforcer.ANY);
		}

		@Override
		public void post(final Object event)
		{
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				super.post(event);
			}
			else
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						MainThreadBus.super.post(event);
					}
				});
			}
		}
	}
}
