/*
 * Shows a scrollable list of videos for a company and package, passes taps on playable entries to
 * a host listener, and fetches one video's media details over HTTP. The host pushes data in
 * through reFresh, which refills the list object the adapter was built with and toggles an
 * empty-state view. playNextVideo is handed straight to the adapter. Media details come back
 * through OnMediaInfoListener along with the caller's isFirst flag.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.adapter.VideoListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.VideoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment implements VideoListAdapter.ClickListener {

    private RecyclerView recyclerview;
    private VideoListAdapter videoListAdapter;
    /**
     * This same list object is handed to the adapter, so reFresh edits it in place instead of
     * replacing it.
     */
    private List<VideoEntity> list = new ArrayList();

    private String companyId;
    private String packageId;

    private TextView noData ;
    private boolean isRight = true;

    private int selectedIndex = -1;


    /**
     * This version stores no isRight entry, so onCreateView reads it as false, because a missing
     * boolean in a Bundle defaults to false.
     */
    public static VideoListFragment newInstance(String companyId,String packageId){
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("companyId",companyId);
        args.putString("packageId",packageId);
        videoListFragment.setArguments(args);
        return videoListFragment;
    }

    public static VideoListFragment newInstance(String companyId,String packageId,boolean isRight){
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("companyId",companyId);
        args.putString("packageId",packageId);
        args.putBoolean("isRight",isRight);

        videoListFragment.setArguments(args);
        return videoListFragment;
    }

    private VideoListAdapter.ClickListener videoClick;

    public void setVideoClick(VideoListAdapter.ClickListener clickListener){
        this.videoClick = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (getActivity() != null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.video_list_fragment, container,false);
            if (getArguments() != null){
                companyId = getArguments().getString("companyId");
                packageId = getArguments().getString("packageId");
                // Overwrites the field's default of true, so fragments made by the two-argument
                // newInstance end up with false.
                isRight = getArguments().getBoolean("isRight");

            }

            recyclerview = view.findViewById(R.id.rv_video_list);
            noData = view.findViewById(R.id.no_data);
            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

            videoListAdapter = new VideoListAdapter(getContext(),list,this,isRight);
            recyclerview.setAdapter(videoListAdapter);
        }

        return view;
    }

    @Override
    public void onClick(VideoEntity item, VideoEntity lastItem) {
        // Entries without an asset id are not passed on, and nothing happens until setVideoClick
        // has been called.
        if (item != null && item.getAssetId() != null && videoClick != null){
            videoClick.onClick(item,lastItem);

        }
    }

    public void reFresh(List<VideoEntity> listInfo){
        // listInfo must not be null. An empty list only shows the no-data view and keeps the items
        // already shown. Otherwise the contents are replaced and the adapter is told to redraw.
        if (listInfo.size() == 0){
                if (noData != null){
                    noData.setVisibility(View.VISIBLE);
                }
        }else {
            list.clear();
            list.addAll(listInfo);
            if (videoListAdapter != null){
                videoListAdapter.notifyDataSetChanged();
            }
            if (noData != null){
                noData.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Does nothing if the view has not been created yet.
     */
    public void playNextVideo(){
        if (videoListAdapter != null){
            videoListAdapter.playNextVideo();
        }
    }

    /**
     * Read when the response arrives, so a listener set after the request started still receives
     * the result.
     */
    private OnMediaInfoListener listener;

    /**
     * Requests the media record for assetId, with companyId as a query parameter, and parses it
     * into VideoInfoEntity. isFirst plays no part in the request and is only handed back with the
     * result.
     */
    public void getMediaInfo(final String companyId, final String assetId, final boolean isFirst){
        HttpUtils.doHttpReqeust("GET", "https://global.videocloud.example/vod/clientapi/media/" + assetId + "?company_id=" + companyId, null, "v2", VideoInfoEntity.class, new HttpUtils.ObjectCallback<VideoInfoEntity>() {
            @Override
            public void onSuccess(VideoInfoEntity res) {
                if (listener != null){
                    listener.onSuccess(res,isFirst);
                }
            }

            @Override
            public void onFaileure(int cod, Exception e) {

            }
        });
    }

    public void setOnMediaInfoListener(OnMediaInfoListener listener){
        this.listener = listener;
    }

    public interface OnMediaInfoListener{
        void onSuccess(VideoInfoEntity res , boolean isFirst);
    }

}
