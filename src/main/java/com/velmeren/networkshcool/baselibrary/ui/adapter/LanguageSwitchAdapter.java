/*
 * Binds each LanguageEnum to a row with its name and description, and shows the tick image only on
 * the row whose locale matches the app language that MultiLanguageUtil reports. Inflation and list
 * handling come from BaseRecyclerViewAdapter.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LanguageEnum;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;

import java.util.List;

public class LanguageSwitchAdapter extends BaseRecyclerViewAdapter<LanguageEnum> {


    public LanguageSwitchAdapter(Context context, List<LanguageEnum> dataList,int layoutId) {
        super(context, dataList,layoutId);
    }



    @Override
    protected void onBindData(RecyclerViewHolder holder, LanguageEnum bean, int position) {
        holder.getTextView(R.id.tv_name).setText(bean.getLangName());
        holder.getTextView(R.id.tv_namedescription).setText(bean.getLangDesc());
        holder.getImageView(R.id.iv_selected).setBackgroundColor(Color.parseColor(VariableConfig.color_button_selected));
        // Read again on every bind, so refreshing the list after a language change moves the tick
        // to the new row.
        String localeStr = MultiLanguageUtil.getInstance().getAppLanguage(mContext);
        int visibiable = View.GONE;
        // Only the row's locale is lower-cased, so localeStr must already be lower case to match;
        // a locale printing as zh_CN is compared as zh_cn.
        if (TextUtils.equals(bean.getLocale().toString().toLowerCase(),localeStr) ) {
            visibiable = View.VISIBLE;
        }
        holder.getImageView(R.id.iv_selected).setVisibility(visibiable);

    }




}
