/*
 * Feeds a RecyclerView with courseware entries and marks the selected one. isShowPhone, set only
 * by the constructor, picks the phone or tablet item layout and decides which background views the
 * holder looks up. isShowPic switches items between thumbnail and text display. Selection lives in
 * each entry's select flag, while currentSelectIndex remembers the last selected entry seen during
 * binding, so a tap can report the previous selection to the ClickListener. setSelect and
 * setShowPic change state from outside and rebind every row.
 */
package com.obnovex.cloudplayer.corelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.customview.RoundImageView;
import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;

import java.util.List;

public class CoursewareListAdapter extends RecyclerView.Adapter<CoursewareListAdapter.ViewHolder> {

    private Context mContext;
    private List<CourseWareEntity> mlist;
    private ClickListener clicklistener; // 点击监听事件
    /**
     * Updated whenever a selected entry is bound and on each tap. It starts at 0, so until a
     * selected entry is bound, the first entry counts as the previous one.
     */
    private int currentSelectIndex = 0;
    private boolean isShowPic = false;                 //是否显示缩略图
    private boolean isShowPhone = false;
    /**
     * While true, a tap only shows a toast and changes no selection.
     */
    private boolean isEncode = false;

    //------------------------------------------------------------------- 构造函数
    public CoursewareListAdapter(Context context, List<CourseWareEntity> list) {
        this.mContext = context;
        this.mlist = list;
    }

    public CoursewareListAdapter(Context context, List<CourseWareEntity> list, ClickListener clicklistener) {
        this.mContext = context;
        this.mlist = list;
        this.clicklistener = clicklistener;
    }

    /**
     * Only this constructor can turn on the phone layout; the other two keep the tablet layout.
     */
    public CoursewareListAdapter(Context context, List<CourseWareEntity> list, ClickListener clicklistener, boolean isShowPhone) {
        this.mContext = context;
        this.mlist = list;
        this.clicklistener = clicklistener;
        this.isShowPhone = isShowPhone;
    }

    //--------------------------------------------------------------------加载布局
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (isShowPhone) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_course_phone, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_course, parent, false));
        }
    }

    //------------------------------------------------------------------绑定布局
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CourseWareEntity bean = mlist.get(position);

        if (isShowPhone) {
            // Phone items switch between a text block and a picture block. Tablet items show the
            // thumbnail container and hide the title, or the reverse.
            if (isShowPic) {
                holder.phone_text_bg.setVisibility(View.GONE);
                holder.phone_pic_bg.setVisibility(View.VISIBLE);
            } else {
                holder.phone_text_bg.setVisibility(View.VISIBLE);
                holder.phone_pic_bg.setVisibility(View.GONE);
            }
        } else {
            if (isShowPic) {
                holder.pad_pic_bg.setVisibility(View.VISIBLE);
                holder.tv_title.setVisibility(View.GONE);
            } else {
                holder.pad_pic_bg.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.VISIBLE);
            }
        }

        // The thumbnail loads in both modes, even when its container is hidden.
        Glide.with(mContext).load(bean.getUrl()).into(holder.img_course);

        holder.tv_title.setText(bean.getTitle());

        if (isShowPhone) {
            if (bean.isSelect()) {
                // A selected entry gets the framed background and the indicator colour on its
                // title, and becomes currentSelectIndex. Other entries lose the background and go
                // back to the normal title colour.
                holder.phone_pic_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_course_phone_bg));
                holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorIndicator));
                currentSelectIndex = position;
            } else {
                holder.phone_pic_bg.setBackground(null);
                holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.video_title));
            }
        } else {
            if (bean.isSelect()) {
                holder.pad_pic_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_course_pad_bg));
                holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorIndicator));
                currentSelectIndex = position;
            } else {
                holder.pad_pic_bg.setBackground(null);
                holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.design_default_color_background));
            }
        }

        if (null != clicklistener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEncode) {
                        Toast.makeText(mContext, mContext.getString(R.string.codetiops), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Clears every flag, then reports (tapped, previous) only when the selection
                    // moves. Example: with entry 2 selected, tapping entry 5 calls onClick(entry
                    // 5, entry 2) and marks 5. Tapping 2 again skips the callback but still
                    // re-marks it and rebinds.
                    int beforeindex;
                    if (mlist != null && mlist.size() > 0) {
                        for (int i = 0; i < mlist.size(); i++) {
                            mlist.get(i).setSelect(false);
                        }
                    }
                    beforeindex = currentSelectIndex;
                    currentSelectIndex = position;
                    if (beforeindex != currentSelectIndex) {
                        clicklistener.onClick(bean, mlist.get(beforeindex));
                    }
                    mlist.get(currentSelectIndex).setSelect(true);
                    notifyDataSetChanged();
                }
            });
        }

    }

    //---------------------------------------------------------------- 绑定内容数目
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mlist == null ? 0 : mlist.size();
    }

    //--------------------------------------------------------------- ViewHolder
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private RoundImageView img_course;
        private LinearLayout pad_pic_bg;

        private LinearLayout phone_text_bg;
        private LinearLayout phone_pic_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.txt_course);
            img_course = (RoundImageView) itemView.findViewById(R.id.img_course);
            pad_pic_bg = (LinearLayout)itemView.findViewById(R.id.coursell);

            // These views exist only in phone mode. In tablet mode they stay null and are only
            // used inside isShowPhone branches.
            if (isShowPhone) {
                phone_text_bg = (LinearLayout)itemView.findViewById(R.id.text_ll);
                phone_pic_bg = (LinearLayout)itemView.findViewById(R.id.pic_ll);
            }
        }
    }

    /***
     * 获取列表
     */
    public List<CourseWareEntity> getListInfo() {
        return mlist;
    }

    /**
     * Needs a non-null list and a valid position. currentSelectIndex updates once the rebind
     * reaches the newly selected entry.
     */
    public  void setSelect(int position){
        for (int i = 0; i <mlist.size() ; i++) {
            mlist.get(i).setSelect(false);
        }
        mlist.get(position).setSelect(true);
        notifyDataSetChanged();
    }

    /***
     * 点击监听事件
     */
    public interface ClickListener {
        /**
         * Gets the newly tapped entry first and the previously selected one second.
         */
        void onClick(CourseWareEntity bean, CourseWareEntity pervious);
    }

    /**
     * Rebinds every row so the display mode changes at once. setIsEncode needs no rebind because
     * isEncode is only read when an item is tapped.
     */
    public void setShowPic(boolean isShowPic) {
        this.isShowPic = isShowPic;
        notifyDataSetChanged();
    }
    public void setIsEncode(boolean isEncode){
        this.isEncode = isEncode;
    }
}
