/*
 * Presents a full-screen fading dialog where the user picks favorite categories from tags laid out
 * three per row. The built-in tag list is drawn at once and is replaced if a non-empty server list
 * arrives within one second. requestCookie marks which request is still current, and loaded keeps
 * the fallback from redrawing over a later page. Tapping tags toggles them in selectedFavorites,
 * and confirming sends the selection as JSON. show and dismiss both run a 500 ms alpha fade; the
 * real dismiss and the listener call happen only when the fade-out ends, and animating blocks
 * outside taps, back and confirm in the meantime.
 */
package com.cm.gags.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.gags.GGSettings;
import com.cm.gags.R;
import com.cm.gags.request.base.BaseRequest;
import com.cm.gags.request.model_cn.FavoriteInfo;
import com.cm.gags.request.request_cn.FavoriteReqeust;
import com.cm.gags.request.request_cn.FavoriteResponse;
import com.cm.gags.util.TaskScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingDialog extends ActivityDialog implements View.OnClickListener {
    ViewGroup rootLayout, contentPanel;

    /**
     * Built-in fallback list, replaced as a whole by a non-empty server response. renderTags
     * indexes it modulo its size, so it must never be empty.
     */
    List<FavoriteInfo> favorites = Arrays.asList(
            new FavoriteInfo("1", "搞笑"),
            new FavoriteInfo("2", "新闻"),
            new FavoriteInfo("3", "社会"),
            new FavoriteInfo("4", "娱乐"),
            new FavoriteInfo("5", "红人"),
            new FavoriteInfo("6", "八卦"),
            new FavoriteInfo("7", "萌宠"),
            new FavoriteInfo("8", "音乐"),
            new FavoriteInfo("9", "游戏"),
            new FavoriteInfo("10", "科技"),
            new FavoriteInfo("11", "汽车"),
            new FavoriteInfo("12", "运动"),
            new FavoriteInfo("13", "女神"),
            new FavoriteInfo("14", "探索"),
            new FavoriteInfo("15", "猎奇"),
            new FavoriteInfo("16", "户外"),
            new FavoriteInfo("17", "男神"),
            new FavoriteInfo("18", "美妆"),
            new FavoriteInfo("19", "时尚"),
            new FavoriteInfo("20", "舞蹈"),
            new FavoriteInfo("21", "旅行"),
            new FavoriteInfo("22", "生活"),
            new FavoriteInfo("23", "动漫")
    );
    private LinearLayout tagContainer;
    private TextView confirmButton;
    private boolean canceledOnTouchOutside;
    /**
     * Index of the next tag to draw. It grows by nine per page and wraps through modulo; it is
     * reset to 0 only when server data arrives.
     */
    int nextFavoriteIndex;

    /**
     * Number of rows per page; each row has three tag slots, so one page shows nine tags.
     */
    private int tagsPerRow = 3;
    private DialogActionListener listener;
    /**
     * Set by the first render; after that, only forced renders (server data or the refresh button)
     * redraw the tags.
     */
    private boolean loaded;

    /**
     * Tags the user has toggled on, kept across pages so that a tag drawn again shows as selected.
     */
    private List<FavoriteInfo> selectedFavorites = new ArrayList<>();
    /**
     * Raised for each request and by the one-second timeout; a response is used only while its own
     * cookie still equals this value.
     */
    int requestCookie;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        contentPanel = (ViewGroup) findViewById(R.id.ll_dialog);
        rootLayout = (ViewGroup) findViewById(android.R.id.content);
        // Translucent black backdrop; the content root is also the click target that stands for a
        // tap outside the panel.
        rootLayout.setBackgroundColor(0xB2000000);
        rootLayout.setOnClickListener(this);
        tagContainer = (LinearLayout) findViewById(R.id.tags);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Confirm starts unclickable because nothing is selected yet.
        confirmButton.setClickable(false);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        loadFavorites();
        // loadFavorites has only started the request, so this draws the built-in tags at once; a
        // server reply within one second then forces a redraw.
        refreshTags();
    }

    private void loadFavorites() {
        final FavoriteReqeust reqeust = FavoriteReqeust.createFavoriteRequest(FavoriteReqeust.FavoriteAction.GET_LIST);
        reqeust.setCookie(++requestCookie);
        reqeust.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                FavoriteResponse res = (FavoriteResponse) response;
                // Trace: the request is sent with cookie 1, and a reply at 400 ms still matches,
                // so its tags replace the built-in ones from index 0. At 1000 ms the timeout
                // raises the cookie to 2, so a reply at 1500 ms is dropped. An empty list is
                // ignored and the built-in tags stay.
                if (requestCookie == reqeust.getCookie() && res.getData().size() > 0) {
                    favorites = res.getData();
                    nextFavoriteIndex = 0;
                    renderTags(true);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure only a non-forced render is tried, which does nothing once tags have
                // been drawn.
                if (requestCookie == reqeust.getCookie()) {
                    refreshTags();
                }
            }
        });

        // After a second, invalidate the pending request and show the built-in tags
        TaskScheduler.postDelayed(0, new Runnable() {

            @Override
            public void run() {
                ++requestCookie;
                refreshTags();
            }
        }, 1000);
    }

    void refreshTags() {
        renderTags(false);
    }

    /**
     * Draws one page of tagsPerRow rows with three tags each, starting at nextFavoriteIndex and
     * wrapping around the list. With the 23 built-in tags, the pages hold indices 0–8, then 9–17,
     * then 18–22 followed by 0–3. A list shorter than nine repeats tags within one page.
     */
    private void renderTags(boolean force) {
        if (loaded && !force) return;
        loaded = true;
        tagContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tagsPerRow; i++) {
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tag_row, null);

            FavoriteInfo tag1 = favorites.get(nextFavoriteIndex++ % favorites.size());
            TextView view1 = (TextView) rowView.findViewById(R.id.left_tag);
            view1.setTag(tag1);
            view1.setText(tag1.getName());
            view1.setOnClickListener(this);
            // Selection is tested with List.contains, so it follows FavoriteInfo's equals. Fresh
            // rows keep the layout's default look, and only selected tags are restyled.
            if(selectedFavorites.contains(tag1)){
                view1.setBackgroundResource(R.drawable.dialog_favorite_layoutctor_tag_selected);
                view1.setTextColor(0xffffffff);
            }

            FavoriteInfo tag2 = favorites.get(nextFavoriteIndex++ % favorites.size());
            TextView view2 = (TextView) rowView.findViewById(R.id.mid_tag);
            view2.setTag(tag2);
            view2.setText(tag2.getName());
            view2.setOnClickListener(this);
            if(selectedFavorites.contains(tag2)){
                view2.setBackgroundResource(R.drawable.dialog_favorite_layoutctor_tag_selected);
                view2.setTextColor(0xffffffff);
            }

            FavoriteInfo tag3 = favorites.get(nextFavoriteIndex++ % favorites.size());
            TextView view3 = (TextView) rowView.findViewById(R.id.right_tag);
            view3.setTag(tag3);
            view3.setText(tag3.getName());
            view3.setOnClickListener(this);
            if(selectedFavorites.contains(tag3)){
                view3.setBackgroundResource(R.drawable.dialog_favorite_layoutctor_tag_selected);
                view3.setTextColor(0xffffffff);
            }

            tagContainer.addView(rowView, params);
        }
    }

    /**
     * Returns an empty string for an empty list, which uploadFavorites treats as nothing to send.
     * Otherwise it returns a JSON array of objects with the keys tid and name, in list order. A
     * JSONException for one entry is printed and the loop goes on.
     */
    private String toJsonString(List<FavoriteInfo> data) {
        String json;
        if (data.size() == 0) {
            json = "";
        } else {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                FavoriteInfo info = null;
                try {
                    info = data.get(i);
                    JSONObject object = new JSONObject();
                    object.put("tid", info.getId());
                    object.put("name", info.getName());
                    jsonArray.put(i, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            json = jsonArray.toString();
        }
        return json;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        this.canceledOnTouchOutside = cancel;
    }

    boolean animating;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.content:
                // A tap that reaches the content root counts as an outside tap; it is ignored
                // while a fade runs.
                if (canceledOnTouchOutside && !animating)
                    dismiss();
                break;
            case R.id.btn_confirm:
                // Ignored while a fade runs. Confirm is made clickable only while at least one tag
                // is selected.
                if (animating)
                    break;
                uploadFavorites(toJsonString(selectedFavorites));
                dismiss();
                break;
            case R.id.btn_refresh:
                // Forced so that the next nine tags are drawn even though a page is already
                // loaded.
                renderTags(true);
                break;
            default:
                // Any other click comes from a tag view whose tag object is its FavoriteInfo; the
                // tap toggles both its membership and its style.
                FavoriteInfo tag = (FavoriteInfo) v.getTag();
                if (selectedFavorites.contains(tag)) {
                    v.setBackgroundResource(R.drawable.dialog_favorite_layoutctor_selector);
                    ((TextView) v).setTextColor(0xff000000);
                    selectedFavorites.remove(tag);
                } else {
                    v.setBackgroundResource(R.drawable.dialog_favorite_layoutctor_tag_selected);
                    ((TextView) v).setTextColor(0xffffffff);
                    selectedFavorites.add(tag);
                }
                // The confirm button's look, label and clickability follow whether the selection
                // is empty.
                if (selectedFavorites.size() == 0) {
                    confirmButton.setBackgroundResource(R.drawable.favorite_layout_confirm_enable);
                    confirmButton.setClickable(false);
                    confirmButton.setTextColor(0xff595959);
                    confirmButton.setText(getContext().getString(R.string.confirm_exit));
                } else {
                    confirmButton.setBackgroundResource(R.drawable.favorite_layout_confirm_selector);
                    confirmButton.setClickable(true);
                    confirmButton.setTextColor(0xffffffff);
                    confirmButton.setText(getContext().getString(R.string.confirm));
                }
                break;
        }
    }

    /**
     * Static, so it needs no dialog instance; empty data sends nothing. On success it clears the
     * favorite key in GGSettings, and on failure it stores the request's upload data there.
     */
    public static void uploadFavorites(String favoriteData) {
        if (!TextUtils.isEmpty(favoriteData)) {
            final FavoriteReqeust reqeust = FavoriteReqeust.createFavoriteRequest(FavoriteReqeust.FavoriteAction.UPLOAD, favoriteData);
            reqeust.request(new BaseRequest.Listener() {
                @Override
                public void onSuccess(Object response) {
                    GGSettings.setFavoriteKey("");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    GGSettings.setFavoriteKey(reqeust.getUploadData());
                }
            });
        }
    }

    @Override
    public void show() {
        // The dialog is made visible first so the fade-in has a window to act on.
        super.show();
        animateVisibility(true);
    }

    @Override
    public void dismiss() {
        // Does not close at once: the real dismiss runs when the fade-out ends or is cancelled,
        // and the listener is told afterwards.
        animateVisibility(false);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a fade runs.
        if (!animating)
            super.onBackPressed();
    }

    /**
     * Animates the alpha of the backdrop and the content panel together between 0 and 1 over 500
     * ms; animating is true from the start until the end or a cancel.
     */
    private void animateVisibility(final boolean visible) {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(500);
        if (visible)
            animator.setFloatValues(0, 1);
        else
            animator.setFloatValues(1, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The panel's alpha is set back to 1 after either fade, so it is not left
                // transparent.
                contentPanel.setAlpha(1);
                if (!visible) {
                    LoadingDialog.super.dismiss();
                    notifyDismissed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                if (!visible) {
                    LoadingDialog.super.dismiss();
                    notifyDismissed();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                rootLayout.setAlpha(alpha);
                contentPanel.setAlpha(alpha);
            }
        });
        animator.start();
        // Each show and each dismiss also records through TaskScheduler that the favorites dialog
        // has been shown.
        TaskScheduler.post(6, new Runnable() {

            @Override
            public void run() {
                GGSettings.setFavoriteShowed(true);

            }
        });

    }

    public void setDismissListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onConfirm on every completed dismissal, whether it came from confirm, an outside tap,
     * back or any other dismiss call.
     */
    protected void notifyDismissed() {
        if (listener != null)
            listener.onConfirm();
    }
}
