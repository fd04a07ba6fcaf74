/*
 * Binds ShareDoc search results into RecyclerView rows and handles taps on them. Each row gets its
 * name with the first match of the search key tinted, a type label, an "in use" tag, a thumbnail,
 * a conversion state and a "more" button. onBindData runs these steps in a fixed order, and the
 * conversion step reads the visibility of the in-use tag set just before it, so that order must be
 * kept. Callers set localFileId, hasUsedFileId, usedFileId, selectedType, isSecondaryPage and
 * searchKey, and binding reads them. File taps either toggle playback of the current media or pass
 * the document to the use-course listener, while folder taps go to the base item listener.
 */
package com.zalnotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmeno.bean.ShareDoc;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.talmeno.tools.VersionJudgeUtil;
import com.talmeno.utils.TKLog;
import com.zalnotra.R;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.tools.RoundBitmapTransformation;
import com.zalnotra.tools.TKToast;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.dialog.CourseDialog;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 搜索课件的adapter */
public class SearchCourseAdapter extends BaseRecyclerViewAdapter<ShareDoc> {
    /**
     * "-1" means no media file is selected, and setLocalFileId skips its lookup for that value.
     * The constructor replaces it with the current media doc's id when one exists, and media taps
     * overwrite it too.
     */
    private String localFileId = "-1";
    /**
     * Only the Boolean under "pause" is read, when a tap lands on the current media. While this
     * map is null, that tap switches media instead of toggling playback.
     */
    private Map<String, Object> shareMediaAttrs;
    private CourseDialog.OnUpdateUseUiListener useCourseListener;
    private Bitmap whiteBroadBitmap;
    private int selectedType;
    private String searchKey;
    /**
     * When true, the in-use check matches only the current file doc or the current media, and
     * folders are never tagged.
     */
    private boolean hasUsedFileId;
    /**
     * When non-empty and hasUsedFileId is false, only the folder with exactly this id is tagged in
     * use.
     */
    private String usedFileId;
    /**
     * When true and selectedType is 0, every row hides its "more" button.
     */
    private boolean isSecondaryPage = false;
    /**
     * Built once and applied only to thumbnails of docs whose fileprop is 2. It gives the default
     * course image as placeholder and error image, plus a center crop and rounded corners.
     */
    private final RequestOptions glideOptions;
    /**
     * Compared against getConverStatus(). setupConvertStateAndMoreButton treats 0 as success and 1
     * as processing, and any other value, 2 included, as failure.
     */
    private static final int CONVERT_STATUS_SUCCESS = 0;
    private static final int CONVERT_STATUS_PROCESSING = 1;
    private static final int CONVERT_STATUS_FAILED = 2;

    public SearchCourseAdapter(Context context, List<ShareDoc> dataList, int layoutId) {
        super(context, new ArrayList<>(), layoutId);
        // A null dataList leaves the adapter empty rather than throwing.
        if (dataList != null) {
            mData.addAll(dataList);
        }
        if (WhiteBoardManager.getInstance().getCurrentMediaDoc() != null) {
            localFileId = WhiteBoardManager.getInstance().getCurrentMediaDoc().getFileid();
        }
        glideOptions = new RequestOptions()
                .placeholder(R.drawable.tk_course_pre_default)
                .error(R.drawable.tk_course_pre_default)
                .transforms(new CenterCrop(), new RoundBitmapTransformation(4, 4));
    }

    public void setSecondaryPage(boolean secondaryPage) {
        isSecondaryPage = secondaryPage;
    }

    /**
     * Replaces every row and redraws the whole list. A null argument just clears it.
     */
    public void setDataList(List<? extends ShareDoc> shareDocList) {
        mData.clear();
        if (shareDocList != null) {
            mData.addAll(shareDocList);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list changes nothing and triggers no redraw.
     */
    public void appendDataList(List<? extends ShareDoc> shareDocs) {
        if (shareDocs != null && !shareDocs.isEmpty()) {
            mData.addAll(shareDocs);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so edits made through it show only after a notify call.
     */
    public List<ShareDoc> getDataList() {
        return mData;
    }

    public void setUsedFileId(boolean isUsedFileId, String usedFileId) {
        hasUsedFileId = isUsedFileId;
        this.usedFileId = usedFileId;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public void setSearchKey(String shereKey) {
        searchKey = shereKey;
    }

    public void setOnUpdateUseUiListener(CourseDialog.OnUpdateUseUiListener onUseCourseListener) {
        useCourseListener = onUseCourseListener;
    }

    public void setShareMediaAttrs(Map<String, Object> shareMediaAttrs) {
        this.shareMediaAttrs = shareMediaAttrs;
    }

    public void setLocalFileId(String currentfileId) {
        // Any value other than "-1" triggers the search. The first entry whose fileid equals it
        // becomes the current media doc before the id is stored.
        if (!"-1".equals(currentfileId)) {
            for (ShareDoc sd : mData) {
                if (sd != null && TextUtils.equals(sd.getFileid(), currentfileId)) {
                    WhiteBoardManager.getInstance().setCurrentMediaDoc(sd);
                    break;
                }
            }
        }
        // The id is stored even when no row matched, and the full redraw makes the in-use tags
        // follow the new value.
        localFileId = currentfileId;
        notifyDataSetChanged();
    }

    public String getLocalFileId() {
        return localFileId;
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, ShareDoc shareDoc, int position) {
        // 设置默认图片
        holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_pre_default);
        // Recycled rows keep the previous row's image and scale type, so both are reset before the
        // later steps may replace them.
        holder.getImageView(R.id.tk_iv_course_pre).setScaleType(ImageView.ScaleType.FIT_XY);
        holder.getTextView(R.id.tk_tv_file_size).setVisibility(View.GONE);

        // 设置课件名称（高亮搜索关键字）
        String fileName = shareDoc.isFile() ? shareDoc.getFilename() : shareDoc.getTitle();
        holder.getTextView(R.id.tk_tv_course_name).setText(buildHighlightedName(fileName));

        // 设置文件类型标签
        setupFileTypeLabel(holder, shareDoc);

        // 设置已使用状态
        setupInUseState(holder, shareDoc);

        // 加载预览图片
        loadPreviewImage(holder, shareDoc);

        // 设置转换状态和更多按钮
        setupConvertStateAndMoreButton(holder, shareDoc);

        // 设置点击事件
        setupItemClickListener(holder, shareDoc);
    }

    /** 构建高亮显示的课件名称 */
    private SpannableString buildHighlightedName(String fileName) {
        // Matching is case-sensitive and only the first occurrence is tinted. For example, key
        // "ab" in "xabyab" colors characters 1 to 3 only.
        if (TextUtils.isEmpty(searchKey) || !fileName.contains(searchKey)) {
            return new SpannableString(fileName);
        }

        SpannableString spannableString = new SpannableString(fileName);
        int startIndex = fileName.indexOf(searchKey);
        int endIndex = startIndex + searchKey.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.tk_course_state));
        spannableString.setSpan(colorSpan, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /** 设置文件类型标签 */
    private void setupFileTypeLabel(RecyclerViewHolder holder, ShareDoc shareDoc) {
        TextView tvCourseType = holder.getTextView(R.id.tk_tv_course_type);
        // The label is hidden for missing docs or an empty type, and otherwise shown upper-cased,
        // so "pdf" becomes "PDF". Docs with fileprop 4 later get their text replaced by "TEST".
        boolean showType = !shareDoc.isNotExists() 
                && !TextUtils.isEmpty(shareDoc.getFiletype()) 
                && !TextUtils.isEmpty(shareDoc.getFiletype().toUpperCase());
        
        tvCourseType.setVisibility(showType ? View.VISIBLE : View.GONE);
        
        if (showType) {
            tvCourseType.setText(shareDoc.getFiletype().toUpperCase());
        }
    }

    /** 判断文档是否正在使用 */
    private boolean isDocInUse(ShareDoc shareDoc) {
        // A file is in use when its id matches the current file doc, or when it is media and its
        // id matches localFileId.
        if (shareDoc.isFile()) {
            // 文件类型：检查是否为当前文档或当前媒体文档
            boolean isCurrentFile = TextUtils.equals(shareDoc.getFileid(), 
                    WhiteBoardManager.getInstance().getCurrentFileDoc().getFileid());
            boolean isCurrentMedia = shareDoc.getIsMedia() && 
                    TextUtils.equals(shareDoc.getFileid(), localFileId);
            return isCurrentFile || isCurrentMedia;
        } else {
            // 文件夹类型
            if (hasUsedFileId) {
                return false;
            }
            if (!TextUtils.isEmpty(usedFileId)) {
                return shareDoc.getFileid().equals(usedFileId);
            }
            ArrayList<String> fileFolderIdList = WhiteBoardManager.getInstance().getFileFolderIdList();
            return fileFolderIdList != null && fileFolderIdList.contains(shareDoc.getFileid());
        }
    }

    /** 设置已使用状态 */
    private void setupInUseState(RecyclerViewHolder holder, ShareDoc shareDoc) {
        TextView tvCourseState = holder.getTextView(R.id.tk_tv_course_state);
        
        // Patrol and parent users never see the tag. Because the conversion step reads this tag's
        // visibility, their rows always follow the conversion state.
        if (TKUserUtil.mySelf_isPatrolAndParent()) {
            tvCourseState.setVisibility(View.GONE);
            return;
        }
        
        // With hasUsedFileId set, the media check applies to any doc, not only files, and folders
        // can be tagged only through it.
        boolean isInUse = hasUsedFileId 
                ? (shareDoc.isFile() && TextUtils.equals(shareDoc.getFileid(), 
                        WhiteBoardManager.getInstance().getCurrentFileDoc().getFileid()))
                        || (shareDoc.getIsMedia() && TextUtils.equals(shareDoc.getFileid(), localFileId))
                : isDocInUse(shareDoc);
        
        if (isInUse) {
            tvCourseState.setVisibility(View.VISIBLE);
            tvCourseState.setText(R.string.tk_tv_course_inuse);
            tvCourseState.setBackgroundColor(Color.TRANSPARENT);
            tvCourseState.setTextColor(mContext.getResources().getColor(R.color.tk_course_state));
        } else {
            tvCourseState.setVisibility(View.GONE);
        }
    }

    /** 根据文件类型加载预览图片 */
    private void loadPreviewImage(RecyclerViewHolder holder, ShareDoc shareDoc) {
        ImageView imageView = holder.getImageView(R.id.tk_iv_course_pre);
        
        // Folders get the folder icon and never start an image load.
        if (!shareDoc.isFile()) {
            imageView.setImageResource(R.drawable.tk_cloud_disk_folder);
            return;
        }
        
        // A null type becomes "", which lands in the document branch.
        String fileType = shareDoc.getFiletype() != null ? shareDoc.getFiletype() : "";
        
        // File types are matched case-sensitively, so "MP4" falls through to the document branch.
        // "wav" shares the mp3 icon.
        switch (fileType) {
            case "mp4":
            case "wmv":
                loadVideoThumbnail(holder, shareDoc);
                break;
            case "wav":
            case "mp3":
                imageView.setImageResource(R.drawable.tk_course_mp3);
                break;
            case "zip":
                imageView.setImageResource(R.drawable.tk_course_zip);
                break;
            default:
                loadDocumentThumbnail(holder, shareDoc);
                break;
        }
    }

    /** 加载视频缩略图 */
    private void loadVideoThumbnail(RecyclerViewHolder holder, ShareDoc shareDoc) {
        // The thumbnail loads only if swfpath has a dot, the activity is alive, status is 1 and
        // conversion succeeded. Otherwise the default image set in onBindData stays. mContext must
        // be a TKBaseActivity, or the cast throws.
        if (shareDoc.getSwfpath().contains(".") 
                && !((TKBaseActivity) mContext).isDestroyed() 
                && shareDoc.getStatus() == 1
                && shareDoc.getConverStatus() == CONVERT_STATUS_SUCCESS) {
            String[] split = shareDoc.getSwfpath().split("\\.");
            String coursePath = "https://" 
                    + SharePadMgr.getInstance().getDocServerAddr()
                    + split[0] + "-1.jpg"
                    + (TextUtils.isEmpty(shareDoc.getTailor()) 
                            ? "?imageMogr2/gravity/center/crop/276x160" 
                            : "?" + shareDoc.getTailor());
            // Unlike the fileprop 2 path, no glideOptions are applied, so there is no placeholder,
            // crop or rounding.
            Glide.with(mContext).load(coursePath).into(holder.getImageView(R.id.tk_iv_course_pre));
        }
    }

    /** 加载文档缩略图 */
    private void loadDocumentThumbnail(RecyclerViewHolder holder, ShareDoc shareDoc) {
        ImageView imageView = holder.getImageView(R.id.tk_iv_course_pre);
        int fileProp = shareDoc.getFileprop();
        
        // fileprop is tested in the order 2, 4, 3, then missing docs, and only then the
        // converted-preview case, so the first match wins.
        if (fileProp == 2) {
            // 先显示zip图标，再加载文档缩略图
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.tk_course_zip);
            String courseImageUrl = shareDoc.getDocThumb(1);
            TKLog.i("courseImageUrl", courseImageUrl);
            Glide.with(mContext)
                    .load(courseImageUrl)
                    .apply(glideOptions)
                    .into(imageView);
        } else if (fileProp == 4) {
            // 测试文档
            holder.getTextView(R.id.tk_tv_course_type).setText("TEST");
            imageView.setImageResource(R.drawable.tk_test_courseware);
        } else if (fileProp == 3) {
            imageView.setImageResource(R.drawable.tk_course_zip);
        } else if (shareDoc.isNotExists()) {
            // 文件不存在
            imageView.setImageResource(R.drawable.tk_round_4_fff);
        } else if (shareDoc.getSwfpath().contains(".") 
                && !((TKBaseActivity) mContext).isDestroyed()
                && shareDoc.getStatus() == 1
                && shareDoc.getConverStatus() == CONVERT_STATUS_SUCCESS) {
            // 加载文档预览图
            String[] split = shareDoc.getSwfpath().split("\\.");
            // Unlike videos, the extension is kept. "/a/b.png" becomes server + "/a/b-1.png" +
            // query, where split[1] is the text between the first and second dots.
            String coursePath = "https://" 
                    + SharePadMgr.getInstance().getDocServerAddr()
                    + split[0] + "-1." + split[1]
                    + (TextUtils.isEmpty(shareDoc.getTailor()) 
                            ? "?imageMogr2/gravity/center/crop/276x160" 
                            : "?" + shareDoc.getTailor());
            Glide.with(mContext).load(coursePath).into(imageView);
        }
    }

    /** 设置转换状态和更多按钮 */
    private void setupConvertStateAndMoreButton(RecyclerViewHolder holder, ShareDoc shareDoc) {
        ImageView transformIcon = holder.itemView.findViewById(R.id.tk_iv_course_transform);
        TextView transformText = holder.itemView.findViewById(R.id.tk_tv_course_transform);
        TextView transformationFail = holder.itemView.findViewById(R.id.tk_tv_course_transformation_fail);
        ImageView moreImage = holder.getImageView(R.id.tk_iv_course_more);
        View itemView = holder.itemView;
        
        boolean isWhiteBoard = "whiteboard".equals(shareDoc.getFiletype());
        // This relies on setupInUseState having already run for this row.
        boolean isInUse = holder.getTextView(R.id.tk_tv_course_state).getVisibility() == View.VISIBLE;
        
        // Whiteboard and in-use rows are always clickable and enabled; the other branches set
        // these flags from the conversion state.
        if (isWhiteBoard || isInUse) {
            itemView.setClickable(true);
            itemView.setEnabled(true);
            transformIcon.setVisibility(View.GONE);
            transformText.setVisibility(View.GONE);
            transformationFail.setVisibility(View.GONE);
        } else {
            // 根据转换状态设置显示
            int converStatus = shareDoc.getConverStatus();
            int status = shareDoc.getStatus();
            
            // Success with status 0 still shows waiting, and success with any other status is
            // normal. For example, 0/1 gives normal, 1/anything gives waiting, and 2 or an unknown
            // code gives failed.
            if (converStatus == CONVERT_STATUS_SUCCESS) {
                if (status == 0) {
                    // 转换中
                    setConvertWaitingState(itemView, transformIcon, transformText, transformationFail, holder);
                } else {
                    // 转换完成
                    setConvertNormalState(itemView, transformIcon, transformText, transformationFail);
                }
            } else if (converStatus == CONVERT_STATUS_PROCESSING) {
                // 转换进行中
                setConvertWaitingState(itemView, transformIcon, transformText, transformationFail, holder);
            } else {
                // 转换失败
                setConvertFailedState(itemView, transformIcon, transformText, transformationFail, holder);
            }
        }
        
        // 设置更多按钮
        if (!TKUserUtil.mySelf_isPatrolAndParent() 
                && !TKUserUtil.mySelf_isAuditors() 
                && !shareDoc.isNotExists() 
                && transformIcon.getVisibility() != View.VISIBLE 
                && transformationFail.getVisibility() != View.VISIBLE 
                && !isWhiteBoard 
                && !(selectedType == 0 && isSecondaryPage)) {
            // The button shows only for users who are not patrol, parent or auditor, on an
            // existing, non-whiteboard doc with no conversion icon or failure text, and never on a
            // secondary page when selectedType is 0.
            moreImage.setVisibility(View.VISIBLE);
            // The tag holds the position at bind time, and the adapter itself is the click
            // listener, reading the tag back.
            moreImage.setTag(holder.getAdapterPosition());
            moreImage.setOnClickListener(this);
        } else {
            moreImage.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from reusing a handler bound to an
            // earlier item.
            moreImage.setOnClickListener(null);
        }
    }

    /** 设置转换等待状态 */
    private void setConvertWaitingState(View itemView, ImageView transformIcon, 
                                       TextView transformText, TextView transformationFail, 
                                       RecyclerViewHolder holder) {
        // The row is disabled while converting. The preview reset overwrites whatever thumbnail
        // loadPreviewImage set earlier in this bind.
        itemView.setClickable(false);
        itemView.setEnabled(false);
        transformIcon.setVisibility(View.VISIBLE);
        transformText.setVisibility(View.VISIBLE);
        transformationFail.setVisibility(View.GONE);
        holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_pre_default);
    }

    /** 设置转换完成状态 */
    private void setConvertNormalState(View itemView, ImageView transformIcon, 
                                      TextView transformText, TextView transformationFail) {
        itemView.setClickable(true);
        itemView.setEnabled(true);
        transformIcon.setVisibility(View.GONE);
        transformText.setVisibility(View.GONE);
        transformationFail.setVisibility(View.GONE);
    }

    /** 设置转换失败状态 */
    private void setConvertFailedState(View itemView, ImageView transformIcon, 
                                      TextView transformText, TextView transformationFail, 
                                      RecyclerViewHolder holder) {
        // Same as the waiting state, except only the failure text is shown.
        itemView.setClickable(false);
        itemView.setEnabled(false);
        transformIcon.setVisibility(View.GONE);
        transformText.setVisibility(View.GONE);
        transformationFail.setVisibility(View.VISIBLE);
        holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_pre_default);
    }

    /** 设置点击事件 */
    private void setupItemClickListener(RecyclerViewHolder holder, ShareDoc shareDoc) {
        holder.RootView.setOnClickListener(v -> {
            // The position is read at tap time because rows can shift after binding. -1 means the
            // row is no longer in the adapter, so the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == -1) {
                return;
            }
            
            // The item is looked up again from mData rather than taken from the bound shareDoc, so
            // it matches the row's current position.
            ShareDoc item = mData.get(pos);
            
            if (item.isFile()) {
                // 文件类型的特殊处理
                handleFileClick(holder, item);
            } else if (mListener != null) {
                // 文件夹类型使用默认监听器
                mListener.onItemClick(this, v, pos);
            }
        });
    }

    /** 处理文件点击 */
    private void handleFileClick(RecyclerViewHolder holder, ShareDoc item) {
        // Guards run in order: patrol and parent users are ignored, then teachers opening an H5
        // test doc get a toast unless every student passes the version check, then users without
        // draw rights are ignored once class has begun.
        if (TKUserUtil.mySelf_isPatrolAndParent()) {
            return;
        }
        
        // 检查 H5 测试文档版本兼容性
        if (item.isTestH5Document() && TKUserUtil.mySelf_isTeacher()) {
            if (!VersionJudgeUtil.allStudentUpdateNewVersion(16)) {
                TKToast.customToast(holder.itemView.getContext(), 
                        holder.itemView.getContext().getString(R.string.tk_tip_student_version_too_low));
                return;
            }
        }
        
        // 检查权限
        if (!TKUserUtil.mySelf().isCanDraw() && TkLiveSession.isClassBegin) {
            return;
        }
        
        // 处理媒体文件
        if (item.getIsMedia()) {
            handleMediaFileClick(holder, item);
        } else {
            handleDocumentFileClick(item);
        }
    }

    /** 处理媒体文件点击 */
    private void handleMediaFileClick(RecyclerViewHolder holder, ShareDoc item) {
        // 如果是当前已播放的媒体文件，切换播放/暂停状态
        if (TextUtils.equals(item.getFileid(), localFileId) 
                && shareMediaAttrs != null 
                && TkLiveSession.isPublishMp3) {
            Boolean pauseObj = (Boolean) shareMediaAttrs.get("pause");
            boolean isPaused = pauseObj != null && pauseObj;
            TKRoomManager.getInstance().playMedia(isPaused);
        } else {
            // 否则切换到新的媒体文件
            if (useCourseListener != null) {
                useCourseListener.onUseCourse(item);
            }
            // localFileId changes at once, so the next bind tags this row. The redraw is posted to
            // the row's message queue and runs after the click handler returns.
            localFileId = item.getFileid();
            holder.itemView.post(this::notifyDataSetChanged);
        }
    }

    /** 处理文档文件点击 */
    private void handleDocumentFileClick(ShareDoc item) {
        // 如果不是当前文件，则使用新文件
        if (!TextUtils.equals(item.getFileid(), 
                WhiteBoardManager.getInstance().getCurrentFileDoc().getFileid())) {
            if (useCourseListener != null) {
                useCourseListener.onUseCourse(item);
            }
        }
    }

    public void setWhiteBroad(Bitmap whiteBroadBitmap) {
        this.whiteBroadBitmap = whiteBroadBitmap;
        // Only the first row's download path is cleared. An empty list just stores the bitmap and
        // redraws.
        if (!mData.isEmpty() && mData.get(0) != null) {
            mData.get(0).setDownloadpath("");
        }
        this.notifyDataSetChanged();
    }
}
