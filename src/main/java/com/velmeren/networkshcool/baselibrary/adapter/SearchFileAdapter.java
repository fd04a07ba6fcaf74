/*
 * Fills each row from a SearchFileEntity: name, size and time text, plus a selection image whose
 * drawable follows isSelect.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.SearchFileEntity;

import java.util.List;

public class SearchFileAdapter extends BaseQuickAdapter<SearchFileEntity, BaseViewHolder> {

    public SearchFileAdapter(List<SearchFileEntity> data) {
        // Every row inflates item_search_file, so the ids used in convert must exist in that
        // layout.
        super(R.layout.item_search_file, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, SearchFileEntity item) {
        if (null == item)
            return;

        helper.setText(R.id.tv_name, item.getFileName());
        helper.setText(R.id.tv_size, item.getFileSize());
        helper.setText(R.id.tv_time, item.getTime());
        // Both branches set a drawable, so a recycled row never keeps the previous item's
        // selection image.
        if(item.isSelect()){
            helper.getView(R.id.img_select).setBackgroundResource(R.drawable.reward_selection_ok);
        }else{
            helper.getView(R.id.img_select).setBackgroundResource(R.drawable.reward_selection_no);
        }

    }
}
