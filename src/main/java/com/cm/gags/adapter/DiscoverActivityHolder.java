/*
 * Shows one advertisement as a tappable image card in the discover list and sends a report at each
 * stage. bind loads the ad's first image and sends a show report. A tap on the card routes to the
 * ad's action URL and sends a click report. The close button asks the owning DiscoverAdapter to
 * drop the ad, then sends a not-interested report. Both click paths act on the ad kept from the
 * last bind.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.report.AdvertisementClickReport;
import com.cm.gags.report.AdvertisementShowReport;
import com.cm.gags.report.ContentNotInterestReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.AdvertisementModel;
import com.cm.gags.util.UriRouter;

public class DiscoverActivityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    private ImageView imageView;

    private View rootView;

    private AdvertisementModel advertisement;

    private DiscoverAdapter adapter;

    public static DiscoverActivityHolder create(Context context, ViewGroup root, DiscoverAdapter adapter) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.card_discover_activity, root, false);
        return new DiscoverActivityHolder(context, view, adapter);
    }

    /**
     * The card root and the close button share this holder as their click listener, and onClick
     * tells them apart by view id.
     */
    public DiscoverActivityHolder(Context context, View root, DiscoverAdapter adapter) {
        super(root);
        this.context = context;
        rootView = root;
        rootView.setOnClickListener(this);
        imageView = (ImageView) root.findViewById(R.id.image_view);

        View closeButton = root.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        this.adapter = adapter;
    }

    public void bind(AdvertisementModel ad) {
        if (ad != null) {
            advertisement = ad;
            // Only the first image is loaded, through the application context. With no images the
            // image view is left as it was.
            if (advertisement.getImage() != null && advertisement.getImage().size() > 0) {
                Glide.with(context.getApplicationContext())
                        .load(advertisement.getImage().get(0))
                        .into(imageView);
            }

            // A show report is sent on every bind, so a card that is scrolled back into view is
            // reported again.
            ReportMan.getInstance().report(
                    AdvertisementShowReport.createAdvShowReport("35", "",
                            advertisement.getAdvId(), advertisement.getCpack()));
        }
    }

    public void reportNotInterested(AdvertisementModel advertisement) {
        if (advertisement != null) {
            ReportMan.getInstance().report(
                    ContentNotInterestReport.createContentNotInterestReport("35", "40", "", advertisement.getAdvId()), true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.close_button:
                    // The adapter is told first, which clears its ad section and rebinds. The
                    // report that follows uses the same ad kept by this holder.
                    adapter.dismissAd(advertisement);
                    reportNotInterested(advertisement);
                    break;

                case R.id.discover_activity_layout:
                    UriRouter.route(context, advertisement.getActionUrl(), advertisement.getAdvTittle());
                    ReportMan.getInstance().report(
                            AdvertisementClickReport.createAdvShowReport("35", "",
                                    advertisement.getAdvId(), advertisement.getCpack()), true);
                    break;

                default:
                    break;
            }
        }
    }
}
