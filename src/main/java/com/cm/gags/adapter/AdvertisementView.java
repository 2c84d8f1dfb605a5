/*
 * A feed row that shows one advertisement image with a close button and reports show, click and
 * not-interested events for it. The constructor inflates the layout into the view itself and sends
 * taps on both image views to the single onClick. setAdvertisement acts only when given a
 * different model object. It hides the close button, loads the first image through Glide, shows
 * the button once the bitmap arrives, and then reports a show. pageName and sourceId are read when
 * each report is built, so they should be set before the advertisement is bound.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cm.gags.R;
import com.cm.gags.report.AdvertisementClickReport;
import com.cm.gags.report.AdvertisementShowReport;
import com.cm.gags.report.ContentNotInterestReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.util.UriRouter;

import java.util.List;

public class AdvertisementView extends FrameLayout implements View.OnClickListener {

    private Context context;

    private ImageView adImage;
    /**
     * Stays GONE from each new bind until the Glide target receives the bitmap.
     */
    ImageView closeButton;

    /**
     * The model currently bound, compared by reference in setAdvertisement and used by both click
     * branches.
     */
    private AdvertisementModel advertisement;
    private FrameLayout bottomContainer;
    private StringCallback dislikeListener;

    private String pageName;
    private String sourceId;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setDislikeListener(StringCallback dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    public AdvertisementView(Context context) {
        super(context);
        this.context = context;
        // RecyclerView layout params let this view be returned directly as a list item, full width
        // and as tall as its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot is true, so the inflated children become children of this FrameLayout,
        // which is why bindViews can search this view.
        LayoutInflater.from(context).inflate(R.layout.advertisement_layout,this,true);
        bindViews(this);
    }

    private void bindViews(View rootView){
        adImage = (ImageView)rootView.findViewById(R.id.adv_image);
        closeButton = (ImageView)rootView.findViewById(R.id.ads_close_button);
        bottomContainer = (FrameLayout)rootView.findViewById(R.id.bottom_advertise_container);
        adImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Sets a 7dp bottom margin, converted to pixels for the device density, or zero, on the bottom
     * container's existing layout params.
     */
    public void setBottomSpacing(boolean addSpacing){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)bottomContainer.getLayoutParams();
        if(addSpacing){
            layoutParams.bottomMargin = DensityUtils.dpToPx(context,7.0F);
        }else {
            layoutParams.bottomMargin = 0;
        }
    }

    public void setAdvertisement(final AdvertisementModel advertisement) {
        // Reference comparison: binding the same object again does nothing, so there is no image
        // reload and no second show report for it.
        if(advertisement != this.advertisement){
            closeButton.setVisibility(GONE);
            this.advertisement = advertisement;
            // The argument must not be null here, because getImage is called on it directly.
            List<String> images = advertisement.getImage();
            if(images != null && images.size() > 0){
                // the close button appears only once the ad image has loaded
                BitmapImageViewTarget target = new BitmapImageViewTarget(adImage) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, final GlideAnimation<? super Bitmap> transition) {
                        super.onResourceReady(bitmap, transition);
                        closeButton.setVisibility(VISIBLE);
                    }
                };
                // Only the first image URL is loaded; asBitmap is needed because the target is a
                // BitmapImageViewTarget, and dontAnimate sets the bitmap without a transition.
                Glide.with(context).load(advertisement.getImage().get(0)).asBitmap().dontAnimate().into(target);
            }
            // The show report is sent even when the model has no images.
            reportAdvertisementShow(advertisement);
        }
    }

    private void reportAdvertisementShow(AdvertisementModel advertisement){
        if(advertisement != null){
            ReportMan.getInstance().report(AdvertisementShowReport.createAdvShowReport(pageName,sourceId, advertisement.getAdvId(),advertisement.getCpack()));
        }
    }

    private void reportAdvertisementClick(AdvertisementModel advertisement){
        if(advertisement != null){
            // Unlike the show report, this is passed true as a second argument, as the
            // not-interested report is.
            ReportMan.getInstance().report(AdvertisementClickReport.createAdvShowReport(pageName,sourceId,advertisement.getAdvId(),advertisement.getCpack()),true);
        }
    }

    public void setContainerVisibility(int visibility){
        bottomContainer.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.adv_image:
                if(advertisement != null){
                    openUrl(advertisement.getActionUrl());
                    reportAdvertisementClick(advertisement);
                }
                break;
            // The listener gets the ad id before the not-interested report is sent; nothing
            // happens when no listener is set.
            case R.id.ads_close_button:
                if(dislikeListener != null){
                    dislikeListener.onResult(advertisement.getAdvId());
                    reportNotInterested(advertisement);
                }
                break;
            default:
                break;
        }
    }

    public void reportNotInterested(AdvertisementModel advertisement){
        if(advertisement != null){
            ReportMan.getInstance().report(ContentNotInterestReport.createContentNotInterestReport(pageName,"40",sourceId,advertisement.getAdvId()),true);
        }
    }

    /**
     * Null or empty URLs are ignored, so an ad without an action URL still sends its click report
     * but opens nothing.
     */
    private void openUrl(String url){
        if(!TextUtils.isEmpty(url)){
            UriRouter.route(context,url,null);
        }

    }

}
