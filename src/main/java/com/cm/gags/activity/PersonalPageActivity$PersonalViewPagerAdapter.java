package com.cm.gags.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm.gags.R;
import com.cm.gags.callback.PageSelectListener;
import com.cm.gags.view.PersonalVideoListView;

/**
 * Two fixed pages whose views are cached in the activity's pageViews. A page is created once and
 * then reused.
 */
public class PersonalPageActivity$PersonalViewPagerAdapter extends PagerAdapter {
    final PersonalPageActivity activity;
    /**
     * -1, -1 is MATCH_PARENT in both directions.
     */
    private FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(-1, -1);

    public PersonalPageActivity$PersonalViewPagerAdapter(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned from instantiateItem is the page view itself, so an identity check
        // is enough.
        return (object instanceof View) && object == view;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is added back to the container instead of being inflated again, so its
        // scroll position and data survive.
        View view = this.activity.pageViews.get(position);
        if (view == null) {
            switch (position) {
                case 0:
                    PersonalVideoListView firstListView = (PersonalVideoListView) LayoutInflater.from(this.activity).inflate(R.layout.personal_video_list_view, null);
                    firstListView.setSelected(true);
                    firstListView.bind(this.activity.authorId, PersonalVideoListView.tabTypes[0], this.activity);
                    view = firstListView;
                    break;
                case 1:
                    PersonalVideoListView secondListView = (PersonalVideoListView) LayoutInflater.from(this.activity).inflate(R.layout.personal_video_list_view, null);
                    secondListView.setSelected(false);
                    secondListView.bind(this.activity.authorId, PersonalVideoListView.tabTypes[1], this.activity);
                    view = secondListView;
                    break;
            }
            ((PageSelectListener) view).setItemClickListener(this.activity);
            // A page created after layout gets the fully open offset right away. Earlier pages
            // receive it from applyLayoutSizes.
            if (this.activity.layoutDone) {
                ((PageSelectListener) view).onPageScrolled(PersonalPageActivity.scrollLimit);
            }
            this.activity.pageViews.put(position, view);
        }
        container.addView(view, this.pageLayoutParams);
        return view;
    }

    /**
     * The view is only detached. It stays in pageViews for the next instantiateItem.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so pages are rebuilt from the extras after a restart.
        return null;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    public View getPageView(int position) {
        return this.activity.pageViews.get(position);
    }
}
