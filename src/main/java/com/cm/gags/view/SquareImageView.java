/*
 * Provides an ImageView whose height is forced to equal its measured width. The image is clipped
 * to a rectangle inset by half the border width, and a stroked border in bg_user_icon_color is
 * drawn over the edges after the image.
 */
package com.cm.gags.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cm.gags.R;
import com.cm.gags.util.DensityUtils;

public class SquareImageView extends ImageView {

	private float borderWidth;
	private int borderColor;
	private Path clipPath;
	private Paint borderPaint;

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawing();
		// borderColor is assigned after initDrawing has already set the paint color from it, so
		// drawBorder applies borderColor again on every draw.
		this.borderColor = context.getResources().getColor(R.color.bg_user_icon_color);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawing();
		this.borderColor = context.getResources().getColor(R.color.bg_user_icon_color);
	}

	public SquareImageView(Context context) {
		super(context);
		initDrawing();
		this.borderColor = context.getResources().getColor(R.color.bg_user_icon_color);
	}

	private void initDrawing() {
		clipPath = new Path();
		borderPaint = new Paint();
		borderPaint.setColor(this.borderColor);

		// Stroke width in pixels, taken from DensityUtils.dpToPx(3.0F).
		this.borderWidth = DensityUtils.dpToPx(3.0F);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();

		// Both specs become EXACTLY the measured width, and the measured height is not used. A
		// width of 300 yields a 300x300 view.
		heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore limit the clip to the image drawing, so the border afterwards is drawn
		// unclipped.
		canvas.save();
		updateClipRect();

		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();

		drawBorder(canvas);
	}

	private void updateClipRect() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		clipPath.reset();

		// The stroke is centred on the view edges, so only its inner half is visible; insetting
		// the clip by half the width makes the image end where the visible stroke begins. With a
		// 6px border the clip starts at 3, and the stroke covers -3 to 3, of which 0 to 3 is
		// visible.
		RectF clipRect = new RectF(borderWidth / 2, borderWidth / 2, viewWidth - borderWidth / 2,
				viewHeight - borderWidth / 2);

		clipPath.addRect(clipRect, Path.Direction.CW);
		clipPath.close();
	}

	private void drawBorder(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A zero or negative width draws no border.
		if (borderWidth <= 0) {
			return;
		}

		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		canvas.drawRect(new RectF(0, 0, width, height), borderPaint);
	}
}
