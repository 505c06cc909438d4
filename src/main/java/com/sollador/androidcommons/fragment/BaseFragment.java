/*
 * Fragment base that cancels its task when destroyed. Only the last task passed to setTask is
 * cancelled.
 */
package com.sollador.androidcommons.fragment;

import android.os.AsyncTask;

/**
 * Keeps the fragment's running task and cancels it when the fragment goes.
 */
public class BaseFragment extends AbstractFragment {
	private AsyncTask<?, ?, ?> task;

	protected void setTask(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	@Override
	public void onDestroy() {
		if (task != null) {
			// true interrupts the task's thread if it is running.
			task.cancel(true);
			task = null;
		}
		super.onDestroy();
	}
}
