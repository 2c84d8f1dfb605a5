/*
 * Turns touch gestures on the player view into screen brightness, music volume and seek changes,
 * each with its own on-screen indicator. initView binds the views and sends every touch event to
 * CommonGestures, whose callbacks drive the flow. onGestureBegin captures the window brightness,
 * stream volume and playback position. Left, right and horizontal slides apply a percent to those
 * start values and show one indicator through handlerGesture. onGestureEnd fades that indicator
 * out and, for a seek that was not cancelled, starts playback and seeks. initView and setActivity
 * must run before gestures arrive, because the views and mActivity are used without null checks.
 */
package com.cm.gags.video.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.com.gags.video.player.R;

import com.cm.gags.util.TimeFormatUtils;

public class GestureUI {
	/**
	 * Scale factor from a 0..1 ratio to the indicator value. With the 0.25 offset used by
	 * setGestureViewBrightness and _setVideoVolume, a ratio of 1 gives (1 - 0.25) * 360 = 270 and
	 * a ratio of 0 gives -90.
	 */
	private static final int MAX_BRIGHTNESS_TOTAL_VALUE = 0x168;
	private static final int MIN_MASK = 0x14;
	/**
	 * Upper bound, in seconds, on how far one full horizontal slide can seek.
	 */
	private static final int MAX_SEEK_PROGRESS_SECONDS = 60;
	int mMaxVolume;
	/**
	 * curProgress is the playback position in ms captured at gesture begin. desProgress is the
	 * seek target, held in whole seconds after onHorizonSlide, and it stays -1 until the first
	 * seek slide.
	 */
	int curProgress, desProgress = -1;
	float startBrightness;
	int startVolume;
	private final AudioManager audioManager;
	Activity mActivity;
	private Context mContext;
	CommonGestures commonGestures;
	Drawable mForwardDrawable;
	Drawable mBackwardDrawable;
	/**
	 * Gesture codes that handlerGesture accepts and currentGesture records; IDLE means no slide is
	 * active.
	 */
	public static final int BRIGHTNESS = 0x1;
	public static final int VOLUMN = 0x2;
	public static final int PROGRESS = 0x3;
	public static final int IDLE = 0x4;
	int currentGesture = IDLE;
	/**
	 * Oval bounds, in dp, of both circular indicators; initView multiplies them by the screen
	 * density.
	 */
	private static final float CPB_RECT_LEFT = 6.5f;
	private static final float CPB_RECT_TOP = CPB_RECT_LEFT;
	private static final float CPB_RECT_RIGHT = 75f;
	private static final float CPB_RECT_BOTTOM = CPB_RECT_RIGHT;

	public GestureUI(Context context, IPlayerController player, GGPlayerControllerUI controllerUI) {
		mContext = context;
		mPlayer = player;
		mGGPlayerControllerUI = controllerUI;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// An invalid audio mode is replaced with MODE_NORMAL before any volume is read or set.
		if (audioManager != null && audioManager.getMode() == AudioManager.MODE_INVALID) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	private CircleProgressBar mBrightness;
	private CircleProgressBar mVolumn;
	private RelativeLayout mProgress;
	private TextView mProgressTime;
	private TextView mProgressBackForwardTv;
	IPlayerController mPlayer;
	GGPlayerControllerUI mGGPlayerControllerUI;
	boolean mShowGestureView;

	/**
	 * Must run before any method that touches the indicator views, since this is the only place
	 * they are assigned. It ends by hiding all three indicators.
	 */
	protected void initView(View view) {
		mBrightness = (CircleProgressBar) view.findViewById(R.id.gesture_brightness);
		mVolumn = (CircleProgressBar) view.findViewById(R.id.gesture_volumn);
		mProgress = (RelativeLayout) view.findViewById(R.id.gesture_progress);
		mProgressBackForwardTv = (TextView) view.findViewById(R.id.gesture_back_forward_tv);
		mProgressTime = (TextView) view.findViewById(R.id.mediacontroller_gesture_progress_tv);
		float density = mContext.getResources().getDisplayMetrics().density;
		RectF rect = new RectF(CPB_RECT_LEFT * density, CPB_RECT_TOP * density, CPB_RECT_RIGHT * density,
						CPB_RECT_BOTTOM * density);
		mBrightness.setOvalBound(rect);
		mBrightness.setBackground(R.drawable.akbm_mediacontroller_gesture_brightness);
		mVolumn.setOvalBound(rect);
		mVolumn.setBackground(R.drawable.akbm_mediacontroller_gesture_volumn);
		mForwardDrawable = getSafeDrable(mContext.getResources(), R.drawable.gesture_progressbar_dragtip_forward);
		mBackwardDrawable = getSafeDrable(mContext.getResources(), R.drawable.gesture_progressbar_dragtip_backward);
		mForwardDrawable.setBounds(0, 0, mForwardDrawable.getIntrinsicWidth(), mForwardDrawable.getIntrinsicHeight());
		mBackwardDrawable.setBounds(0, 0, mBackwardDrawable.getIntrinsicWidth(), mBackwardDrawable.getIntrinsicHeight());
		commonGestures = new CommonGestures(mContext);
		commonGestures.setTouchListener(commonGesturesListener, true);
		view.setOnTouchListener(mOnTouchListener);
		handlerGesture(IDLE, View.GONE);
	}

	/**
	 * Passes every event on the player view to CommonGestures and returns true, so the view keeps
	 * receiving the rest of each touch sequence.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			commonGestures.onTouchEvent(motionEvent, true);
			return true;
		}
	};

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	ObjectAnimator mAnimator;

	/**
	 * Replaces mAnimator with a new float animation on the named property. Only the latest
	 * animator is tracked, and it is the one the hide listener and interruptAnimatingIfNeeded act
	 * on.
	 */
	private void makeAnimator(Object paramObject, String animatorString, int duration,
					AnimatorListenerAdapter animatorListener, float... values) {
		mAnimator = ObjectAnimator.ofFloat(paramObject, animatorString, values);
		mAnimator.addListener(animatorListener);
		mAnimator.setDuration(duration);
		mAnimator.start();
	}

	/**
	 * Showing an indicator hides the other two, sets it to full alpha, and hides the controller's
	 * detail progress and loading view. Hiding fades the indicator over 200 ms only if it is
	 * visible, and the hide listener then sets it GONE.
	 */
	public void handlerGesture(int gesture, int visibility) {
		switch (gesture) {
			case BRIGHTNESS:
				if (visibility == View.VISIBLE) {
					// A running fade is ended first. end() runs onAnimationEnd at once, which sets
					// its target GONE, so doing this after the visibility change could hide the
					// indicator just shown.
					interruptAnimatingIfNeeded();
					mVolumn.setVisibility(View.GONE);
					mProgress.setVisibility(View.GONE);
					mBrightness.setVisibility(visibility);
					mBrightness.setAlpha(1f);
					if (mGGPlayerControllerUI != null) {
						mGGPlayerControllerUI.hideDetailProgress();
						mGGPlayerControllerUI.showVideoLoading(false);
					}
				} else if (mBrightness.getVisibility() == View.VISIBLE) {
					makeAnimator(mBrightness, "alpha", 200, mHideAlphaAnimatorListenerAdapter, 1f, 0f);
				}
				break;
			case VOLUMN:
				if (visibility == View.VISIBLE) {
					interruptAnimatingIfNeeded();
					mBrightness.setVisibility(View.GONE);
					mProgress.setVisibility(View.GONE);
					mVolumn.setVisibility(visibility);
					mVolumn.setAlpha(1f);
					if (mGGPlayerControllerUI != null) {
						mGGPlayerControllerUI.hideDetailProgress();
						mGGPlayerControllerUI.showVideoLoading(false);
					}
				} else if (mVolumn.getVisibility() == View.VISIBLE) {
					makeAnimator(mVolumn, "alpha", 200, mHideAlphaAnimatorListenerAdapter, 1f, 0f);
				}
				break;
			case PROGRESS:
				if (visibility == View.VISIBLE) {
					interruptAnimatingIfNeeded();
					mBrightness.setVisibility(View.GONE);
					mVolumn.setVisibility(View.GONE);
					mProgress.setVisibility(visibility);
					mProgress.setAlpha(1f);
					if (mGGPlayerControllerUI != null) {
						mGGPlayerControllerUI.hideDetailProgress();
						mGGPlayerControllerUI.showVideoLoading(false);
					}
				} else if (mProgress.getVisibility() == View.VISIBLE) {
					makeAnimator(mProgress, "alpha", 200, mHideAlphaAnimatorListenerAdapter, 1f, 0f);
				}
				break;
			case IDLE:
				// IDLE hides all three indicators at once, with no fade.
				interruptAnimatingIfNeeded();
				mBrightness.setVisibility(View.GONE);
				mVolumn.setVisibility(View.GONE);
				mProgress.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	// Hides the faded-out view and restores the controller state
	private AnimatorListenerAdapter mHideAlphaAnimatorListenerAdapter = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			// The target is read from mAnimator, the most recently created animator, rather than
			// from the animator argument.
			View target = (View) mAnimator.getTarget();
			target.setVisibility(View.GONE);
			if (mOnAnimationEndListener != null) {
				mOnAnimationEndListener.onAnimationEnd(target);
			}
			if (mGGPlayerControllerUI != null) {
				mGGPlayerControllerUI.recoverState();
			}
		}
	};

	OnAnimationEndListener mOnAnimationEndListener;

	public void setOnAnimationEnd(OnAnimationEndListener l) {
		mOnAnimationEndListener = l;
	}

	public interface OnAnimationEndListener {
		public void onAnimationEnd(View view);
	}

	/**
	 * end() jumps to the final value and calls the end listener right away, so the fading view is
	 * hidden immediately.
	 */
	public void interruptAnimatingIfNeeded() {
		if (mAnimator != null && mAnimator.isRunning()) {
			mAnimator.end();
		}
	}

	public void setBrightness(int progress) {
		mBrightness.setProgress(progress);
	}

	public void setVolumn(int progress) {
		mVolumn.setProgress(progress);
	}

	public void setVolumnResource(int id) {
		mVolumn.setBackground(id);
	}

	/**
	 * backForwardId names a format string with one integer placeholder, which is filled with the
	 * seek distance in seconds.
	 */
	public void setBackOrForward(Drawable drawable, int backForwardId, int seconds) {
		mProgressBackForwardTv.setBackgroundDrawable(drawable);
		String formatString = String.format(mContext.getResources().getString(backForwardId), Integer.valueOf(seconds));
		mProgressBackForwardTv.setText(formatString);
	}

	public void setCurrentTime(String paramString) {
		// Null or empty text leaves the previous time label as it is.
		if (!TextUtils.isEmpty(paramString)) {
			mProgressTime.setText(paramString);
		}
	}

	private CommonGestures.TouchListener commonGesturesListener = new CommonGestures.TouchListener() {

		@Override
		public void onSingleTap() {
			Log.i("chenyg", "onSingleTap()");
			mGGPlayerControllerUI.doSingleTap();
		}

		@Override
		public void onRightSlide(float percent) {
			Log.i("chenyg", "onRightSlide(), percent=" + percent);

			currentGesture = VOLUMN;
			handlerGesture(currentGesture, View.VISIBLE);
			// percent is taken as a fraction of the maximum and added to the starting volume; for
			// example, max 15, start 5 and percent 0.4 give 11.
			float volume = mMaxVolume * percent + startVolume;
			_setVideoVolume(volume);
		}

		@Override
		public void onLongPress() {
			Log.i("chenyg", "onLongPress()");
		}

		@Override
		public void onLeftSlide(float percent) {
			Log.i("chenyg", "onLeftSlide(), percent=" + percent);

			currentGesture = BRIGHTNESS;
			handlerGesture(currentGesture, View.VISIBLE);
			// percent is added directly, on the 0..1 window scale, to the brightness captured at
			// gesture begin.
			setGestureViewBrightness(startBrightness + percent);
		}

		@Override
		public void onHorizonSlide(float percent, boolean isForward) {
			Log.i("chenyg", "onHorizonSlide(), percent=" + percent + ", isForward=" + isForward);
			// Videos shorter than 20000 ms only show a toast. currentGesture does not become
			// PROGRESS, so gesture end does no seek.
			if (mPlayer.getDuration() < 20000) {
				showToast("视频辣么短，就别快进快退啦");
			} else {
				currentGesture = PROGRESS;
				handlerGesture(currentGesture, View.VISIBLE);
				int progress = curProgress;
				int duration1 = mPlayer.getDuration();
				// A full slide spans a quarter of the duration in seconds, capped at 60. For
				// example, 300000 ms gives 75, which is capped to 60; percent 0.5 then gives temp
				// 30 and desintion 30000 ms.
				int total = duration1 / 4000;
				if (total > MAX_SEEK_PROGRESS_SECONDS) {
					total = MAX_SEEK_PROGRESS_SECONDS;
				}
				int temp = (int) Math.abs(total * percent);
				int desintion = temp * 1000;
				if (percent > 0) {// forward
					// A forward seek stops at the end. With progress 280000 and duration 300000, a
					// 30000 ms step is cut to 20000 and shown as 20 seconds.
					if (duration1 < progress + desintion) {
						desintion = duration1 - progress;
						temp = desintion / 1000;
					}

					setBackOrForward(mForwardDrawable, R.string.akbm_video_forward, temp);
				} else {
					// A backward seek stops at zero; from 10000 ms, a 30000 ms step is cut to
					// 10000.
					if (progress < desintion) {
						temp = progress / 1000;
						desintion = progress;
					}
					setBackOrForward(mBackwardDrawable, R.string.akbm_video_backward, temp);
				}
				if (percent > 0) {
					desProgress = curProgress + desintion;
				} else {
					desProgress = curProgress - desintion;
				}
				// The target is converted from ms to whole seconds, so 300000 becomes 300. This
				// value is what onGestureEnd passes to seekTo.
				desProgress = desProgress / 1000;
				Log.i("chenyg", "onHorizonSlide(), desProgress=" + desProgress);
			}
		}

		@Override
		public void onGestureEnd(boolean isCancel) {
			Log.i("chenyg", "onGestureEnd(), isCancel=" + isCancel);

			// Fades out whichever indicator the last slide showed. Afterwards currentGesture and
			// mShowGestureView are always reset and recoverState is always called.
			switch (currentGesture) {
				case BRIGHTNESS:
					handlerGesture(BRIGHTNESS, View.GONE);
					break;
				case VOLUMN:
					handlerGesture(VOLUMN, View.GONE);
					break;
				case PROGRESS:
					handlerGesture(PROGRESS, View.GONE);
					// A cancelled seek slide only hides its indicator. Otherwise playback is
					// started if it is paused, and seekTo is then called with desProgress.
					if (!isCancel) {
						if (mPlayer.isPlaying() == false) {
							mPlayer.start();
						}

						mPlayer.seekTo(desProgress);
					}
					break;
				case IDLE:
					handlerGesture(IDLE, View.GONE);
					break;
			}
			currentGesture = IDLE;
			mShowGestureView = false;
			mGGPlayerControllerUI.recoverState();
		}

		@Override
		public void onDoubleTap() {
			Log.i("chenyg", "onDoubleTap()");
		}

		@Override
		public void onScale(float scaleFactor, int type) {
			Log.i("chenyg", "onScale()");
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			return false;
		}

		@Override
		public void onGestureBegin() {
			Log.i("chenyg", "onGestureBegin()");

			// Captures the start values that every later slide callback in this gesture is
			// measured from.
			mShowGestureView = true;
			startBrightness = mActivity.getWindow().getAttributes().screenBrightness;
			// A negative window brightness means the window does not override the system level. In
			// that case the system setting, read on a 0..255 scale, is converted to 0..1.
			if (startBrightness < 0) {
				startBrightness = getScreenBrightness() / 255.0f;
			}
			// Clamped to [0.01, 1], the same range that setVideoBrightness enforces.
			if (startBrightness <= 0.01f) {
				startBrightness = 0.01f;
			} else if (startBrightness > 1) {
				startBrightness = 1;
			}
			startVolume = getCurSoundVolume();
			mMaxVolume = getMaxSoundVolume();
			if (startVolume < 0) {
				startVolume = 0;
			}
			curProgress = mPlayer.getCurrentPosition();
			// Shows position / duration in the progress label before any slide changes it.
			_setGestureProgress(curProgress);
		}
	};

	/**
	 * Clamps progress into [0, duration] ms, then formats both values as whole seconds; for
	 * example, 65000 of 300000 formats 65 and 300.
	 */
	public void _setGestureProgress(int progress) {
		int duration = mPlayer.getDuration();
		if (progress < 0) {
			progress = 0;
		} else if (progress > duration) {
			progress = duration;
		}
		setCurrentTime(TimeFormatUtils.formatDuration(progress / 1000) + "/" + TimeFormatUtils.formatDuration(duration / 1000));
	}

	public void setGestureViewBrightness(float progress) {
		progress = setVideoBrightness(progress);
		// The 0.01 floor is shown as 0, so the dimmest level reads -90 on the indicator, while 0.5
		// reads (0.5 - 0.25) * 360 = 90.
		if (progress == 0.01f) {
			progress = 0;
		}
		int total = (int) ((progress - 0.25) * MAX_BRIGHTNESS_TOTAL_VALUE);
		setBrightness(total);
	}

	/**
	 * Clamps to [0.01, 1], writes the value as the activity window's brightness override and
	 * returns the clamped value.
	 */
	public float setVideoBrightness(float progess) {

		if (progess <= 0.01f) {
			progess = 0.01f;
		} else if (progess > 1) {
			progess = 1;
		}
		Activity activity = mActivity;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = progess;
		activity.getWindow().setAttributes(lp);

		return progess;
	}

	/**
	 * Clamps to [0, mMaxVolume] and applies the truncated level to the music stream. It switches
	 * to the mute icon when the level is 0, then maps the ratio like brightness: 11 of 15 gives
	 * (0.733 - 0.25) * 360, about 174.
	 */
	final void _setVideoVolume(float volume) {
		if (volume > mMaxVolume) {
			volume = mMaxVolume;
		} else if (volume <= 0) {
			volume = 0;
		}
		updateSystemVolume((int) volume, false);
		float total = volume / mMaxVolume;
		if (total == 0) {
			setVolumnResource(R.drawable.akbm_mediacontroller_gesture_mute);
		} else {
			setVolumnResource(R.drawable.akbm_mediacontroller_gesture_volumn);
		}
		setVolumn((int) ((total - 0.25) * MAX_BRIGHTNESS_TOTAL_VALUE));
	}

	public void updateSystemVolume(int v, boolean isShowVolume) {

		if (v > mMaxVolume) {
			v = mMaxVolume;
		} else if (v <= 0) {
			v = 0;
		}
		setSoundVolume(v);
	}

	/**
	 * On OutOfMemoryError it requests garbage collection and retries once; a second failure
	 * propagates to the caller.
	 */
	private Drawable getSafeDrable(Resources res, int id) {
		Drawable drawable = null;
		try {
			drawable = res.getDrawable(id);
		} catch (OutOfMemoryError e) {
			System.gc();
			drawable = res.getDrawable(id);
		}
		return drawable;
	}

	public void setGestureEnable(boolean isEnable) {
		commonGestures.setSomeListenersStatus(isEnable);
	}

	private Toast mToast;

	/**
	 * Keeps one Toast and replaces its text and duration, instead of creating a new Toast on each
	 * call.
	 */
	public void showToast(String str) {
		if (mToast == null) {
			mToast = Toast.makeText(mActivity, str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	public int getMaxSoundVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int getCurSoundVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Levels outside [0, max] are returned without changing the stream. Flag 0 asks for no system
	 * volume UI.
	 */
	public int setSoundVolume(int volume) {
		int max = getMaxSoundVolume();
		if (volume < 0 || volume > max) {
			return volume;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		return volume;
	}

	public int getMaxBrightness() {
		return 255;
	}

	/**
	 * If the window has no override (a negative value), 0.1 is applied through setBrightness and
	 * also used for the result. The result is on a 0..255 scale, so 0.1 gives 25.
	 */
	public int getCurBrightness() {
		Activity activity = mActivity;
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		float f = params.screenBrightness;
		if (f < 0) {
			f = 0.1f;
			setBrightness(0.1f);
		}
		return ((int) (f * 255));
	}

	/**
	 * Reads the system brightness setting, documented as 0..255; if the read throws, the default
	 * of 255 is returned.
	 */
	final int getScreenBrightness() {
		int nowBrightnessValue = 255;
		try {
			nowBrightnessValue = Settings.System.getInt(mActivity.getContentResolver(),
							"screen_brightness");
		} catch (Exception eSetting) {
		}
		return nowBrightnessValue;
	}

	/**
	 * Clamps to [0.1, 1]. The attributes are read from mActivity but written through mContext cast
	 * to Activity, so the constructor's context must be an Activity.
	 */
	public void setBrightness(float brightness) {
		if (brightness > 1) {
			brightness = 1.0f;
		}
		if (brightness < 0.1f) {
			brightness = 0.1f;
		}
		Activity activity = mActivity;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		((Activity) mContext).getWindow().setAttributes(lp);
	}
}
