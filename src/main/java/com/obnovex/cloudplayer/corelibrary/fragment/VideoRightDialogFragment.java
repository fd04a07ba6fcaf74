/*
 * Shows a right-side drawer dialog that lists videos in a RecyclerView and passes item clicks
 * outward. The list is stored serialized in the arguments bundle under "videoList" and read back
 * in onCreateView, then handed to VideoListAdapter with this fragment as its click listener. Each
 * click goes first to the optional callback from setVideoClick, then, when the adapter holds list
 * info, back to the hosting TKCloudPlayerActivity as an activity result. Separately, getMediaInfo
 * posts an asset lookup and forwards the parsed VideoInfoEntity to the listener set through
 * setOnMediaInfoListener.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.activity.TKCloudPlayerActivity;
import com.obnovex.cloudplayer.corelibrary.adapter.VideoListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.VideoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.http.HttpUtils;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 点播-右侧抽屉布局
 */
public class VideoRightDialogFragment extends DialogFragment implements VideoListAdapter.ClickListener {

    /**
     * 视频列表
     */
    private List<VideoEntity> videoList = new ArrayList<VideoEntity>();
    /**
     * 视频列表适配器
     */
    public VideoListAdapter videoListAdapter;
    /**
     * RecyclerView
     */
    private RecyclerView recyclerview;
    /**
     * 视频列表点击回调
     */
    private VideoListAdapter.ClickListener videoClick;
    /**
     * 关闭按钮
     */
    private ImageView imgClosed;
    private TextView noData;
    /**
     * 请求code
     */
    public static final int REQEST_CODE = 1111;
    /**
     * 传递的序列化对象
     */
    public static final String EXTRA_LIST = "extra_list";
    /**
     * MediaInfo 监听
     */
    private VideoListFragment.OnMediaInfoListener listener;

    /**
     * 有参构造
     */
    public static VideoRightDialogFragment newInstance(List<VideoEntity> videoList) {
        Bundle args = new Bundle();
        // The cast requires the runtime list to be Serializable (an ArrayList is); any other list
        // type throws ClassCastException here.
        args.putSerializable("videoList", (Serializable) videoList);
        VideoRightDialogFragment fragment = new VideoRightDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 无参构造
     */
    public static VideoRightDialogFragment newInstance() {
        // No "videoList" key is stored, so onCreateView later reads null and hands that null to
        // the adapter.
        Bundle args = new Bundle();
        VideoRightDialogFragment fragment = new VideoRightDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null callback only skips the forwarding step in onClick; the activity-result step still
     * runs.
     */
    public void setVideoClick(VideoListAdapter.ClickListener videoClick) {
        this.videoClick = videoClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Dialog的style风格
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog already exists when onStart runs, so its window can be sized here, and the
        // size is applied again on every start.
        initWindow();
    }

    //设置dialog大小位置
    private void initWindow() {
        final Window window = getDialog().getWindow();
        //消除边距
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        //全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置Dialog背景色
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置软件盘防遮挡
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // params is the same attributes object the animation line changes through getAttributes(),
        // so every change lands in the single setAttributes call. Width uses integer math: on a
        // pad it is 30% of screen width (2560 gives 768), otherwise 40% of screen height (1080
        // gives 432).
        WindowManager.LayoutParams params = window.getAttributes();
        //设置属性
        window.getAttributes().windowAnimations = R.style.pop_animation;
        //考虑是否适配pad
        if (getContext() != null && ScreenTools.getInstance().isPad(getContext())) {
            //设置宽高
            params.width = ScreenTools.getScreenWidth() * 3 / 10;
        } else {
            //设置宽高
            params.width = ScreenTools.getScreenHeight() * 2 / 5;
        }
        // Full height together with right gravity turns the dialog into a side panel flush with
        // the right edge.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        //位置
        params.gravity = Gravity.RIGHT;
        // With the dim flag set but dimAmount at zero, the content behind the drawer is not
        // darkened.
        params.dimAmount = 0f;
        //背景不变暗
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //不显示标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent, the layout root's own size attributes are ignored, so the window
        // size from initWindow governs.
        View view = inflater.inflate(R.layout.fragment_dialog, null);
        imgClosed = (ImageView) view.findViewById(R.id.img_closed);
        imgClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRightDialogFragment.this.dismiss();
            }
        });
        // Unchecked cast back to the list stored by newInstance; it is null when the no-argument
        // factory was used.
        videoList = (List<VideoEntity>) getArguments().getSerializable("videoList");
        recyclerview = (RecyclerView) view.findViewById(R.id.rv_video_list);
        noData = view.findViewById(R.id.no_data);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoListAdapter = new VideoListAdapter(getContext(), videoList, this);
        recyclerview.setAdapter(videoListAdapter);
        // Tapping outside the drawer closes it, just like the close icon.
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    /**
     * 列表回调
     */
    @Override
    public void onClick(VideoEntity videoEntity, VideoEntity curEntity) {
        // The outside callback runs before the activity is told.
        if (videoClick != null) {
            videoClick.onClick(videoEntity, curEntity);
        }
        // Only a non-empty adapter list is reported. It is serialized into an Intent under
        // EXTRA_LIST and delivered by calling onActivityResult directly with REQEST_CODE, so no
        // activity is actually launched.
        if (videoListAdapter.getListInfo() != null && videoListAdapter.getListInfo().size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_LIST, (Serializable) videoListAdapter.getListInfo());
            // The host must be TKCloudPlayerActivity; any other activity makes this cast throw
            // ClassCastException.
            TKCloudPlayerActivity activity = (TKCloudPlayerActivity) getActivity();
            activity.onActivityResult(REQEST_CODE, Activity.RESULT_OK, intent);
        }
    }

    /**
     * 请求mediainfo
     */
    public void getMediaInfo(String assetId) {
        Map<String, String> params = new HashMap<String, String>();
        // The request body carries only the assetId key.
        params.put("assetId", assetId);
        String mediaUrl = "https://api.vod.example/vod/clientapi/getMediaInfo";
        // On success the parsed entity goes to the listener with false as its second argument;
        // when no listener is set the result is dropped.
        HttpUtils.doHttpReqeust("POST", mediaUrl, params,
                VideoInfoEntity.class, new HttpUtils.ObjectCallback<VideoInfoEntity>() {
                    @Override
                    public void onSuccess(VideoInfoEntity videoInfoEntity) {
                        if (listener != null) {
                            listener.onSuccess(videoInfoEntity, false);
                        }
                    }

                    @Override
                    public void onFaileure(int what, Exception e) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Register before calling getMediaInfo, or successful responses are not delivered.
     */
    public void setOnMediaInfoListener(VideoListFragment.OnMediaInfoListener listener) {
        this.listener = listener;
    }
}
