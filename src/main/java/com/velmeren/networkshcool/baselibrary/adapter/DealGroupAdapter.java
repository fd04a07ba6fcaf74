/*
 * A RecyclerView adapter that shows groups of deal items. Each group has a header with a title, a
 * count badge and an expand arrow, above a nested list driven by DealItemAdapter. An entry whose
 * type is -1 is drawn as an expired-data footer instead of a group. Tapping a header toggles that
 * group and collapses the group expanded before it, which is tracked by lastType. The adapter
 * reports the expansion and "all" taps through CallbackListener. Group titles depend on whether
 * the stored user identity is "7".
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.entity.DealInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealItemInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

import java.util.List;

public class DealGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_ITEM is the group header row, and TYPE_NOMOREDATE is the expired-data footer row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NOMOREDATE = 1;
    private CallbackListener listener;
    private List<DealInfoEntity> mlist;
    private Context mContext;
    /**
     * Holds the type of the group most recently expanded on bind or tapped, and starts at -1. A
     * header tap uses it to find the group to collapse.
     */
    private int lastType = -1;   //上次展开的分组类型

    /**
     * The list is kept by reference, and expansion is stored by setting flags on its entities.
     */
    public DealGroupAdapter(Context mContext, List<DealInfoEntity> mlist, CallbackListener listener) {
        this.mContext = mContext;
        this.mlist = mlist;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_deal, parent, false));
        } else {
            return new NoMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.expire_data, parent, false));
        }
    }

    /**
     * An entity whose type is -1 becomes the footer, and any other type becomes a group header.
     */
    @Override
    public int getItemViewType(int position) {
        if (mlist.get(position).getType() == -1)
            return TYPE_NOMOREDATE;
        else
            return TYPE_ITEM;

    }

    @SuppressLint({"NotifyDataSetChanged", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            DealInfoEntity info = mlist.get(position);
            // For identity "7", types 1 to 4 map to today, seven days in, seven days out and
            // history. For other identities, type 1 means not expired and type 2 means expired.
            // Any other type leaves the title the recycled holder already had.
            if(MySPUtilsUser.getInstance().getUserIdentity().equals("7")){
                if(info.getType() == 1){
                    vh.tv_deal_title.setText(mContext.getString(R.string.mk_today));
                }else if(info.getType() == 2){
                    vh.tv_deal_title.setText(mContext.getString(R.string.deal_7dayin));
                } else if(info.getType() == 3){
                    vh.tv_deal_title.setText(mContext.getString(R.string.deal_7dayout));
                } else if(info.getType() == 4){
                    vh.tv_deal_title.setText(mContext.getString(R.string.deal_history));
                }
            }else {
                if (info.getType() == 1) {
                    vh.tv_deal_title.setText(mContext.getString(R.string.deal_not_expire));
                }
                else if (info.getType() == 2) {
                    vh.tv_deal_title.setText(mContext.getString(R.string.deal_is_expire));
                }
            }



            // The empty-text background is white when the list holds exactly two entries and the
            // first has no items. Otherwise it is transparent.
            if(mlist.size() == 2 && mlist.get(0).getItemInfolist().isEmpty()) {
                vh.tv_nodata.setBackgroundColor(mContext.getColor(R.color.white));
            }
            else {
                vh.tv_nodata.setBackgroundColor(mContext.getColor(R.color.color_transparent));
            }


            // On a tablet, every row except the first gets a 0 top margin. On a phone, and for the
            // first row, the margin is 12dp.
            RecyclerView.LayoutParams childparams = (RecyclerView.LayoutParams) vh.llItemContent.getLayoutParams();
            if (ScreenUtils.getInstance().isPad(mContext) && position != 0) {
                childparams.topMargin = ScreenUtils.getInstance().dp2px(mContext, 0);
            } else {
                childparams.topMargin = ScreenUtils.getInstance().dp2px(mContext, 12);
            }

            // A new layout manager and a new DealItemAdapter are made on each bind. The nested
            // list reads the entity's own item list, which vh.dealList shares.
            vh.rv_deal_list.setLayoutManager(new LinearLayoutManager(mContext));
            vh.dealList = info.getItemInfolist();
            vh.dealItemAdapter = new DealItemAdapter(mContext, vh.dealList, listener);

            vh.rv_deal_list.setAdapter(vh.dealItemAdapter);

            // An expanded entity found during bind becomes lastType, so a later tap on another
            // header can find it and collapse it.
            if(info.isExpand()) {
                lastType = info.getType() ;
            }

            // The "all" link shows only for an expanded group with a pending count above 0. The
            // empty text shows only for an expanded group whose nested adapter has no rows.
            vh.tv_deal_all.setVisibility(info.isExpand() && info.getToDealNum() > 0 ? View.VISIBLE : View.GONE);
            vh.rv_deal_list.setVisibility(info.isExpand() ? View.VISIBLE : View.GONE);
            vh.tv_nodata.setVisibility(info.isExpand() && vh.dealItemAdapter.getItemCount() == 0 ? View.VISIBLE :View.GONE);
            vh.iv_deal_expand.setImageResource(info.isExpand() ? R.drawable.deal_expand : R.drawable.deal_unexpand);

            // The badge shows the pending count and is hidden when the count is 0.
            vh.tv_deal_num.setText(info.getToDealNum() + "");
            vh.tv_deal_num.setVisibility(info.getToDealNum() == 0 ? View.GONE : View.VISIBLE);

            PublicPracticalMethodFromJAVA.getInstance()
                    .setDynamicShapeRECTANGLE(TKBaseApplication.myApplication.getApplicationContext(), vh.tv_deal_num,
                            mContext.getResources().getDimensionPixelSize(R.dimen.dimen_20x), -1, "", "#E55E67");

            // Hands the tapped group and its holder to the listener, if one is set.
            vh.tv_deal_all.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAlldealClick(info, vh);

                }

            });

            // When the tapped group is not lastType, the first entity with type lastType is
            // collapsed and every row is rebound. That rebind runs after this handler returns, so
            // it sees the toggle below. For example, with group 1 open, tapping group 2 closes 1,
            // opens 2, fires onExpandClick and sets lastType to 2. Tapping 2 again only collapses
            // it.
            vh.llItemContent.setOnClickListener(v -> {
                //如果上次点击的和这次的不一样 是需要关闭上次点开的列表的
                if(info.getType() != lastType) {
                    for (int i = 0; i < mlist.size(); i++) {
                        if(lastType == mlist.get(i).getType()) {
                            mlist.get(i).setExpand(false);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // The header's own views are updated directly, so the tap shows at once without
                // waiting for the rebind.
                info.setExpand(!info.isExpand());

                vh.tv_deal_all.setVisibility(info.isExpand() && info.getToDealNum() > 0 ? View.VISIBLE : View.GONE);
                vh.rv_deal_list.setVisibility(info.isExpand() ? View.VISIBLE : View.GONE);
                vh.tv_nodata.setVisibility(info.isExpand() && info.getItemInfolist().isEmpty() ? View.VISIBLE : View.GONE);
                vh.iv_deal_expand.setImageResource(info.isExpand() ? R.drawable.deal_expand : R.drawable.deal_unexpand);

                // The listener is told only when the group opens, never when it closes.
                if(listener != null && info.isExpand()) {
                    listener.onExpandClick(info,vh);
                }

                // lastType is set even when the tap collapsed the group, so after closing group 2
                // it still holds 2.
                lastType = info.getType();
            });
            // Tablets use the lessonitembg_noyinying background, while phones use plain white.
            if(ScreenUtils.getInstance().isPad(mContext)){
                vh.llItemContent.setBackgroundResource(R.drawable.lessonitembg_noyinying);
            }else {
                vh.llItemContent.setBackgroundColor(mContext.getColor(R.color.white));
            }
            // With exactly two entries the top_ll view is hidden. If the second entry also has no
            // items, the content background is set to white, replacing the one chosen above.
            if(mlist.size() == 2){
                vh.top_ll.setVisibility(View.GONE);
                if(mlist.get(1).getItemInfolist().size() == 0)
                    vh.llItemContent.setBackgroundResource(R.color.white);
            }


        }
        else {
            // The footer shows the expire_data text at 12sp, hides its image and uses a
            // color_f9f9f9 background.
            NoMoreViewHolder vh = (NoMoreViewHolder) holder;
            vh.tv_des.setText(mContext.getString(R.string.expire_data));
            vh.tv_des.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            vh.iv_nodata.setVisibility(View.GONE);
            vh.rootEmptyLy.setBackgroundResource(R.color.color_f9f9f9);
            vh.rootEmptyLy.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return mlist == null ? 0 : mlist.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_deal_expand;
        public TextView tv_deal_title;
        public TextView tv_deal_num;
        public LinearLayout top_ll;
        public TextView tv_deal_all;
        public LinearLayout llItemContent;
        public RecyclerView rv_deal_list;
        /**
         * Replaced on every bind, so it always belongs to the group this holder shows at the
         * moment.
         */
        public DealItemAdapter dealItemAdapter;
        public List<DealItemInfoEntity> dealList;

        public TextView tv_nodata;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_deal_expand = itemView.findViewById(R.id.iv_deal_expand);
            tv_deal_title = itemView.findViewById(R.id.tv_deal_title);
            tv_deal_num = itemView.findViewById(R.id.tv_deal_num);
            tv_deal_all = itemView.findViewById(R.id.tv_deal_all);
            llItemContent = itemView.findViewById(R.id.llItemContent);
            rv_deal_list = itemView.findViewById(R.id.rv_deal_list);
            top_ll = itemView.findViewById(R.id.top_ll);
            tv_nodata = itemView.findViewById(R.id.tv_empty);


        }
    }

    public static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_des;
        public LinearLayout rootEmptyLy;
        public ImageView iv_nodata;

        public NoMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_des = itemView.findViewById(R.id.tv_des);
            iv_nodata = itemView.findViewById(R.id.iv_nodata);
            rootEmptyLy = itemView.findViewById(R.id.rootEmptyLy);

        }
    }

    /**
     * The same listener is handed to every nested DealItemAdapter, which is where onItemDealClick
     * can be called from.
     */
    public interface CallbackListener {
        void onItemDealClick(int id);

        /**
         * Called when the "all" link of an expanded group with pending items is tapped.
         */
        void onAlldealClick(DealInfoEntity bean, ItemViewHolder holder);
        /**
         * Called after a header tap has expanded a group.
         */
        void onExpandClick (DealInfoEntity bean, ItemViewHolder holder);
    }

}
