package com.rennelix.viewutils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat lists show TkLiveSession.chatList, which the room events change before the adapter
 * hears of it; a layout pass that meets the list in between is skipped instead of crashing.
 */
public class CusLinearLayoutManager extends LinearLayoutManager {

    public CusLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
