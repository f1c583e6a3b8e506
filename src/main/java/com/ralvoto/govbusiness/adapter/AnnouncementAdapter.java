/*
 * Shows AnnouncementBean items as rows inflated from layout_announcement, each showing its title.
 * It reads the item list and the click listener from ListBaseAdapter. Tapping a row passes that
 * row's bean to onListItemClick.
 */
package com.ralvoto.govbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.adapter.holder.AnnouncementViewHolder;
import com.ralvoto.govbusiness.bean.AnnouncementBean;
import com.minevex.zncommonutils.base.ListBaseAdapter;

public class AnnouncementAdapter extends ListBaseAdapter<AnnouncementBean> {

    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent every time a view is created, so it is set before
        // any bind runs.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_announcement, parent, false);
        return new AnnouncementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnnouncementViewHolder viewHolder = (AnnouncementViewHolder) holder;
        AnnouncementBean bean = mDataList.get(position);
        viewHolder.tvTitle.setText(bean.getAnnouncementTitle());

        // The bean is stored as the view's tag, so a click reports the item most recently bound to
        // this recycled row rather than an old position.
        viewHolder.layoutContainer.setTag(bean);
        viewHolder.layoutContainer.setOnClickListener(view -> {
            if (onListItemClick != null) {
                onListItemClick.onItemClick(view.getTag());
            }
        });
    }

    @Override
    public void onDataChange() {
        super.onDataChange();
    }
}
