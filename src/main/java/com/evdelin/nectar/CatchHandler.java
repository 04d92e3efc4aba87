/*
 * Process-wide handler for uncaught exceptions, installed as the default through init with an
 * application context. A crash on the thread named "main" shows its message in a toast on a new
 * looper thread, waits three seconds, then kills the process. A crash on any other thread starts
 * an activity by action string instead.
 */
package com.evdelin.nectar;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CatchHandler implements Thread.UncaughtExceptionHandler {
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private static CatchHandler mCatchHandler = new CatchHandler();
	/**
	 * Null until init runs, and both handling paths use it.
	 */
	private Context mContext;

	private CatchHandler() {

	}

	public static CatchHandler getInstance() {
		return mCatchHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (thread.getName().equals("main")) {
			ToastException(thread, ex);
			try {
				// The pause gives the toast thread time to show the message before the process is
				// killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else {
			handleException(thread, ex);
		}
	}

	public void init(Context pContext) {
		this.mContext = pContext;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void ToastException(final Thread thread, final Throwable ex) {
		new Thread() {
			public void run() {
				// A new thread has no looper and Toast needs one; loop() then keeps this thread
				// running while the toast is shown.
				Looper.prepare();
				String threadName = thread.getName();
				String message = ex.getMessage();
				Toast.makeText(mContext,
						"At thread: " + threadName + "\nException is :\n" + message, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
	}

	private void handleException(Thread thread, Throwable ex) {

		Intent intent = new Intent("per.xch.test2_35.main");
		// Required because the context is not an activity, so the activity must start in a new
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
	}
}
