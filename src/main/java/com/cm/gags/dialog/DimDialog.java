/*
 * A Dialog with a dimmed background that centers its content view inside a full-size FrameLayout.
 * The constructor applies a dim amount through the overridable applyDim and turns on
 * FLAG_DIM_BEHIND. Both setContentView overloads go through the view-based one, which wraps the
 * view and records its natural size before installing the frame.
 */
package com.cm.gags.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cm.gags.R;

/**
 * 背景变暗的Dialog，内容视图居中显示
 */
public class DimDialog extends Dialog {
    /**
     * Unconstrained measured size of the content, taken in setContentView.
     */
    private int contentHeight;
    private int contentWidth;
    private View contentView;

    public DimDialog(Context context) {
        this(context, R.style.MyTheme_DimDialog);
    }

    public DimDialog(Context context, int themeResId) {
        super(context, themeResId);

        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        applyDim(lp);
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own fields
     * are set.
     */
    public void applyDim(WindowManager.LayoutParams lp) {
        lp.dimAmount = 0.6f;
    }

    public FrameLayout wrapInFrame(final View contentView) {
        final FrameLayout framelayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        framelayout.setLayoutParams(lp);
        lp = createLayoutParams();
        framelayout.addView(contentView, lp);
        return framelayout;
    }

    /**
     * Full width, height wrapping the content and centered, so the content sits in the middle of
     * the dimmed area.
     */
    public FrameLayout.LayoutParams createLayoutParams() {
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    public void setContentView(int layoutResId) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates with no parent, so the layout root's own layout params are dropped and
        // createLayoutParams decides its size instead.
        final View contentView = inflater.inflate(layoutResId, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View contentView) {
        this.contentView = contentView;
        final FrameLayout frameLayout = wrapInFrame(contentView);
        // Measures with UNSPECIFIED in both directions, giving the size the content wants with no
        // limit from the screen.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
        super.setContentView(frameLayout);
    }

    @Override
    public void show() {
        super.show();
    }
}
