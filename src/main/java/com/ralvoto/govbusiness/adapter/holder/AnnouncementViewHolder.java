/*
 * Caches a row's container and title view, looked up once by id when the holder is built so that
 * binding never searches the view tree again.
 */
package com.ralvoto.govbusiness.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvoto.govbusiness.R;

public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout layoutContainer;

    public TextView tvTitle;

    public AnnouncementViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if the id is absent from the inflated layout.
        layoutContainer = itemView.findViewById(R.id.layout_container);
        tvTitle = itemView.findViewById(R.id.tv_announcement_title);
    }
}
