/*
 * Runs a VersionChecker worker, built with this task, on its own thread from the AsyncTask
 * background thread. It waits at most timeoutMillis for the worker, then reports result to the
 * ItemCheckListener on the UI thread. result and finished are package-visible so the worker can
 * reach them, and onPreExecute clears both before each run.
 */
package com.dorvira.alsongkpop.utils;

import android.os.AsyncTask;

import com.dorvira.alsongkpop.utils.callbacks.ItemCheckListener;

public final class TimeoutTask extends AsyncTask
{
	/**
	 * Static, so one limit of 10000 ms applies to every instance.
	 */
	static int timeoutMillis = 10000;
	boolean finished = false;
	int result = 0;
	int position = 0;
	private ItemCheckListener callback = null;
	private Runnable worker = new VersionChecker(this);

	public TimeoutTask(ItemCheckListener callback, int position)
	{
		this.callback = callback;
		this.finished = false;
		this.result = 0;
		this.position = position;
	}

	// Runs the worker and interrupts it once the time limit has passed.
	private Void runWithTimeout()
	{
		Thread thread = new Thread(this.worker);
		thread.start();
		try
		{
			thread.join(timeoutMillis);
			if (thread.isAlive())
			{
				thread.interrupt();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.finished = true;
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return runWithTimeout();
	}

	@Override
	protected final void onPostExecute(Object taskResult)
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
