/*
 * Builds a grid of channel icons from nested LinearLayouts, with the column count chosen from the
 * screen's width-to-height ratio. Rows are filled left to right, and empty placeholders pad the
 * last row so columns keep equal widths. Each icon toggles its channel string in the selected list
 * and reports it to the listener. setChannels drives everything: it adds "pyq" to selected,
 * computes the grid size, then builds the views. It needs a non-null list because calculateLayout
 * reads its size.
 */
package com.cm.gags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cm.gags.R;
import com.cm.gags.util.DensityUtils;
import com.cm.gags.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomGridView extends LinearLayout {

    private int lineCount;
    private int columnCount;

    private List<String> channels;

    private TextSelectListener selectListener;

    /**
     * The list getSelected returns is this same list, so callers see later toggles.
     */
    List<String> selected = new ArrayList<>();

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectListener(TextSelectListener listener) {
        this.selectListener = listener;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
        if (selected != null)
            selected.add("pyq");

        calculateLayout();

        buildLayout();

    }

    /**
     * scale is width divided by height. A 1080x1920 portrait screen gives 0.5625, so 5 columns.
     * 768x1024 gives 0.75, which falls through to the last branch, so 3 columns. 1920x1080 gives
     * about 1.78, so 6 columns.
     */
    private void calculateLayout() {
        float scale = (float) DisplayUtil.getScreenWidth(getContext()) / DisplayUtil.getScreenHeight(getContext());


        if (scale < 0.63) {
            columnCount = 5;
        } else if (scale < 0.75) {
            columnCount = 4 ;
        } else {
            if(scale >= 1.75){
                columnCount = 6;
            } else if (scale >= 1.5) {
                columnCount = 5;
            } else if (scale >= 1.3) {
                columnCount = 4;
            } else {
                columnCount = 3;
            }
        }

        // Rounds up: 7 channels in 5 columns gives 2 lines.
        lineCount = channels.size() % columnCount > 0 ? channels.size() / columnCount + 1 : channels.size() / columnCount;

        Log.i("CustomGridView", "calculateLineColumn(), COLUMN_PER_LINE=" + columnCount + ", LINES_NUM=" + lineCount);

    }

    /**
     * Adds 15 dp of vertical padding and one weighted row per line. Every cell shares weight 1, so
     * columns are equal width. With 7 channels in 5 columns, row 0 holds indices 0 to 4 and row 1
     * holds 5 and 6 plus three empty placeholders.
     */
    private void buildLayout() {
        int dimen = DensityUtils.dip2px(getContext(), 15);
        setPadding(0, dimen, 0, dimen);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params;

        int itemSize = channels == null ? 0 : channels.size();
        // realLine repeats the rounding in calculateLayout, so it matches lineCount for the same
        // list.
        int realLine = itemSize / columnCount;
        int reminder = itemSize % columnCount;
        if (reminder > 0) {
            realLine++;
        }

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        for (int i = 0; i < lineCount; i++) {
            LinearLayout layLineContainer = new LinearLayout(getContext());
            layLineContainer.setLayoutParams(params);
            addView(layLineContainer);

            if (i < realLine) {
                for (int j = 0; j < columnCount; j++) {//列
                    int index = i * columnCount + j;

                    if (index >= itemSize) {
                        LinearLayout lay = new LinearLayout(getContext());
                        lay.setLayoutParams(params);
                        layLineContainer.addView(lay);
                    } else {
                        LinearLayout lay = createChannelView(index, selectListener, getContext());
                        // The container is tagged with the channel name; setChannelIcon also tags
                        // the ImageView, and the click handler reads that tag.
                        lay.setTag(channels.get(index));
                        lay.setLayoutParams(params);
                        layLineContainer.addView(lay);
                    }

                }
            }

        }
    }

    /**
     * Returns a vertical container holding only the icon, centered horizontally. The icon's click
     * handler uses the shared selected list, so state persists across all cells.
     */
    private LinearLayout createChannelView(int index, final TextSelectListener listener, Context context) {
        LinearLayout layChannelContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layChannelContainer.setLayoutParams(params);
        layChannelContainer.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);
        int padding = DensityUtils.dip2px(context, 5);
        int padding2 = DensityUtils.dip2px(context, 2);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        params.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(params);
        setChannelIcon(imageView, channels.get(index));
        layChannelContainer.addView(imageView);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles both list membership and the view's selected state. The listener
                // receives the channel whether it was added or removed.
                if (selected.contains(v.getTag())) {
                    selected.remove(v.getTag());
                    v.setSelected(false);
                }else {
                    selected.add((String) v.getTag());
                    v.setSelected(true);
                }

                if (listener != null)
                    listener.onTextSelected((String) v.getTag());

            }
        });

        return layChannelContainer;
    }

    /**
     * Only "qqzone", "pyq" and "sina" get an image; any other name leaves the icon empty but still
     * tagged and clickable. The initial selected state comes from the selected list, which is why
     * "pyq" starts selected.
     */
    private void setChannelIcon(ImageView icon, String channel) {

        switch (channel) {
            case "qqzone":
                icon.setImageResource(R.drawable.tab_qqzone);
                break;
            case "pyq":
                icon.setImageResource(R.drawable.tab_pyq);
                break;
            case "sina":
                icon.setImageResource(R.drawable.tab_sina);
                break;
        }

        icon.setTag(channel);

        if (selected.contains(channel)) {
            icon.setSelected(true);
        }else
            icon.setSelected(false);
    }

    public List<String> getSelected() {
        return selected;
    }

}
