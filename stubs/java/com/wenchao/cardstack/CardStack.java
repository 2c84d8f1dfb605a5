/*
 * Stand-in for the CardStack library's com.wenchao.cardstack.CardStack, which no package registry
 * serves. Written from the app's callers: a stack of cards, one per adapter item from the current
 * index on, whose top card the user drags and flings away (or a button discards), telling the
 * listener as the swipe starts, goes on, ends and the card is discarded.
 */
package com.wenchao.cardstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CardStack extends FrameLayout {

    /** Which way a card is swiped or discarded: the larger of its horizontal and vertical moves. */
    public enum Direction {
        LEFT, RIGHT, UP, DOWN
    }

    /**
     * Told about the top card. Velocities are in pixels per second; the return values of
     * swipeStart and swipeContinue are not used.
     */
    public interface CardEventListener {
        boolean swipeStart();

        boolean swipeContinue(Direction direction, float velocityX, float velocityY);

        /**
         * The finger is lifted; velocity is the speed along direction. Returning true discards the
         * card that way, false puts it back.
         */
        boolean swipeEnd(Direction direction, float velocity);

        /**
         * The card of adapter position index has gone; manual is true when the user swiped it
         * away, false when discardTop did.
         */
        void discarded(int index, Direction direction, boolean manual);

        void topCardTapped();
    }

    private static final int VISIBLE_CARDS = 3;
    private static final float SCALE_STEP = 0.05f;
    private static final long ANIMATION_MS = 250;

    /** Cards from the top one down; the top one is this layout's last child. */
    private final List<FrameLayout> cards = new ArrayList<>();
    private final int touchSlop;
    private final int cardOffset;
    private Adapter adapter;
    private CardEventListener listener;
    private int index;
    private boolean discarding;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public CardStack(Context context) {
        this(context, null);
    }

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        cardOffset = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset(true);
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the cards to the adapter's items again; with resetIndex the top card is its first
     * item.
     */
    public void reset(boolean resetIndex) {
        if (resetIndex) {
            index = 0;
        }
        fill();
    }

    /** Adapter position of the top card. */
    public int getCurrIndex() {
        return index;
    }

    /**
     * The frame that holds the top card, or null when no card is left. Each frame has the id
     * card_container, where the host adds its overlays over the card.
     */
    public View getTopCardView() {
        return cards.isEmpty() ? null : cards.get(0);
    }

    /** The adapter's view of the top card, or null when no card is left. */
    public View getTopView() {
        return cards.isEmpty() ? null : cards.get(0).getChildAt(0);
    }

    /** Throws the top card out the given way. */
    public void discardTop(Direction direction) {
        discard(direction, false);
    }

    private void discard(final Direction direction, final boolean manual) {
        if (cards.isEmpty() || discarding) {
            return;
        }
        discarding = true;
        final FrameLayout top = cards.get(0);
        float distance = Math.max(getWidth(), getHeight()) * 1.5f;
        float x = direction == Direction.LEFT ? -distance : direction == Direction.RIGHT ? distance : top.getTranslationX();
        float y = direction == Direction.UP ? -distance : direction == Direction.DOWN ? distance : top.getTranslationY();
        top.animate().translationX(x).translationY(y).setDuration(ANIMATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        top.animate().setListener(null);
                        cards.remove(top);
                        removeView(top);
                        index++;
                        discarding = false;
                        fill();
                        if (listener != null) {
                            listener.discarded(index - 1, direction, manual);
                        }
                    }
                });
    }

    /** Makes the cards match the adapter's items from index on, reusing the views there are. */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        int wanted = Math.max(0, Math.min(VISIBLE_CARDS, count - index));
        while (cards.size() > wanted) {
            removeView(cards.remove(cards.size() - 1));
        }
        for (int depth = 0; depth < wanted; depth++) {
            FrameLayout card;
            if (depth < cards.size()) {
                card = cards.get(depth);
            } else {
                card = new FrameLayout(getContext());
                card.setId(getResources().getIdentifier("card_container", "id", getContext().getPackageName()));
                cards.add(card);
                // Below every card there is.
                addView(card, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            View old = card.getChildAt(0);
            View view = adapter.getView(index + depth, old, card);
            if (view != old) {
                card.removeAllViews();
                card.addView(view);
            }
            if (!(depth == 0 && (dragging || discarding))) {
                place(card, depth);
            }
        }
    }

    private void place(View card, int depth) {
        card.animate().cancel();
        card.setTranslationX(0);
        card.setTranslationY(depth * cardOffset);
        card.setRotation(0);
        card.setScaleX(1 - depth * SCALE_STEP);
        card.setScaleY(1 - depth * SCALE_STEP);
    }

    private static Direction direction(float dx, float dy) {
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? Direction.LEFT : Direction.RIGHT;
        }
        return dy < 0 ? Direction.UP : Direction.DOWN;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taps go on to the card's own views; a drag past the slop is taken here.
        return track(event) && dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = track(event);
        if (handled && !dragging && event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.topCardTapped();
        }
        return handled;
    }

    /** Follows one gesture on the top card; false when there is none to follow. */
    private boolean track(MotionEvent event) {
        if (cards.isEmpty() || discarding) {
            return false;
        }
        View top = cards.get(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (listener != null) {
                        listener.swipeStart();
                    }
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    top.setTranslationY(dy);
                    top.setRotation(getWidth() > 0 ? 15f * dx / getWidth() : 0);
                    velocityTracker.computeCurrentVelocity(1000);
                    if (listener != null) {
                        listener.swipeContinue(direction(dx, dy), velocityTracker.getXVelocity(),
                                velocityTracker.getYVelocity());
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    Direction direction = direction(dx, dy);
                    float speed = direction == Direction.LEFT || direction == Direction.RIGHT
                            ? Math.abs(vx) : Math.abs(vy);
                    boolean out = event.getActionMasked() == MotionEvent.ACTION_UP
                            && listener != null && listener.swipeEnd(direction, speed);
                    if (out) {
                        discard(direction, true);
                    } else {
                        top.animate().translationX(0).translationY(0).rotation(0)
                                .setDuration(ANIMATION_MS).setListener(null);
                    }
                    dragging = false;
                    return true;
                }
                return event.getActionMasked() == MotionEvent.ACTION_UP;
            }
            default:
                return true;
        }
    }
}
