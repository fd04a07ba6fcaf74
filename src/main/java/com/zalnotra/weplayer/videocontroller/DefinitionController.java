/*
 * Extends the standard video controller with three popup menus for definition, playback speed and
 * anthology, each a PopupWindow holding a RecyclerView whose item clicks act on mMediaPlayer or on
 * videoNextSetListener. initView binds the three text buttons and builds all three popups, so
 * onClick and hide can use them afterwards. setProgress rebuilds mRateStr from the keys of the
 * player's definition map, and a rate click uses the same index to pick the label it passes to
 * switchDefinition. centerSpeed holds the selected speed index and is shared by the speed click
 * handler and resetSpeed. mMediaPlayer is cast to DefinitionMediaPlayerControl wherever definition
 * data is read or switched.
 */
package com.zalnotra.weplayer.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.R;
import com.zalnotra.weplayer.listener.DefinitionMediaPlayerControl;
import com.zalnotra.weplayer.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefinitionController extends StandardVideoController {
    private PopupWindow mPopupWindow;
    private LinearLayout mPopLayout;
    private RateAdapterList rateAdapterList, speedAdapterList;
    private RecyclerView rvRate, rvSpeed;
    private AnthologyAdapterList anthologyAdapterList;
    protected TextView multiRate, mSpeed, tv_anthology;
    private PopupWindow mSpeedPop, mAnthologyPop;
    /**
     * Index into the four speeds; -1 until initSpeedPop sets it to 0. A click on the index already
     * held is ignored.
     */
    private int centerSpeed = -1;
    /**
     * Definition labels in the map's insertion order. It stays null until setProgress sees a
     * non-empty definition map.
     */
    private List<String> mRateStr;

    public DefinitionController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DefinitionController(Context context) {
        this(context, null);
    }

    public DefinitionController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        multiRate = mControllerView.findViewById(R.id.tv_multi_rate);
        tv_anthology = mControllerView.findViewById(R.id.tv_anthology);
        mSpeed = mControllerView.findViewById(R.id.tv_speed);
        multiRate.setOnClickListener(this);
        tv_anthology.setOnClickListener(this);
        mSpeed.setOnClickListener(this);
        // The back button is mirrored when either the resource configuration or the window's decor
        // view is right-to-left. The fallback casts the context to Activity, so with a
        // left-to-right configuration the context must be an Activity.
        int layoutDirection = getContext().getResources().getConfiguration().getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            mBackButton.setRotationY(180);
        } else {
            Window window = ((Activity) getContext()).getWindow();
            View decorView = window.getDecorView();
            int direction = decorView.getLayoutDirection();
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                mBackButton.setRotationY(180);
            }
        }
        initHdPop();
        initSpeedPop();
        initAnthologyPop();
    }

    @Override
    public void setRate(String rate) {
        super.setRate(rate);
        multiRate.setText(rate);
    }

    @Override
    public void setListVideoData(ArrayList<AnthologyBean> list, int id) {
        super.setListVideoData(list, id);
        // The anthology button shows only for two or more items. A null list, or one with zero or
        // one item, hides it along with the top and lower buttons.
        if (list != null && list.size() > 1) {
            tv_anthology.setVisibility(VISIBLE);
        } else {
            tv_anthology.setVisibility(GONE);
            mTopButton.setVisibility(GONE);
            mLowerButton.setVisibility(GONE);
        }
    }

    /**
     * Rate
     */
    private void initHdPop() {
        // The width is 200 raw pixels and the height is a placeholder, because showRateMenu sets
        // the height from the definition count each time it opens.
        mPopupWindow = new PopupWindow(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_rate_pop, this, false);
        mPopupWindow.setContentView(mPopLayout);
        Drawable drawable = getContext().getResources().getDrawable(R.color.black_70);
        mPopupWindow.setBackgroundDrawable(drawable);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow);
        rvRate = mPopLayout.findViewById(R.id.rv_rate);
        rateAdapterList = new RateAdapterList(R.layout.item_rate, getContext());
        rvRate.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvRate.addItemDecoration(new RateItemDecoration());
        rvRate.setAdapter(rateAdapterList);
        rateAdapterList.setOnItemClickListener(new RateAdapterList.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtils.v("---xxb--- :onItemClick=" + position);
                ((DefinitionMediaPlayerControl) mMediaPlayer).switchDefinition(mRateStr.get(position));
                multiRate.setText(mRateStr.get(position));
                rateAdapterList.setSelectPosition(position);
            }
        });
    }

    /**
     * Speed
     */
    private void initSpeedPop() {
        // The height is five rows of 25dp for four speeds; at density 2.0 that is 50 × 5 = 250 px.
        mSpeedPop = new PopupWindow(200, dp2px(25) * 5);
        LinearLayout mPopLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_rate_pop, this, false);
        mSpeedPop.setContentView(mPopLayout);
        Drawable drawable = getContext().getResources().getDrawable(R.color.black_70);
        mSpeedPop.setBackgroundDrawable(drawable);
        mSpeedPop.setOutsideTouchable(true);
        mSpeedPop.setAnimationStyle(R.style.MyPopupWindow);
        rvSpeed = mPopLayout.findViewById(R.id.rv_rate);
        speedAdapterList = new RateAdapterList(R.layout.item_rate, getContext());
        rvSpeed.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvSpeed.addItemDecoration(new RateItemDecoration());
        rvSpeed.setAdapter(speedAdapterList);
        ArrayList<String> mSpeeds = new ArrayList<>();
        mSpeeds.add("1.0x");
        mSpeeds.add("1.25x");
        mSpeeds.add("1.5x");
        mSpeeds.add("2.0x");
        speedAdapterList.setNewData(mSpeeds);
        speedAdapterList.setSelectPosition(0);
        mSpeed.setText("1.0x");
        centerSpeed = 0;
        speedAdapterList.setOnItemClickListener(new RateAdapterList.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click on the current speed returns before dismiss, so the popup stays open.
                if (centerSpeed == position) {
                    return;
                }
                centerSpeed = position;
                // fl runs parallel to mSpeeds. For example, position 2 sets 1.5f and shows "1.5x".
                float[] fl = {1.0f, 1.25f, 1.5f, 2.0f};
                mMediaPlayer.setSpeed(fl[position]);
                speedAdapterList.setSelectPosition(position);
                mSpeed.setText(mSpeeds.get(position));
                if (mSpeedPop != null) {
                    mSpeedPop.dismiss();
                }
            }
        });
    }

    /**
     * The activity calls this from its reset listener. It always forces the player to 1.0f, even
     * when centerSpeed is already 0.
     */
    public void resetSpeed() {
        // index 0 is "1.0x"
        centerSpeed = 0;
        mMediaPlayer.setSpeed(1.0f);
        speedAdapterList.setSelectPosition(0);
        mSpeed.setText("1.0x");
    }

    /**
     * Anthology
     */
    private void initAnthologyPop() {
        mAnthologyPop = new PopupWindow(dp2px(300), ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout mPopLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_anthology_pop, this, false);
        mAnthologyPop.setContentView(mPopLayout);
        Drawable drawable = getContext().getResources().getDrawable(R.color.black_70);
        mAnthologyPop.setBackgroundDrawable(drawable);
        mAnthologyPop.setOutsideTouchable(true);
        mAnthologyPop.setAnimationStyle(R.style.MyPopupWindow);
        // From here rvSpeed holds the anthology RecyclerView rather than the speed one.
        rvSpeed = mPopLayout.findViewById(R.id.rv_anthology);
        anthologyAdapterList = new AnthologyAdapterList(R.layout.item_anthology, getContext());
        rvSpeed.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvSpeed.addItemDecoration(new RateItemDecoration());
        rvSpeed.setAdapter(anthologyAdapterList);
        anthologyAdapterList.setOnItemClickListener(new AnthologyAdapterList.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtils.v("---xxb--- :onItemClick=" + position);
                anthologyAdapterList.setSelectPosition(position);
                if (videoNextSetListener != null) {
                    // mSpeedList comes from the superclass; showAnthologyMenu gives the adapter
                    // the same list, so the position maps to the video id shown.
                    videoNextSetListener.onPlayVideo(mSpeedList.get(position).getVideoId());
                }
            }
        });
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        switch (playerState) {
            case 10:
                // For state 10 the rate button becomes INVISIBLE and keeps its layout space; for
                // 11 it becomes GONE and gives the space up.
                multiRate.setVisibility(View.INVISIBLE);
                break;
            case 11:
                multiRate.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The superclass handles its own buttons first; the three ids checked below are this
        // class's own.
        super.onClick(v);
        if (id == R.id.tv_multi_rate) {
            showRateMenu();
        } else if (id == R.id.tv_speed) {
            showSpeedMenu();
        } else if (id == R.id.tv_anthology) {
            showAnthologyMenu();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (mSpeedPop != null) {
            mSpeedPop.dismiss();
        }
    }

    private void showSpeedMenu() {
        // The x offset centres the 200 px popup on a 60dp button. At density 2.0 it is -((200 -
        // 120) / 2) = -40 px, and -20 lifts it over the button.
        mSpeedPop.showAsDropDown(mSpeed, -((mSpeedPop.getWidth() - dp2px(60)) / 2), -20);
    }

    private void showAnthologyMenu() {
        anthologyAdapterList.setNewData(mSpeedList);
        anthologyAdapterList.notifyDataSetChanged();
        mAnthologyPop.showAsDropDown(tv_anthology);
    }

    private void showRateMenu() {
        LinkedHashMap<String, String> definitionDatas = ((DefinitionMediaPlayerControl) mMediaPlayer).getDefinitionData();
        // The rate popup is 25dp per definition. At density 2.0, three definitions give 150 px.
        mPopupWindow.setHeight(dp2px(25) * definitionDatas.size());
        mPopupWindow.showAsDropDown(multiRate, -((mPopupWindow.getWidth() - dp2px(60)) / 2), -20);
    }

    @Override
    protected int setProgress() {
        LogUtils.d("multiRate");
        // A null or empty map leaves the previous mRateStr and adapter data untouched. Both paths
        // return the superclass progress unchanged.
        LinkedHashMap<String, String> definitionDatas = ((DefinitionMediaPlayerControl) mMediaPlayer).getDefinitionData();
        if (definitionDatas != null && !definitionDatas.isEmpty()) {
            mRateStr = new ArrayList<>();
            for (Map.Entry<String, String> next : definitionDatas.entrySet()) {
                mRateStr.add(next.getKey());
            }
            rateAdapterList.setNewData(mRateStr);
            return super.setProgress();
        }
        return super.setProgress();
    }

    private int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // The cast truncates, so 25dp at density 1.5 gives 37 px, not 37.5.
        return (int) (dp * scale);
    }

    /**
     * This only makes the speed button visible; the speed itself is left as it is.
     */
    public void setSpeed() {
        mSpeed.setVisibility(VISIBLE);
    }
}
