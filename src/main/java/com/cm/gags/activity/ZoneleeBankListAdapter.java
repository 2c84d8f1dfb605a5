/*
 * Displays a ranking list of users in a RecyclerView, each row showing position, name, level and
 * total score. addItems appends UserInfo entries and refreshes the whole list. onCreateViewHolder
 * inflates a row into BankViewHolder, and onBindViewHolder fills it through bind and then shows a
 * gold, silver or bronze medal for the first three adapter positions. showToast keeps one Toast
 * instance per adapter.
 */
package com.cm.gags.activity;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.request.model_cn.UserInfo;
import com.cm.gags_cn.R;

import java.util.ArrayList;
import java.util.List;

public class ZoneleeBankListAdapter extends RecyclerView.Adapter {
    private List<UserInfo> items;
    Context context;
    Toast toast = null;

    /**
     * Holds the name, score and medal views of one row so binding does not look them up again.
     */
    protected class BankViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView scoreView;
        ImageView medalView;

        BankViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.team_name);
            this.scoreView = (TextView) itemView.findViewById(R.id.team_point);
            this.medalView = (ImageView) itemView.findViewById(R.id.bank_num);
        }

        final void bind(UserInfo info) {
            // Builds HTML text: position, name, then level name in small type, each separated by
            // three non-breaking spaces. Position 4, "Ann", level "Gold" gives
            // "4&nbsp;&nbsp;&nbsp;Ann<small>&nbsp;&nbsp;&nbsp;Gold</small>".
            this.nameView.setText(((StringBuilder) ((StringBuilder) new StringBuilder(String.valueOf(info
                    .getPosition())).append("&nbsp;&nbsp;&nbsp;").append(info.getUserName()))
                    .append("<small>").append("&nbsp;&nbsp;&nbsp;").append(info.getLevelName())
                    .append("</small>")).toString());
            this.scoreView.setText(String.valueOf(info.getTotalScore()));
            // The built string is read back from the view and parsed as HTML so the entities and
            // the small tag render. API 24 and above take the mode flag, and older versions use
            // the single-argument overload.
            if (Build.VERSION.SDK_INT >= 24) {
                this.nameView.setText(Html.fromHtml(this.nameView.getText().toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                this.nameView.setText(Html.fromHtml(this.nameView.getText().toString()));
            }
        }
    }

    public ZoneleeBankListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    // reuses a single toast so repeated messages replace each other
    void showToast(String text) {
        if (this.toast == null) {
            this.toast = Toast.makeText(this.context, text, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(text);
        }
        this.toast.setDuration(Toast.LENGTH_SHORT);
        this.toast.show();
    }

    public final void addItems(List<UserInfo> arrayList) {
        // Appends to the existing rows rather than replacing them, then redraws every row.
        this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored because every row uses the same layout; attachToRoot is false
        // because RecyclerView attaches the row itself.
        return new BankViewHolder(LayoutInflater.from(this.context).inflate(
                R.layout.zonelee_bank_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int i) {
        BankViewHolder holder = (BankViewHolder) viewholder;
        // Medals follow the adapter index, not info.getPosition(), so the first three items in
        // list order get them.
        if (!this.items.isEmpty()) {
            Object obj = this.items.get(i);
            holder.bind((UserInfo) obj);
            if (i == 0) {
                holder.medalView.setVisibility(View.VISIBLE);
                holder.medalView.setImageResource(R.mipmap.gold_medal);
            } else if (i == 1) {
                holder.medalView.setVisibility(View.VISIBLE);
                holder.medalView.setImageResource(R.mipmap.silver_medal);
            } else if (i == 2) {
                holder.medalView.setVisibility(View.VISIBLE);
                holder.medalView.setImageResource(R.mipmap.bronze_medal);
            } else {
                // Hidden explicitly because holders are recycled, and a holder that last showed a
                // medal would otherwise keep it on a lower row.
                holder.medalView.setVisibility(View.GONE);
            }
        }
    }
}
