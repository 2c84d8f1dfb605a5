/*
 * Lists users grouped into titled sections to pick from, built on SectionBaseAdapter. The base
 * class turns the section count, item counts and view-type hooks given here into list positions.
 * Every user added starts out selected. Tapping a row adds or removes that user in selectedUsers,
 * flips its check icon and passes the new count to the listener. getSelectedUsers returns the
 * field itself, so callers see later taps.
 */
package com.cm.gags.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cm.gags.R;
import com.cm.gags.request.model_cn.PublisherChooseModel;
import com.cm.gags.request.model_cn.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     选择关注粉丝适配器
 * </p>
 */
public class PublisherChooseAdapter extends SectionBaseAdapter {

    private Context context;
    private List<PublisherChooseModel> sections = new ArrayList<>();

    /**
     * Shared by all rows. Each row's check icon is derived from whether its user is in this list.
     */
    List<UserInfo> selectedUsers = new ArrayList<>();
    SelectionCountListener listener;

    public void setListener(SelectionCountListener listener) {
        this.listener = listener;
    }

    public PublisherChooseAdapter(Context context) {
        this.context = context;
    }

    public List<UserInfo> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * True when getItemViewType gives 257, the value getHeaderViewType returns for every section.
     */
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == 257;
    }

    /**
     * Sections are only ever appended. notifyDataSetChanged only schedules a rebind, so rows bound
     * afterwards still see the users added below as checked.
     */
    public void addSections(List<PublisherChooseModel> sections){
        this.sections.addAll(sections);
        notifyDataSetChanged();
        // every user of the new sections starts out selected
        for (PublisherChooseModel model : sections){
            selectedUsers.addAll(model.getVData());
        }
    }

    @Override
    protected int getSectionCount() {
        return sections.size();
    }

    /**
     * A present section model must have a non-null getVData. A null section counts as zero items.
     */
    @Override
    protected int getItemCountInSection(int section) {
        PublisherChooseModel sectionModel = sections.get(section);
        return sectionModel != null ? sectionModel.getVData().size() : 0;
    }

    @Override
    public boolean hasHeader(int section) {
        // Every section gets a header row, whose title comes from the section model.
        return true;
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, int section) {
        PublisherChooseModel sectionModel =  sections.get(section);
        if (sectionModel != null)
            ((SelectionHeadViewHolder) holder).setTitle(sectionModel.getTitle());
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, GridSize section) {
        // The item's position arrives as a GridSize: width is read as the section index and height
        // as the index within that section. Unlike onBindHeader, there is no null check on the
        // section model here.
        PublisherChooseModel  sectionModel = sections.get(section.width);
        UserInfo selectionItemModel = (UserInfo)sectionModel.getVData().get(section.height);
        if (selectionItemModel != null)
            ((PublisherChooseSelectionViewHolder) holder).bind(selectionItemModel);
    }

    /**
     * 513 inflates a user row and 257 a section header, matching getSectionSpan and
     * getHeaderViewType. Any other view type returns a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 513 :
                View selectionView = LayoutInflater.from(context).inflate(R.layout.recommend_subject_detail_item, parent, false);
                holder = new PublisherChooseSelectionViewHolder(context, selectionView);
                break;
            case 257 :
                View headView = LayoutInflater.from(context).inflate(R.layout.like_user_head_item, parent, false);
                holder = new SelectionHeadViewHolder(headView);
                break;

        }
        return holder;
    }

    /**
     * All user rows share the one type 513, whatever their section.
     */
    @Override
    public int getSectionSpan(GridSize section) {
        return 513;
    }

    @Override
    public int getHeaderViewType(int section) {
        return 257;
    }

    public class PublisherChooseSelectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatar;

        private ImageView checkIcon;
        private TextView nameView;
        private TextView signatureView;

        private Context context;

        private UserInfo user;

        /**
         * The avatar and the whole row share this listener, so tapping either one toggles the
         * selection.
         */
        public PublisherChooseSelectionViewHolder(Context context, View itemView) {

            super(itemView);
            this.context = context;
            avatar = (ImageView) itemView.findViewById(R.id.selection_icon);
            checkIcon = (ImageView) itemView.findViewById(R.id.rec_user_select_icon);
            nameView = (TextView) itemView.findViewById(R.id.selection_name);
            signatureView = (TextView) itemView.findViewById(R.id.signature);
            avatar.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(UserInfo selectionItemModel) {
            if (selectionItemModel != null){

                user = selectionItemModel;

                Glide.with(context)
                        .load(selectionItemModel.getImage())
                        .asBitmap()
                        .placeholder(R.drawable.ic_user_avatar)
                        .into(avatar);

                // The icon is set on every bind, so a recycled row shows the selection of its new
                // user.
                if ( selectedUsers.contains(user)){
                    checkIcon.setImageResource(R.drawable.rcmd_icon_check);
                }else {
                    checkIcon.setImageResource(R.drawable.rcmd_icon_uncheck);
                }

                nameView.setText(selectionItemModel.getUserName());
                signatureView.setText(selectionItemModel.getPersonalSingure());

            }
        }

        @Override
        public void onClick(View v) {

            // Only this row's icon is changed; the adapter is not notified. For example, with 5
            // users selected, tapping a checked row reports 4 to the listener.
            if (selectedUsers.contains(user)){
                checkIcon.setImageResource(R.drawable.rcmd_icon_uncheck);
                selectedUsers.remove(user);
            }else {
                checkIcon.setImageResource(R.drawable.rcmd_icon_check);
                selectedUsers.add(user);
            }
            if(listener != null) {
                listener.onSelectedCountChanged(selectedUsers.size());
            }
        }
    }

    /**
     * Header row that shows the section title set in onBindHeader.
     */
    public class SelectionHeadViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public SelectionHeadViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.like_user_item_head_text);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

}
