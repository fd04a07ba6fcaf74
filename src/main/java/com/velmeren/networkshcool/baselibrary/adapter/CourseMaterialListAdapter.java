/*
 * Binds one course material row with the file name, the file size and an icon chosen from the file
 * extension. Image files load their download path through Glide, and every other type shows a
 * fixed drawable.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.ResourceEntity;

import java.util.List;

public class CourseMaterialListAdapter extends BaseQuickAdapter<ResourceEntity, BaseViewHolder> {

    public CourseMaterialListAdapter(int layoutResId, @Nullable List<ResourceEntity> data) {
        super(layoutResId, data);

    }

    /**
     * Runs for each row as it is bound. Name and size are set only when non-null, so a null value
     * leaves whatever text the recycled view already held.
     */
    @Override
    protected void convert(BaseViewHolder helper, ResourceEntity item) {

        TextView tv_file_name = helper.getView(R.id.tv_file_name);
        TextView tv_file_size = helper.getView(R.id.tv_file_size);
        ImageView img_file_type = helper.getView(R.id.img_file_type);
        
        if (item.getFilename()!=null)
            tv_file_name.setText(item.getFilename());

        if (item.getSize()!= null)
            tv_file_size.setText(item.getSize());

        // Clearing the ImageView cancels any Glide request still pending from the row's earlier
        // use. Without it, a late image could overwrite the fixed icon set below.
        Glide.with(mContext).clear(img_file_type);
        if (item.getFiletype()!=null){
            String fileType = item.getFiletype();
            // Extensions are matched exactly and are case-sensitive, so "JPG" is not an image.
            // Image files load their download path as a thumbnail, with ic_img as placeholder and
            // error image. An unlisted or null type gets ic_unknown (a row shown again keeps no
            // icon of the file it showed before).
            if (fileType.equals("jpg") || fileType.equals("gif") || fileType.equals("jpeg") || fileType.equals("png") || fileType.equals("bmp")) {
                Glide.with(mContext).load(item.getDownloadpath()).placeholder(R.drawable.ic_img).error(R.drawable.ic_img).into(img_file_type);
            } else if (fileType.equals("xls") || fileType.equals("xlsx")) {
                img_file_type.setImageResource(R.drawable.ic_excel);
            } else if (fileType.equals("ppt") || fileType.equals("pptx")) {
                img_file_type.setImageResource(R.drawable.ic_ppt);
            } else if (fileType.equals("doc") || fileType.equals("docx")) {
                img_file_type.setImageResource(R.drawable.ic_word);
            } else if (fileType.equals("txt")) {
                img_file_type.setImageResource(R.drawable.ic_txt);
            } else if (fileType.equals("pdf")) {
                img_file_type.setImageResource(R.drawable.ic_pdf);
            } else if (fileType.equals("mp3")) {
                img_file_type.setImageResource(R.drawable.ic_mp3);
            } else if (fileType.equals("mp4")) {
                img_file_type.setImageResource(R.drawable.ic_mp4);
            } else if (fileType.equals("zip")) {
                img_file_type.setImageResource(R.drawable.ic_zip);
            } else {
                img_file_type.setImageResource(R.drawable.ic_unknown);
            }
        }else {
            img_file_type.setImageResource(R.drawable.ic_unknown);
        }


    }
}
