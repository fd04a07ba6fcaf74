/*
 * Shows a RecyclerView list of to-do items, where each item is rendered as a normal deal row or as
 * an end-of-list marker. getItemViewType picks the row kind from each entity's type, and
 * onBindViewHolder fills in only the normal rows. Each row's type, state and status choose its tag
 * label, colours, button text and selection icon. Tapping the selection area passes the item id to
 * the shared CallbackListener. Tapping the row body opens a homework, lesson or quiz screen chosen
 * by type and by the stored user identity.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.DealItemInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity2;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StudentTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;

import java.util.List;

public class DealItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


 /**
  * View-type codes returned by getItemViewType. An entity whose type is -1 maps to
  * TYPE_NOMOREDATE, and every other type maps to TYPE_ITEM.
  */
 private final int TYPE_ITEM      = 0;
 private final int TYPE_NOMOREDATE = 1;
    private Context mContext;
    /**
     * Holds the caller's list reference directly, so later changes the caller makes to that list
     * appear here once the adapter is notified.
     */
    public List<DealItemInfoEntity> mlist;
    /**
     * Receives the item id when a row's selection area is tapped.
     */
    private DealGroupAdapter.CallbackListener listener;

    public DealItemAdapter(Context context, List<DealItemInfoEntity> data,DealGroupAdapter.CallbackListener listener) {
        this.mContext = context;
        this.mlist = data;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches wrap the inflated layout in ItemViewHolder. Only the layout resource
        // differs, and rows built from item_no_more_data are never bound.
        if (viewType == TYPE_ITEM){
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_deal_detail,parent,false));
        }
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_no_more_data,parent,false));

    }

    @Override
    public int getItemViewType(int position) {

        // A type of -1 marks the end-of-list entry. For example, a list ending in an entity with
        // type -1 shows that last row with the item_no_more_data layout.
        if (mlist.get(position).getType()==-1){
            return TYPE_NOMOREDATE;
        }else {
            return TYPE_ITEM;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of the end-of-list kind fall through without binding, so they keep whatever their
        // inflated layout shows.
        if (getItemViewType(position) == TYPE_ITEM) {
            ItemViewHolder mholder=(ItemViewHolder)holder;
            DealItemInfoEntity info = mlist.get(position);
            // The divider is hidden only on the final adapter position. For example, with 5 items,
            // position 4 gets GONE and positions 0 to 3 get VISIBLE.
            mholder.v_deal_line.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // Type selects the tag text, the button text and the tag colours: 1 is homework
            // publishing, 2 is homework, 3 is class review, and 4 is a class quiz. Any other value
            // clears both texts.
            if (info.getType()==1){
                mholder.class_des_type.setText(mContext.getString(R.string.mk_pub_hw_tag));
                mholder.tv_to_deal.setText(mContext.getString(R.string.mk_pub_hw_tag));
                mholder.class_des_type.setTextColor(mContext.getColor(R.color.color_36be5e));
                mholder.class_des_type.setBackgroundResource(R.drawable.shape_green_r4);
            }else
            if (info.getType()==2){
                // When the stored user identity is "7", the review label is shown. Otherwise the
                // tag depends on source (1 versus anything else), and the button gets its own
                // label.
                if("7".equals(AppPrefsUtil.getUserIdentity())){
                    mholder.class_des_type.setText(mContext.getString(R.string.mk_hw_review_tag));
                    mholder.tv_to_deal.setText(mContext.getString(R.string.mk_hw_review_tag));
                }else{
                    mholder.class_des_type.setText(info.getSource()==1?mContext.getString(R.string.deal_homework):mContext.getString(R.string.vod_homework));
                    mholder.tv_to_deal.setText(mContext.getString(R.string.deal_zzy_btn));
                }
                mholder.class_des_type.setTextColor(mContext.getResources().getColor(R.color.mk_color_primary));
                mholder.class_des_type.setBackgroundResource(R.drawable.shape_blue_r4);
            }else if (info.getType()==3){
                mholder.class_des_type.setText(mContext.getString(R.string.mk_class_review_tag));
                mholder.tv_to_deal.setText(mContext.getString(R.string.mk_class_review_tag));
                mholder.class_des_type.setTextColor(Color.parseColor("#FC743A"));
                mholder.class_des_type.setBackgroundResource(R.drawable.shape_orange_r4);
            }else if (info.getType()==4){
                // Source 1 picks the post-class quiz label, and any other source picks the
                // on-demand one.
                mholder.class_des_type.setText(mContext.getString(info.getSource()==1?R.string.mk_post_class_quiz:R.string.mk_vod_class_quiz));
                mholder.tv_to_deal.setText(mContext.getString(R.string.mk_go_to_answer));
                mholder.class_des_type.setTextColor(Color.parseColor("#FC743A"));
                mholder.class_des_type.setBackgroundResource(R.drawable.shape_orange_r4);
            }else{
                mholder.class_des_type.setText("");
                mholder.tv_to_deal.setText("");
            }

            // This runs after the type block, so state 1 replaces the button text set above with
            // the completed label, whatever the type.
            if (info.getState()==1){
                mholder.tv_to_deal.setText(mContext.getString(R.string.mk_completed));
                mholder.tv_to_deal.setBackgroundResource(R.drawable.shape_bg_zzywa);
                mholder.tv_to_deal.setTextColor(mContext.getColor(R.color.color_black_45));
            }else{
                mholder.tv_to_deal.setBackgroundResource(R.drawable.shape_bg_zzy);
                mholder.tv_to_deal.setTextColor(mContext.getResources().getColor(R.color.mk_color_primary));
            }
            if(info.getTitle()!=null){
                mholder.class_name.setText(info.getTitle());
            }else{
                mholder.class_name.setText("");
            }
            // Extra may be null here, so both the extra object and its room name are checked
            // before use.
            if (info.getExtra()!=null&&info.getExtra().getRoomname()!=null){
                mholder.room_name.setText(info.getExtra().getRoomname());
            }else{
                mholder.room_name.setText("");
            }
            if (info.getText()!=null){
                mholder.deal_des.setText(info.getText());
                mholder.deal_des.setVisibility(View.VISIBLE);
            }else{
                mholder.deal_des.setVisibility(View.GONE);
            }


            // The room name is shown only for types 2 and 4, even though it was set above for
            // every type.
            mholder.room_name.setVisibility(info.getType()==2||info.getType()==4?View.VISIBLE:View.GONE);
            // Status 1 means the row is selected. It sets the filled icon here and the white row
            // background further down.
            mholder.iv_selected.setImageResource(info.getStatus()==1?R.drawable.deal_list_selected:R.drawable.deal_list_unselected);
            if (info.getDesc()!=null){
                mholder.class_des.setText(info.getDesc());
            }else{
                mholder.class_des.setText("");
            }
            // The lambda captures this row's entity, so the id reported is the one bound at this
            // position.
            mholder.ll_selected.setOnClickListener((v)->{
                listener.onItemDealClick(info.getId());
            });


            mholder.llItemContent.setBackgroundResource(info.getStatus()==1?R.color.white:R.color.color_transparent);
            mholder.llItemContent.setOnClickListener(view -> {
                // Without extra there are no ids to pass on, so the tap does nothing.
                if (info.getExtra()==null){
                    return;
                }

                // The type checks that follow are separate ifs, but an entity has one type, so at
                // most one branch runs. A type-1 item whose stored identity is not "7" opens
                // nothing.
                if(info.getType()==1&&"7".equals(AppPrefsUtil.getUserIdentity())){
                    Intent intent = new Intent(mContext, HomeworkPublishActivity.class);
                    // A nonzero homework_id with a nonzero state opens the detail screen and
                    // returns early. A nonzero homework_id with state 0 edits that homework in the
                    // publish screen.
                    if(info.getExtra().getHomework_id()!=0){
                        if(info.getState()!=0){
                            Intent intent1 = new Intent(mContext,HomeworkDetailActivity.class);
                            intent1.putExtra("homeworkId",""+info.getExtra().getHomework_id());
                            intent1.putExtra("serial",""+info.getExtra().getRoom_id());
                            intent1.putExtra("companyId",""+info.getExtra().getCompany_id());
                            mContext.startActivity(intent1);
                            return;
                        }

                        intent.putExtra("KEY_PARAM1",""+info.getExtra().getHomework_id());
                    }else{
                       // With no homework yet, the publish screen gets a label built from the
                       // start time, formatted with mode 2, then a space and the room name.
                       String date= MKDateUtils.INSTANCE.stampToDate(info.getExtra().getStarttime(),2);
                        intent.putExtra("KEY_PARAM3",date+" "+info.getExtra().getRoomname());

                    }
                    intent.putExtra("KEY_PARAM2",""+info.getExtra().getRoom_id());
                    // This calls getConfig() without a null check, so extra's config must be
                    // present for type-1 items.
                    intent.putExtra("KEY_PARAM4",info.getExtra().getConfig().network_disk);
                    intent.putExtra("companyId",""+info.getExtra().getCompany_id());
                    intent.putExtra("isFromDel",true);
                    // The end time is narrowed to int before it is passed on.
                    intent.putExtra("endtime",(int) info.getExtra().getEndtime());
                    mContext.startActivity(intent);
                }

                if (info.getType()==2){
                    // Identity "7" opens the read-only detail screen. Other users open the writing
                    // screen with their own user id as KEY_PARAM2.
                    if("7".equals(AppPrefsUtil.getUserIdentity())){
                        Intent intent = new Intent(mContext, HomeworkDetailActivity.class);
                        intent.putExtra("homeworkId",""+info.getExtra().getHomework_id());
                        intent.putExtra("serial",""+info.getExtra().getRoom_id());
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, HomeworkWriteActivity2.class);
                        intent.putExtra("KEY_PARAM1",""+info.getExtra().getHomework_id());
                        intent.putExtra("KEY_PARAM2",AppPrefsUtil.getUserId());
                        intent.putExtra("isFromDel",true);
                        mContext.startActivity(intent);
                    }

                }
                if (info.getType()==3){
                    Intent intent = new Intent(mContext, LessonDetailActivity.class);
                    intent.putExtra("serial",""+info.getExtra().getRoom_id());
                    mContext.startActivity(intent);
                }
                if (info.getType()==4){
                    Intent intent = new Intent(mContext, StudentTestDetailActivity.class);
                    // The exam id is passed as a string, and getExam() is expected to be non-null
                    // for type-4 items.
                    intent.putExtra("id", String.valueOf(info.getExtra().getExam().getId()));
                    mContext.startActivity(intent);
                }



            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving 0 rows instead of throwing.
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * Caches the child views of item_deal_detail once per holder so binding avoids repeated
     * lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_to_deal, deal_des, room_name, class_des,class_des_type,class_name;
        public LinearLayout llItemContent,ll_selected;
        public ImageView iv_selected;
        public View v_deal_line;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.tv_to_deal = itemView.findViewById(R.id.tv_to_deal);
            this.deal_des = itemView.findViewById(R.id.deal_des);
            this.room_name = itemView.findViewById(R.id.room_name);
            this.class_des = itemView.findViewById(R.id.class_des);
            this.llItemContent = itemView.findViewById(R.id.llItemContent);
            this.class_des_type = itemView.findViewById(R.id.class_des_type);
            this.class_name = itemView.findViewById(R.id.class_name);
            this.iv_selected = itemView.findViewById(R.id.iv_selected);
            this.ll_selected = itemView.findViewById(R.id.ll_selected);
            this.v_deal_line = itemView.findViewById(R.id.v_deal_line);
        }
    }


    /**
     * Holds the tv_des view looked up from its item layout.
     */
    static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_des;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            this.tv_des = itemView.findViewById(R.id.tv_des);

        }
    }


    /**
     * A callback that hands a LessonInfoEntity to its implementer.
     */
    public interface ClickListener {
        void onClick(LessonInfoEntity info);
    }

}
