/*
 * Stand-in for the SwipeBackLayout library's me.imid.swipebacklayout.lib.app.SwipeBackActivity,
 * which no package registry serves: a FragmentActivity whose content sits in a SwipeBackLayout, so
 * a swipe from the left edge closes it.
 */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After setContentView, so the content is in place to be moved.
        swipeBackLayout.attachToActivity(this);
    }

    /**
     * The layout that holds this activity's content; created in onCreate.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
