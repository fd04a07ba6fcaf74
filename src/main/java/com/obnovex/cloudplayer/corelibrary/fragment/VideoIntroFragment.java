/*
 * Shows a video's title and description in two text views, with lighter colours on tablets, and
 * lets the host replace the text later through reFresh.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

public class VideoIntroFragment extends Fragment {

    private TextView tv_description;
    private TextView tv_title;

    public static VideoIntroFragment newInstance(){
        VideoIntroFragment videoFragment = new VideoIntroFragment();
        Bundle args = new Bundle();
        videoFragment.setArguments(args);
        return videoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null when the fragment has no activity, so no views exist in that case.
        View view = null;
        if (getActivity() != null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.video_intro_fragment, container,false);
            tv_title = view.findViewById(R.id.tv_title);
            tv_description = view.findViewById(R.id.tv_des);
            if (ScreenTools.getInstance().isPad(getActivity())){
                tv_title.setTextColor(getResources().getColor(R.color.design_default_color_background));
                tv_description.setTextColor(getResources().getColor(R.color.video_pad_des));
            }
        }

        return view;

    }

    /**
     * A null argument leaves that text unchanged. Before onCreateView has run, both views are
     * null, so the call does nothing and the text is not kept for later.
     */
    public void reFresh(String title, String des){
        if (title != null && tv_title != null){
            tv_title.setText(title);
        }
        if (des != null && tv_description != null){
            tv_description.setText(des);
        }
    }

}
