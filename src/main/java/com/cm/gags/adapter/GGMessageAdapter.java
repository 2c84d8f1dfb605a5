/*
 * Lists messages in a RecyclerView through SectionBaseAdapter, keeping them in a read list and an
 * unread list that are addressed by section. A GridSize position picks the list by its width and
 * the index by its height, and getSectionCount returns 1, so only section 0, the read list, is
 * counted. The view type of each message comes from MessageViewFactory, which also creates the
 * holders, and every bind sends a show report for its message.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cm.gags.message.MessageViewFactory;
import com.cm.gags.report.MessageContentShowReport;
import com.cm.gags.report.ReportMan;
import com.cm.gags.request.model_cn.GGMessageModel;

import java.util.ArrayList;
import java.util.List;

public class GGMessageAdapter extends SectionBaseAdapter {
    private List<GGMessageModel> readMessages = new ArrayList<>();
    private List<GGMessageModel> unreadMessages = new ArrayList<>();
    private MessageViewFactory viewHolderFactory = new MessageViewFactory();
    private Context context;


    public GGMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the read list and refreshes every row.
     */
    public void addMessages(List<GGMessageModel> messageModels) {
        readMessages.addAll(messageModels);
        notifyDataSetChanged();
    }

    public void setMessages(List<GGMessageModel> messageModels, boolean removeAll) {
        // With removeAll false this behaves the same as addMessages.
        if (removeAll) {
            readMessages.clear();
        }
        readMessages.addAll(messageModels);
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return 1;
    }

    @Override
    protected int getItemCountInSection(int section) {
        int count = 0;
        switch (section) {
            case 0:
                count = readMessages.size();
                break;
            case 1:
                count = unreadMessages.size();
                break;
        }
        return count;
    }

    @Override
    public boolean hasHeader(int section) {
        return super.hasHeader(section);
    }

    @Override
    public int getSectionSpan(GridSize position) {
        GGMessageModel model = null;
        // width selects the section list and height the index within it; for example, width 0 and
        // height 3 give the fourth read message.
        switch (position.width) {
            case 0:
                model = readMessages.get(position.height);
                break;
            case 1:
                model = unreadMessages.get(position.height);
                break;
        }
        // Returns the factory's view type for the model, the same value used to create its holder.
        int viewType = viewHolderFactory.getViewType(model);
        return viewType;
    }

    private void reportShow(GGMessageModel model) {
        if (model != null) {
            ReportMan.getInstance().report(MessageContentShowReport.createClickReport(model.getID(), model.getCPack(), String.valueOf(model.getType())));
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, GridSize position) {
        bindMessage((MessageBaseViewHolder) holder, position);
    }

    public void bindMessage(MessageBaseViewHolder holder, GridSize position) {
        GGMessageModel model = null;
        switch (position.width) {
            case 0:
                model = readMessages.get(position.height);
                break;
            case 1:
                model = unreadMessages.get(position.height);
                break;
        }
        holder.bind(model);
        // The report is sent on every bind, so a message scrolled back into view is reported
        // again.
        reportShow(model);
    }

    public MessageBaseViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        return viewHolderFactory.createViewHolder(context, parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }
}
