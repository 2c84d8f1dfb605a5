/*
 * A bottom sheet offers ways to share, favorite, download, copy a link, delete or share through
 * the system chooser for the item in data, which is a video (ChannelVideoInfo) or a publisher
 * (UserInfo). The constructors call setupViews, which sizes the two rows of buttons, shows or
 * hides them and sends every tap to onClick. onClick first passes taps to handToControls when a
 * ControlsClickListener is set. Otherwise it runs ShareHelper, the download flow or the
 * DialogInterface listener, then sends analytics built from shareType, sourceName, sourceId and
 * position. Those setters must run before a tap for the reports to carry their values.
 */
package com.cm.gags.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.ShareHelper;
import com.cm.gags.download.VideoDownloader;
import com.cm.gags.receiver.NetType;
import com.cm.gags.receiver.NetWorkReceiver;
import com.cm.gags.report.ReportMan;
import com.cm.gags.report.ShareReport;
import com.cm.gags.report.VideoDownloadClickReport;
import com.cm.gags.report.VideoDownloadStatusReport;
import com.cm.gags.request.model_cn.ChannelVideoInfo;
import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags.stats.ReportManager;
import com.cm.gags.util.AppUtils;
import com.cm.gags.util.DisplayUtil;
import com.cm.gags.common.ThreadHelper;

public class ShareDialog extends DimDialog implements View.OnClickListener {

    /**
     * sourceName is sent as the "from" value of share and download reports and passed to the
     * downloader's setReportTo. sourceId is sent as the list id and passed to setReportFrom.
     */
    String sourceName;
    String sourceId;
    /**
     * The item being shared. Every report branch checks for ChannelVideoInfo or UserInfo, so an
     * object of any other type sends no report.
     */
    Object data;
    /**
     * The usable width is divided by 4.5 button widths in the normal layout and by 6.0 in the
     * large one. setupViews shows a worked value.
     */
    private final float smallColumnRatio = 4.5f;
    private final float largeColumnRatio = 6.0f;
    private boolean canDownload;
    /**
     * Passed to VideoDownloader.requestDownload. The five-argument constructor also passes it to
     * setupViews as that method's largeSize argument.
     */
    private boolean forceDownload = false;
    private Context context;
    private TextView favoriteButton;
    private View contentView2;
    private OnClickListener clickListener;
    /**
     * The favorite state that favoriteButton currently shows. A favorite tap flips it locally,
     * whatever the listener does with the -4 event.
     */
    private boolean favorite;
    private TextView downloadButton;
    /**
     * Sent as the "pos" field of button-click reports. It stays null until setPosition is called.
     */
    private String position;
    /**
     * Every button that setupViews resizes, shows or hides, and wires to onClick. share_cancel_cn
     * is wired on its own because it is never resized or hidden.
     */
    private final int[] buttonIds = {R.id.share_wechat_friends_cn, R.id.share_qq_cn,
            R.id.share_wechat_cn, R.id.share_weibo_cn, R.id.share_qzone_cn,
            R.id.share_sms_cn, R.id.favorites_cn, R.id.download_cn, R.id.share_copy_url_cn, R.id.delete_cn, R.id.share_more_cn};
    /**
     * Selects the branch in reportShare: "video", "publisher" or "special". Any other value sends
     * no share report.
     */
    private String shareType;

    /**
     * setOwnerActivity casts context, so context must be an Activity. This constructor's largeSize
     * reaches setupViews as its third parameter, isRank. The first parameter, setupViews's own
     * largeSize, is always false here.
     */
    public ShareDialog(final Context context, boolean largeSize, Object data,
                       boolean canDownload) {
        super(context);
        setCanceledOnTouchOutside(true);
        setOwnerActivity((Activity) context);
        this.context = context;
        this.data = data;
        this.canDownload = canDownload;
        setupViews(false, canDownload, largeSize);
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Each share-report helper does nothing for a null item. Otherwise it builds a ShareReport
     * from the channel name and the item's ids and packs, and passes true as the second argument
     * to ReportMan.report.
     */
    private void reportVideoShare(ChannelVideoInfo videoInfo, String from, String videoListId, String channel) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(ShareReport.createShareVideoReport(from, videoListId, videoInfo.getVideoID(), channel, videoInfo.getCPack(), videoInfo.getUpack()), true);
        }
    }

    private void reportPublisherShare(UserInfo userInfo, String from, String channel) {
        if (userInfo != null) {
            ReportMan.getInstance().report(ShareReport.createSharePublisher(from, userInfo.getUserID(), channel, userInfo.getUPack()), true);
        }
    }

    private void reportSpecialShare(ChannelVideoInfo videoInfo, String from, String channel) {
        if (videoInfo != null) {
            ReportMan.getInstance().report(ShareReport.createShareSpecial(from, videoInfo.getAlbumID(), channel, videoInfo.getUpack()), true);
        }
    }

    /**
     * Called for every download tap on a ChannelVideoInfo, both from the direct path and from the
     * mobile-data confirm path. sourceName is passed as "from" and sourceId as the list id.
     */
    final void reportVideoDownload(ChannelVideoInfo videoInfo, String from, String videoListId) {
        if (videoInfo != null) {
            VideoDownloadClickReport downloadReport = VideoDownloadClickReport
                    .createVideoDownloadClickRequest(videoListId, from, videoInfo.getVideoID(), videoInfo.getCPack(), videoInfo.getVideoID(), videoInfo.getUpack());
            ReportMan.getInstance().report(downloadReport, true);
        }
    }

    /**
     * This listener receives cancel as -2, favorite as -4 and delete as -5. The value -2 equals
     * DialogInterface.BUTTON_NEGATIVE.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * With controls set, the share targets, favorite and download are handed to them instead of
     * being handled here.
     */
    public void setClickListener(ControlsClickListener controls) {
        this.controls = controls;
    }

    /**
     * handToControls maps favorite to onDigg and download to onDownload. Each of the five platform
     * share buttons maps to onShare with its ShareType.
     */
    public interface ControlsClickListener {
        void onDigg();

        void onDownload();

        void onShare(ShareType type);
    }

    /**
     * PYQ is sent for the wechat_friends button and WEIXIN for the wechat button.
     */
    public enum ShareType {
        QQ, WEIXIN, PYQ, QZONE, WEIBO
    }

    private ControlsClickListener controls;

    /**
     * Returns false for a button that the controls do not take.
     */
    private boolean handToControls(int id) {
        // Only these seven ids are taken. SMS, copy link, delete, more and cancel return false and
        // go on to onClick's switch, even when controls are set.
        if (id == R.id.favorites_cn) {
            controls.onDigg();
        } else if (id == R.id.download_cn) {
            controls.onDownload();
        } else if (id == R.id.share_qq_cn) {
            controls.onShare(ShareType.QQ);
        } else if (id == R.id.share_wechat_cn) {
            controls.onShare(ShareType.WEIXIN);
        } else if (id == R.id.share_wechat_friends_cn) {
            controls.onShare(ShareType.PYQ);
        } else if (id == R.id.share_qzone_cn) {
            controls.onShare(ShareType.QZONE);
        } else if (id == R.id.share_weibo_cn) {
            controls.onShare(ShareType.WEIBO);
        } else {
            return false;
        }
        // The sheet is dismissed only after the control callback returns, so it is still showing
        // while the callback runs.
        dismiss();
        return true;
    }

    /**
     * Delegates with largeSize false, so setupViews gets isRank false: delete is always hidden,
     * and download shows only when canDownload is true.
     */
    public ShareDialog(final Context context, Object data, boolean canDownload) {
        this(context, false, data, canDownload);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Delegates with largeSize false. setupViews therefore gets isRank false and uses
     * forceDownload as its largeSize.
     */
    public ShareDialog(final Context context, Object data, boolean forceDownload,
                       boolean canDownload) {
        this(context, false, data, forceDownload, canDownload);
    }

    /**
     * context must be an Activity here as well. setupViews receives forceDownload as largeSize and
     * this constructor's largeSize as isRank.
     */
    public ShareDialog(final Context context, boolean largeSize, Object data, boolean forceDownload,
                       boolean canDownload) {
        super(context);
        setCanceledOnTouchOutside(true);
        setOwnerActivity((Activity) context);
        this.context = context;
        this.data = data;
        this.forceDownload = forceDownload;
        this.canDownload = canDownload;
        setupViews(forceDownload, canDownload, largeSize);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void applyDim(WindowManager.LayoutParams lp) {
        lp.dimAmount = 0.2f;
        lp.gravity = Gravity.BOTTOM;
    }

    /**
     * Worked width: with largeSize false, a screen width of 1080 and a margin of 40, each button
     * gets (1080 - 40) / 4.5 = 231 px after the int cast. With largeSize true, the screen height
     * and the 6.0 divisor are used instead.
     */
    private void setupViews(boolean largeSize, boolean canDownload, boolean isRank) {
        getWindow().setWindowAnimations(R.style.WindowAnimationBottom);
        contentView2 = LayoutInflater.from(context).inflate(R.layout.popup_share_new_cn, null);
        int size = largeSize ? DisplayUtil.getScreenHeight(context) : DisplayUtil.getScreenWidth(context);
        int margin = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_j);
        float ratio = largeSize ? largeColumnRatio : smallColumnRatio;
        size = (int) ((size - margin) / ratio);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setContentView must run before the loop, because findViewById searches the dialog's
        // content and would find none of the buttons before this call.
        setContentView(contentView2);
        for (int id : buttonIds) {
            TextView view = (TextView) findViewById(id);
            // When both flags are true, every button is shown, delete included. For a
            // ChannelVideoInfo, the download icon depends on AppUtils.isSupportedVideo: a
            // supported video gets the normal icon at full opacity, an unsupported one gets the
            // background icon at half opacity.
            if (canDownload && isRank) {
                if (id == R.id.download_cn && data instanceof ChannelVideoInfo) {
                    if (AppUtils.isSupportedVideo((ChannelVideoInfo) data)) {
                        view.setAlpha(1.0f);
                        Drawable download = ResourcesCompat.getDrawable(context.getResources(), R.drawable.common_download_share, null);
                        // getDrawable returns a drawable without bounds, and setCompoundDrawables
                        // draws nothing without them, so the bounds are set to the drawable's
                        // minimum size.
                        download.setBounds(0, 0, download.getMinimumWidth(), download.getMinimumHeight());
                        view.setCompoundDrawables(null, download, null, null);
                    } else {
                        Drawable download = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.popup_win_downloadbg, null);
                        download.setBounds(0, 0, download.getMinimumWidth(), download.getMinimumHeight());
                        view.setCompoundDrawables(null, download, null, null);
                        view.setAlpha(0.5f);
                    }
                }
                view.setVisibility(View.VISIBLE);
            } else {
                // Otherwise download is hidden only when canDownload is false, and delete only
                // when isRank is false. Every other button stays visible.
                if ((!canDownload && id == R.id.download_cn) || (!isRank && R.id.delete_cn == id)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
            // All buttons share this one LayoutParams instance, so each gets the same fixed
            // computed width.
            view.setLayoutParams(layoutParams);
            if (largeSize) {
                view.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.M));
            } else {
                view.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.XS));
            }
            view.setOnClickListener(this);
        }
        int paddingVertical = (int) context.getResources().getDimension(R.dimen.S);
        int paddingSmall = (int) context.getResources().getDimension(R.dimen.S_2);

        // The top row gets S padding above and S_2 below, and the bottom row the reverse, so the
        // S_2 padding is what separates the two rows.
        LinearLayout row1 = (LinearLayout) findViewById(R.id.linearLayout1);
        row1.setPadding(margin, paddingVertical, margin, paddingSmall);

        LinearLayout row2 = (LinearLayout) findViewById(R.id.linearLayout2);
        row2.setPadding(margin, paddingSmall, margin, paddingVertical);

        // download_cn and favorites_cn are also in buttonIds, so these lookups return views the
        // loop has already set up. hideFavoriteButton and setFavorite rely on favoriteButton being
        // assigned here during construction.
        downloadButton = (TextView) findViewById(R.id.download_cn);
        findViewById(R.id.share_cancel_cn).setOnClickListener(this);
        favoriteButton = (TextView) findViewById(R.id.favorites_cn);
    }

    public void hideFavoriteButton() {
        favoriteButton.setVisibility(View.GONE);
    }

    /**
     * Swaps the icon and label to match the state. setCompoundDrawablesWithIntrinsicBounds sets
     * the bounds itself, unlike the setCompoundDrawables calls in setupViews.
     */
    public void setFavorite(boolean favored) {
        this.favorite = favored;
        if (favorite) {
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.common_collected, null), null, null);
            favoriteButton.setText(R.string.detail_favorite_added_cn);
        } else {
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.common_collect, null), null, null);
            favoriteButton.setText(R.string.detail_favorite_cn);
        }
    }

    @Override
    public void onClick(View view) {
        // When controls are set, the taps they take are consumed and the sheet is dismissed in
        // handToControls. All other taps continue to the switch.
        if (controls != null && handToControls(view.getId())) {
            return;
        }
        switch (view.getId()) {
            // Only the five platform shares call reportShare. SMS, copy link and more send just
            // the button-click report.
            case R.id.share_wechat_friends_cn:
                ShareHelper.getInstance().shareToWechatFriends(context, data);
                reportShare(data, "moments");
                dismiss();
                reportButtonClick("moments", data);
                break;
            case R.id.share_sms_cn:
                ShareHelper.getInstance().shareBySms(context, data);
                dismiss();
                reportButtonClick("message", data);
                break;
            case R.id.share_qq_cn:
                ShareHelper.getInstance().shareToQq(context, data);
                reportShare(data, "qq");
                dismiss();
                reportButtonClick("qq", data);
                break;
            case R.id.share_wechat_cn:
                ShareHelper.getInstance().shareToWechat((Activity) context, data);
                reportShare(data, "wechat");
                dismiss();
                reportButtonClick("wechat", data);
                break;
            case R.id.share_qzone_cn:
                ShareHelper.getInstance().shareToQzone(context, data);
                reportShare(data, "qzone");
                dismiss();
                reportButtonClick("qzone", data);
                break;
            case R.id.share_copy_url_cn:
                ShareHelper.getInstance().copyShareLink(context, data);
                dismiss();
                reportButtonClick("link_copy", data);
                break;
            case R.id.share_weibo_cn:
                ShareHelper.getInstance().showShareDialog(context, data);
                reportShare(data, "weibo");
                dismiss();
                reportButtonClick("weibo", data);
                break;
            case R.id.share_cancel_cn:
                // Dismisses before notifying, so the listener runs after the sheet has begun
                // closing.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(this, -2);
                }
                break;
            case R.id.favorites_cn:
                // -4 reports the favorite action to the listener
                if (clickListener != null) {
                    clickListener.onClick(this, -4);
                }
                // The state flips right after the listener call. The dismiss is posted with a 500
                // delay so the new icon is visible before the sheet closes.
                setFavorite(!favorite);
                ThreadHelper.postToUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);


                break;
            case R.id.download_cn:
                // The sheet is dismissed before anything else. When there is no network, the user
                // only sees a toast and no report is sent.
                dismiss();
                if (NetType.NET_TYPE_UNAVAILABLE == NetWorkReceiver.currentNetType) {
                    Toast.makeText(context, context.getResources().getString(R.string.no_netwrok_1_cn), Toast.LENGTH_SHORT).show();
                } else if (NetType.NET_TYPE_MOBILE == NetWorkReceiver.currentNetType && GGSettings.isDataEnabled()) {
                    ConfirmDialog c1 = new ConfirmDialog(getContext());
                    try {
                        View configView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_config, null);
                        c1.setContent(configView, R.string.goon, R.string.cancel, null);
                        c1.show();
                        c1.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GGSettings.setDataEnabled(false);
                                if (data instanceof ChannelVideoInfo) {
                                    ChannelVideoInfo videoInfo = (ChannelVideoInfo) data;
                                    reportVideoDownload(videoInfo, sourceName, sourceId);
                                    if (AppUtils.isSupportedVideo(videoInfo)) {
                                        recordVideoClick(videoInfo);
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.toast_download_lowlevel_cn), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        // Cancelling the prompt downloads nothing. It sends a download status
                        // report with status "1", using sourceId and sourceName.
                        c1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                if (data instanceof ChannelVideoInfo) {
                                    ChannelVideoInfo videoInfo = (ChannelVideoInfo) data;
                                    ReportMan.getInstance().report(VideoDownloadStatusReport.createVideoDownloadStatusRequest(videoInfo.getVideoID(), "1", videoInfo.getCPack(), sourceId, sourceName, videoInfo.getUpack()), true);
                                }
                            }
                        });
                    } catch (Throwable t) {
                    }
                } else if (data instanceof ChannelVideoInfo) {
                    // Reached on any network type other than unavailable or mobile, or on mobile
                    // once the prompt is off. An unsupported video only gets a toast, but it is
                    // still reported as a download click.
                    ChannelVideoInfo videoInfo = (ChannelVideoInfo) data;
                    if (AppUtils.isSupportedVideo(videoInfo)) {
                        recordVideoClick(videoInfo);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.toast_download_lowlevel_cn), Toast.LENGTH_SHORT).show();
                    }
                    reportVideoDownload(videoInfo, sourceName, sourceId);
                }
                break;
            // Unlike the other actions, this branch only notifies the listener with -5 and does
            // not dismiss the sheet.
            case R.id.delete_cn:
                // -5 reports the delete action to the listener
                if (clickListener != null) {
                    clickListener.onClick(this, -5);
                }
                break;
            case R.id.share_more_cn:
                // Uses the static chooser helper instead of the ShareHelper instance, and sends no
                // share report.
                ShareHelper.shareViaSystemChooser(context, data);
                dismiss();
                reportButtonClick("more", data);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the download with forceDownload, then sets the downloader's report fields: sourceName
     * as report-to and sourceId as report-from.
     */
    private void recordVideoClick(ChannelVideoInfo videoInfo) {
        VideoDownloader downloader = VideoDownloader.getInstance();
        downloader.requestDownload(videoInfo, forceDownload);
        downloader.setReportTo(sourceName);
        downloader.setReportFrom(sourceId);
    }

    /**
     * Selects the "vid" or "pid" field by the type of this.data but casts the data argument. Every
     * caller passes this.data, so the two always agree. Any other type sends nothing.
     */
    private void reportButtonClick(final String action, final Object data) {
        if (this.data instanceof ChannelVideoInfo) {
            ChannelVideoInfo videoInfo = (ChannelVideoInfo) data;
            ReportManager.reportAction("ac", "110", "button", action, "pos", position, "vid", videoInfo.getVideoID(), "pid", "");
        } else if (this.data instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) data;
            ReportManager.reportAction("ac", "110", "button", action, "pos", position, "vid", "", "pid", userInfo.getUserID());
        }
    }

    /**
     * Example: shareType "video" with a ChannelVideoInfo whose getDataType() is 1 sends a video
     * share report. The same item with type 2 sends nothing under "video", but it is reported
     * under "special".
     */
    private void reportShare(Object data, String channel) {
        switch (shareType) {
            case "video":
                if (data instanceof ChannelVideoInfo) {
                    ChannelVideoInfo videoInfo = (ChannelVideoInfo) data;
                    if (videoInfo.getDataType() == 1) {
                        reportVideoShare(videoInfo, sourceName, sourceId, channel);
                    }
                }
                break;
            case "publisher":
                if (data instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) data;
                    reportPublisherShare(userInfo, sourceName, channel);
                }
                break;
            case "special":
                if (data instanceof ChannelVideoInfo) {
                    ChannelVideoInfo videoInfo = (ChannelVideoInfo) data;
                    if (videoInfo.getDataType() == 2) {
                        reportSpecialShare(videoInfo, sourceName, channel);
                    }
                }
                break;
        }
    }


}
