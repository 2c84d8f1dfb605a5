/*
 * Shows one reused Toast for a caller-chosen time, showing it again every second until a delayed
 * hide task cancels it.
 */
package com.cm.gags.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	static Toast toast;
	static boolean cancelled = false;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Runnable hideTask = new Runnable() {

		@Override
		public void run() {
			cancelled = true;
			toast.cancel();
		}
	};

	public static void showText(Context context, int resId, int duration, int gravity) {
		showToast(context, context.getResources().getText(resId), duration, gravity);
	}

	private static void showToast(Context context, CharSequence text, int duration, int gravity) {

		// Removing the pending hide lets a new call restart the timer, so the previous call's hide
		// does not cut it short.
		handler.removeCallbacks(hideTask);

		// Created once with the first caller's context; later calls change only the text and
		// gravity.
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}

		toast.setText(text);
		toast.setGravity(gravity, 0, 0);
		toast.show();
		cancelled = false;
		scheduleRefresh();
		// duration is in milliseconds. With 3500 the toast is shown again at about 1000, 2000 and
		// 3000 ms and cancelled at 3500.
		handler.postDelayed(hideTask, duration);
	}

	static void scheduleRefresh() {
		if (!cancelled) {
			toast.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!cancelled) {
						scheduleRefresh();
					}
				}
			}, 1000);
		}
	}

	public static void cancelToast() {
		if (toast != null) {
			cancelled = true;
			toast.cancel();
		}
	}

}
