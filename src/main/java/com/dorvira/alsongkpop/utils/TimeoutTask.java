package com.dorvira.alsongkpop.utils;

import android.os.AsyncTask;

import com.dorvira.alsongkpop.utils.callbacks.ItemCheckListener;

public final class TimeoutTask extends AsyncTask
{
	static int timeoutMillis = 10000;
	boolean finished = false;
	int result = 0;
	int position = 0;
	private ItemCheckListener callback = null;
	private Runnable worker = new VersionChecker(this);

	public TimeoutTask(ItemCheckListener paramItemCheckListener, int paramInt)
	{
		this.callback = paramItemCheckListener;
		this.finished = false;
		this.result = 0;
		this.position = paramInt;
	}

	// Runs the worker and interrupts it once the time limit has passed.
	private Void runWithTimeout()
	{
		Thread localThread = new Thread(this.worker);
		localThread.start();
		try
		{
			localThread.join(timeoutMillis);
			if (localThread.isAlive())
			{
				localThread.interrupt();
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		this.finished = true;
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject)
	{
		return runWithTimeout();
	}

	@Override
	protected final void onPostExecute(Object paramObject)
	{
		this.callback.onItemChecked(this.result, true);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		this.finished = false;
		this.result = 0;
	}
}
