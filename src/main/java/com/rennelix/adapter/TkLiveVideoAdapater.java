/*
 * Puts real tile views into rows instead of inflating copies. Each row shows its tile's parent
 * view, or the shared whiteboard for the main tile.
 */
package com.rennelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rennelix.ui.holder.VideoItemToMany;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/** The video strip: each row holds a tile; the row of the tile shown in the main view holds the whiteboard. */
public class TkLiveVideoAdapater extends BaseRecyclerViewAdapter<VideoItemToMany> {
    private RelativeLayout whiteBoardView;

    public TkLiveVideoAdapater(Context context, List<VideoItemToMany> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, VideoItemToMany item, int position) {
        ViewGroup row = (ViewGroup) holder.itemView;
        View content = item.isLiveMain() ? whiteBoardView : item.parent;
        // When there is nothing to show, or the content is already in this row, the row is left as
        // it is.
        if (content == null || content.getParent() == row) return;
        row.removeAllViews();
        // A view can have only one parent, so it is taken out of its old row or container before
        // being added.
        if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
        // -1 is MATCH_PARENT, so the content fills the row.
        row.addView(content, new RelativeLayout.LayoutParams(-1, -1));
    }

    public void setWhiteBoardView(RelativeLayout whiteBoardView) {
        this.whiteBoardView = whiteBoardView;
    }

    public View getWhiteBoardView() {
        return whiteBoardView;
    }
}
