/*
 * Each cell decodes the asset named by its string from the face folder and shows the bitmap.
 */
package com.rennelix.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.TKLiveUISDK.R;

import java.io.IOException;
import java.io.InputStream;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/** The emoji grid of the input sheet: each cell shows assets/face/NAME. */
public class TkInputEmojiAdapter extends BaseRecyclerViewAdapter<String> {
    public TkInputEmojiAdapter(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, String item, int position) {
        ImageView iv = holder.itemView.findViewById(R.id.tk_emoji_image);
        // try-with-resources closes the asset stream after decoding.
        try (InputStream is = mContext.getAssets().open("face/" + item)) {
            iv.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            // A missing asset clears the image, so a recycled cell does not keep the previous
            // emoji.
            iv.setImageDrawable(null);
        }
    }
}
