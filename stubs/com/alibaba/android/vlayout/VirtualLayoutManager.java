// Stand-in for vlayout's VirtualLayoutManager (the registry's vlayout is built on the support
// RecyclerView, the app uses androidx): a vertical LinearLayoutManager. The two tuning calls change
// nothing.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VirtualLayoutManager extends LinearLayoutManager {
    public VirtualLayoutManager(Context context) {
        super(context);
    }

    public void setRecycleOffset(int offset) {
    }

    public void runAdjustLayout() {
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
