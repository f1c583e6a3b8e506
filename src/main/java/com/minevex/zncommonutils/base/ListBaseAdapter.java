package com.minevex.zncommonutils.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list; subclasses create and bind the holders.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null; setDataList replaces its contents.
     */
    protected List<T> mDataList = new ArrayList<>();

    protected OnListItemClick onListItemClick;

    public interface OnListItemClick {
        void onItemClick(Object bean);
    }

    public void setOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    /**
     * Replaces the items (null leaves the list empty), then calls onDataChange.
     */
    public void setDataList(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        onDataChange();
    }

    public void onDataChange() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
