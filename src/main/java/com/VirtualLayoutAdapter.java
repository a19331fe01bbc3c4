package com;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo feed's list: one row per Block, each Block making and filling its own view.
 */
public class VirtualLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final VirtualLayoutManager layoutManager;
    public final boolean hasConsistentItemType;
    public final List<Block> blocks = new ArrayList<>();

    public VirtualLayoutAdapter(VirtualLayoutManager layoutManager, boolean hasConsistentItemType) {
        this.layoutManager = layoutManager;
        this.hasConsistentItemType = hasConsistentItemType;
    }

    /**
     * A row of the list.
     */
    public abstract static class Block {
        public abstract View createView(ViewGroup parent);

        public abstract void bindView(View view);
    }

    public void setBlocks(List<Block> newBlocks) {
        blocks.clear();
        blocks.addAll(newBlocks);
    }

    public void clear() {
        blocks.clear();
    }

    /**
     * Every row has its own type, so a view is made by its block and reused only by it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(blocks.get(viewType).createView(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        blocks.get(position).bindView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }
}
