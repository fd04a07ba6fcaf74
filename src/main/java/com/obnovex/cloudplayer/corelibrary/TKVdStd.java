/*
 * Concrete player on tk_layout_std that builds a TKDataSource from a VideoData and layers extras
 * over the base playback. The source is either the cached address or one entry per clarity, keyed
 * by height and index. Each progress tick from TKVd drives the extras: it stores position and
 * duration on the VideoData, keeps the barrage in time, shows the matching subtitle lines, draws
 * point ticks once and fires at most one due quiz question, which pauses until answered or
 * skipped. Speed, clarity, ad and casting hook in through clicks; while casting, play and seek go
 * to VideoListener instead.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.obnovex.cloudplayer.corelibrary.activity.ADWebviewActivity;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.RemoteItem;
import com.obnovex.cloudplayer.corelibrary.dlna.event.DeviceEvent;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.ClingManager;
import com.obnovex.cloudplayer.corelibrary.dlna.utils.VMDate;
import com.obnovex.cloudplayer.corelibrary.entity.ADEntity;
import com.obnovex.cloudplayer.corelibrary.entity.PlayerConfigEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoPointEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoQuestionEntity;
import com.obnovex.cloudplayer.corelibrary.fragment.ClarityDialogFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.MoreFunctionDialogFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.SpeedDialogFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoDlnaDialogFragment;
import com.obnovex.cloudplayer.corelibrary.srt.SubtitleInfo;
import com.obnovex.cloudplayer.corelibrary.weiget.TKDanmakuContext;
import com.obnovex.cloudplayer.corelibrary.weiget.TKDanmakuView;
import com.obnovex.cloudplayer.corelibrary.weiget.TKExamPopupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The standard player: a VideoData with its clarities, speed and clarity choice, barrage, two
 * subtitle lines, dots on the seek bar, in-video quiz questions, an ad before the video, and the
 * VideoListener events.
 */
public class TKVdStd extends TKVd {
    /**
     * Set only when the context is a FragmentActivity; the speed, clarity and cast dialogs and the
     * ad link use it and throw if it is null.
     */
    public FragmentActivity holder;
    public VideoInfoEntity.VideoData videoData;
    public PlayerConfigEntity.PlayerConfig playerConfig;
    /**
     * When set, the speed button only calls onSpeedPrompt.
     */
    public boolean prohibitSpeed;
    public boolean isDefaultLand;
    public SpeedDialogFragment speedDialog;
    public ClarityDialogFragment clarituDialog;
    public MoreFunctionDialogFragment moreDialog;
    public VideoDlnaDialogFragment dlnaFrg;
    public ImageView start;
    /**
     * Drives the switch icon, the send button's visibility and whether showDanmmu shows anything.
     */
    public boolean isDanmuOpen;
    public ImageView danmuSwitch;
    public TextView danmuSend;
    public TKDanmakuView danmakuView;
    public TKDanmakuContext danmakuContext = new TKDanmakuContext();
    public ViewGroup beforeCheckContainer;
    public TKExamPopupView pop1;
    /** While casting, the play button and the seek bar drive the TV instead of this player. */
    public boolean isCasting;
    /**
     * In dp; converted to pixels on each addDanmaku call.
     */
    private float danmuTextSizeDp = 16;
    private List<SubtitleInfo.SubtitleLineInfo> topSubtitles;
    private List<SubtitleInfo.SubtitleLineInfo> downSubtitles;
    /**
     * Kept only until the first tick with a known duration turns the points into seek bar ticks;
     * the list is then set to null.
     */
    private List<VideoPointEntity.VideoPoint> videoPoints;
    /**
     * Questions not yet asked; each one is removed as it fires, so it is asked at most once per
     * list set.
     */
    private final List<VideoQuestionEntity.VideoQuestion> questions = new ArrayList<>();
    protected VideoListener videoListener;
    protected TextView speedTextView;
    protected TextView clarityTextView;
    protected View topContainer;
    protected View bottomContainer;

    public TKVdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super has already inflated getLayoutId(), so the ids below resolve in tk_layout_std.
        if (context instanceof FragmentActivity) {
            holder = (FragmentActivity) context;
        }
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        speedTextView = findViewById(R.id.speed);
        clarityTextView = findViewById(R.id.clarity);
        speedTextView.setOnClickListener(this);
        clarityTextView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        start = startButton;
        danmuSwitch = findViewById(R.id.danmu_switch);
        danmuSend = findViewById(R.id.danmu_send);
        danmakuView = findViewById(R.id.danmaku_view);
        danmakuView.setContext(danmakuContext);
        beforeCheckContainer = findViewById(R.id.before_check_container);
        danmuSwitch.setOnClickListener(this);
        danmuSend.setOnClickListener(this);
        // Each of these ids must be in the layout; a missing one gives null and throws here.
        for (int id : new int[]{R.id.pip, R.id.dlna, R.id.next, R.id.video_list, R.id.screenshot, R.id.cast_status, R.id.danmu_setting}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tk_layout_std;
    }

    /** Barrage is offered when the config opens it (openBarrage 1). */
    public void setPlayerConfig(PlayerConfigEntity.PlayerConfig config) {
        playerConfig = config;
        if (config != null) {
            // The config's own show flag is replaced from openBarrage, so only 1 turns the barrage
            // on; a null config keeps the earlier isDanmuOpen.
            config.setShowDanmu(config.getOpenBarrage() == 1);
            isDanmuOpen = config.isShowDanmu();
        }
        danmuSwitch.setVisibility(isDanmuOpen ? View.VISIBLE : View.GONE);
        danmuSend.setVisibility(isDanmuOpen ? View.VISIBLE : View.GONE);
        findViewById(R.id.danmu_setting).setVisibility(isDanmuOpen ? View.VISIBLE : View.GONE);
        danmuSwitch.setImageResource(isDanmuOpen ? R.drawable.icon_barrage_open : R.drawable.icon_barrage_close_gray);
    }

    /** The first video of a list waits for a tap; later ones play at once. */
    public void setUp(VideoInfoEntity.VideoData data, boolean isFirst) {
        // normalScreen is true unless already fullscreen, so fullscreen stays fullscreen and any
        // other mode, including -1, becomes SCREEN_NORMAL; only later videos start playing at
        // once.
        setUp(data, screen != SCREEN_FULLSCREEN, !isFirst);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Plays the cached copy when there is one, else the clarities of videoList; the last video's questions go. */
    public void setUp(VideoInfoEntity.VideoData data, boolean normalScreen, boolean autoPlay) {
        videoData = data;
        // Questions belong to one video and are dropped so an old list cannot fire in the new
        // video.
        questions.clear();
        TKDataSource source = new TKDataSource();
        source.title = data.getVideoTitle() == null ? "" : data.getVideoTitle();
        // A cache wins even when videoList is present; its key "local" does not follow the
        // HEIGHT_fgf_N form.
        if (data.isCatch() && data.getCathchAddress() != null) {
            source.urlsMap.put("local", data.getCathchAddress());
        } else if (data.getVideoList() != null) {
            for (int i = 0; i < data.getVideoList().size(); i++) {
                // Heights 720 and 1080 give keys 720_fgf_0 and 1080_fgf_1. The index keeps keys
                // unique when two entries share a height, since a repeated key would replace the
                // earlier address.
                source.urlsMap.put(data.getVideoList().get(i).getHeight() + "_fgf_" + i, data.getVideoList().get(i).getPlayUrl());
            }
        }
        // This also sets the state to STATE_NORMAL; currentUrlIndex starts at 0, so the first
        // clarity plays.
        setUp(source, normalScreen ? SCREEN_NORMAL : screen);
        // The label comes from the first key and is skipped with no address, where
        // getKeyFromDataSource would throw.
        if (!source.urlsMap.isEmpty()) clarityTextView.setText(ClarityDialogFragment.getClarity(getContext(), source.getKeyFromDataSource(0)));
        ((TextView) findViewById(R.id.title)).setText(source.title);
        // The history position is treated as seconds, the unit of seekToInAdvance, and is applied
        // in onPrepared; 0 or below starts from the beginning.
        seekToInAdvance = data.getHistoryPosition() > 0 ? data.getHistoryPosition() : -1;
        // Playback starts on its own only when there is an address, the same guard clickStart
        // uses.
        if (autoPlay && source.getCurrentUrl() != null) {
            startVideo();
        }
    }

    /** Seeks to the given second (at once when playing, else once prepared). */
    public void setVideoProcess(long seconds) {
        // Seeks at once only on a live player that is playing or paused; otherwise the value waits
        // for onPrepared, which uses it only when positive.
        if (mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            mediaInterface.seekTo(seconds * 1000);
        } else {
            seekToInAdvance = seconds;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Speed 1.0 shows the plain label and other speeds show, for example, 1.5X. With no player
        // yet, the speed is applied in onPrepared.
        speedTextView.setText(speed == 1f ? getContext().getString(R.string.video_speed) : speed + "X");
        if (mediaInterface != null) {
            mediaInterface.setSpeed(speed);
        }
    }

    public void changeClarity(int index) {
        // The position is read before startVideo releases the player. 95500 ms becomes
        // seekToInAdvance 95, so the new clarity resumes at the whole second.
        long position = getCurrentPositionWhenPlaying();
        jzDataSource.currentUrlIndex = index;
        clarityTextView.setText(ClarityDialogFragment.getClarity(getContext(), jzDataSource.getKeyFromDataSource(index)));
        seekToInAdvance = position / 1000;
        startVideo();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // The barrage clock restarts from the player's position, so resuming after a pause or seek
        // lines up.
        danmakuView.start(getCurrentPositionWhenPlaying());
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        danmakuView.pause();
        if (videoListener != null) {
            videoListener.VideoPause(videoData);
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (videoData != null) {
            videoData.setCurrentPosition(position);
            videoData.setTotalDuration(duration);
        }
        // The barrage is set back only when it drifts by more than one second, so normal ticks
        // leave it on its own clock.
        if (Math.abs(danmakuView.getCurrentTime() - position) > 1000) {
            danmakuView.seekTo(position);
        }
        showSubtitleLine(R.id.subtitle_top, topSubtitles, position);
        showSubtitleLine(R.id.subtitle_down, downSubtitles, position);
        if (videoPoints != null && duration > 0) {
            float[] ticks = new float[videoPoints.size()];
            for (int i = 0; i < ticks.length; i++) {
                // Point times are in seconds and scaled to a 0 to 1 fraction: 30 s of a 120000 ms
                // video gives 0.25.
                ticks[i] = videoPoints.get(i).getTimePoint() * 1000f / duration;
            }
            progressBar.setTickPositons(ticks);
            // Set to null so the ticks are drawn once rather than on every 300 ms tick.
            videoPoints = null;
        }
        // A question is due when the position in whole seconds reaches its time point. The break
        // right after remove is what lets the list change inside this for-each without
        // ConcurrentModificationException, and it leaves any other due question for a later tick.
        for (VideoQuestionEntity.VideoQuestion q : questions) {
            if (position / 1000 >= q.getTimePoint()) {
                questions.remove(q);
                askQuestion(q);
                break;
            }
        }
    }

    private void showSubtitleLine(int id, List<SubtitleInfo.SubtitleLineInfo> lines, long position) {
        String text = "";
        if (lines != null) {
            for (SubtitleInfo.SubtitleLineInfo line : lines) {
                // The range is inclusive and the first matching line wins; with no match the text
                // is cleared.
                if (position >= line.startMs && position <= line.endMs) {
                    text = line.text;
                    break;
                }
            }
        }
        ((TextView) findViewById(id)).setText(text);
    }

    /** Pauses and shows the question; playback goes on after an answer or a skip. */
    private void askQuestion(VideoQuestionEntity.VideoQuestion question) {
        // Pausing goes through clickStart so onStatePause and VideoPause run; while casting,
        // clickStart goes to the TV instead.
        if (state == STATE_PLAYING) {
            clickStart();
        }
        pop1 = new TKExamPopupView(getContext(), question, new TKExamPopupView.ExamClickListener() {
            @Override
            public void answerRigth(VideoQuestionEntity.VideoQuestion q) {
                // Each outcome resumes with the same toggle that paused playback.
                clickStart();
            }

            @Override
            public void answerWrong(VideoQuestionEntity.VideoQuestion q) {
                clickStart();
            }

            @Override
            public void clickSkip(VideoQuestionEntity.VideoQuestion q) {
                clickStart();
            }
        }, screen == SCREEN_FULLSCREEN, this);
        pop1.show(this);
    }

    public void setVideoQuestionInfo(List<VideoQuestionEntity.VideoQuestion> list) {
        // The list is replaced, not added to, and must not be null, since addAll(null) throws.
        questions.clear();
        questions.addAll(list);
    }

    public void clearVideoQuestionInfo() {
        questions.clear();
    }

    public void setVideoPointInfo(List<VideoPointEntity.VideoPoint> points) {
        videoPoints = points;
    }

    public void clearVideoPointInfo() {
        videoPoints = null;
        // This also removes ticks already drawn, which setVideoPointInfo leaves in place until the
        // next tick.
        progressBar.setTickPositons(null);
    }

    public void setVideoTopSubTitlesInfo(List<SubtitleInfo.SubtitleLineInfo> lines) {
        topSubtitles = lines;
    }

    public void setVideoDownSubTitlesInfo(List<SubtitleInfo.SubtitleLineInfo> lines) {
        downSubtitles = lines;
    }

    public void clearSubtitles() {
        topSubtitles = null;
        downSubtitles = null;
    }

    /** A comment at timeMs on the video; mine marks the user's own. */
    public void addDanmaku(String content, boolean mine, long timeMs) {
        // The dp size is turned into pixels with the current screen density on each call, so a
        // later setDanmuTxtSize affects only newer comments.
        danmakuView.addDanmaku(content, timeMs, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, danmuTextSizeDp, getResources().getDisplayMetrics()), 0xFFFFFFFF, mine);
    }

    public void setDanmuTxtSize(int textSizeDp) {
        danmuTextSizeDp = textSizeDp;
    }

    /** 0: a quarter of the picture, 1: half, 2: all of it. */
    public void setDanmuAreaSize(int areaSize) {
        // Any value below 1 maps to a quarter and any value above 1 to the whole picture.
        danmakuContext.setArea(areaSize <= 0 ? 0.25f : areaSize == 1 ? 0.5f : 1f);
    }

    public void releaseDanMu() {
        danmakuView.release();
    }

    /** An ad picture over the player before the video; a tap opens its page (result comes back with request code 0). */
    public void showAd(ADEntity ad) {
        // Any earlier ad is removed first so ads never stack, even when the new one turns out
        // empty.
        clearAd();
        if (ad == null || ad.getData() == null || ad.getData().getUrl() == null) {
            return;
        }
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(ad.getData().getUrl()).into(image);
        image.setOnClickListener(v -> {
            if (ad.getData().getLink() != null) {
                // The player state is put in the Intent before pausing, so the page gets the state
                // playback had when tapped.
                Intent intent = new Intent(getContext(), ADWebviewActivity.class).putExtra("url", ad.getData().getLink()).putExtra("status", state);
                if (state == STATE_PLAYING) clickStart();
                holder.startActivityForResult(intent, 0);
            }
        });
        beforeCheckContainer.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (ad.getData().getDuration() > 0) {
            // The duration is in seconds. When the timer fires it removes every view in the
            // container; a duration of 0 or below keeps the ad until clearAd.
            postDelayed(this::clearAd, ad.getData().getDuration() * 1000L);
        }
    }

    public void clearAd() {
        beforeCheckContainer.removeAllViews();
    }

    /** A TV was picked: this player pauses and the current address is cast from the current position (ms). */
    private void startCast() {
        if (jzDataSource == null || jzDataSource.getCurrentUrl() == null) {
            return;
        }
        ClingManager.getInstance().setRemoteItem(new RemoteItem(jzDataSource.getCurrentUrl(), jzDataSource.title, VMDate.toTimeString(getDuration())));
        // Local playback pauses before isCasting is set, because after that clickStart would go to
        // the TV.
        if (state == STATE_PLAYING) {
            clickStart();
        }
        isCasting = true;
        reShowCastView();
        // The position is read after the pause, in ms, and cut to int; a listener must be set or
        // this throws.
        videoListener.dlnaPlay((int) getCurrentPositionWhenPlaying());
    }

    @Override
    public void clickStart() {
        // With no listener set, taps fall back to local playback even while casting.
        if (isCasting && videoListener != null) {
            videoListener.dlnaPlay(-1);
        } else {
            super.clickStart();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isCasting && videoListener != null) {
            videoListener.dlnaSeekCast(seekBar);
        } else {
            super.onStopTrackingTouch(seekBar);
        }
    }

    /** Found devices changed: the open device list shows them (for a player registered with EventBus). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceEvent event) {
        // Refreshes only while the dialog's view exists.
        if (dlnaFrg != null && dlnaFrg.getView() != null) {
            dlnaFrg.refresh();
        }
    }

    /** The cast is on: the picture shows the casting note. */
    public void reShowCastView() {
        TextView cast = findViewById(R.id.cast_status);
        cast.setText(R.string.tk_casting);
        cast.setVisibility(View.VISIBLE);
    }

    public void showCastEndView() {
        TextView cast = findViewById(R.id.cast_status);
        cast.setText(R.string.tk_cast_ended);
        cast.setVisibility(View.VISIBLE);
    }

    public void onVideoProcessUpload(VideoInfoEntity.VideoData videoBean, long endTime) {
        if (videoListener != null) {
            videoListener.VideoProcessUpload(videoBean, endTime);
        }
    }

    protected void onDragProgressPrompt() {
    }

    protected void onSpeedPrompt() {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // This only prompts; the drag still goes on.
        if (!isSeekable) {
            onDragProgressPrompt();
        }
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onClick(View v) {
        // super handles the start and fullscreen buttons; the ids below are checked after it.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            // back leaves fullscreen, else the screen (the host's own back handling)
            if (screen == SCREEN_FULLSCREEN) gotoNormalScreen(); else if (holder != null) holder.onBackPressed();
            // The listener hears about back in both cases.
            if (videoListener != null) videoListener.VideoBackClick();
        } else if (id == R.id.speed) {
            if (prohibitSpeed) {
                onSpeedPrompt();
                return;
            }
            speedDialog = SpeedDialogFragment.newInstance();
            speedDialog.setSpeedChangeListener(this::setSpeed);
            speedDialog.show(holder.getSupportFragmentManager(), "speed");
            // Runs the show transaction now so the dialog is attached before setCurrentSpeed is
            // called on it.
            holder.getSupportFragmentManager().executePendingTransactions();
            speedDialog.setCurrentSpeed(speedTextView.getText().toString());
        } else if (videoListener != null && id == R.id.pip) {
            videoListener.pipClick();
        } else if (videoListener != null && id == R.id.next) {
            videoListener.NextVideoClick();
        } else if (videoListener != null && id == R.id.video_list) {
            videoListener.videoListClick(true);
        } else if (videoListener != null && id == R.id.screenshot) {
            videoListener.saveScreenShots();
        } else if (videoListener != null && id == R.id.dlna) {
            dlnaFrg = VideoDlnaDialogFragment.newInstance(screen == SCREEN_FULLSCREEN);
            // Any device picked starts a cast; the position and device values are not used here.
            dlnaFrg.setDeviceListener((position, device) -> startCast());
            dlnaFrg.show(holder.getSupportFragmentManager(), "dlna");
            videoListener.dlnaClick();
        } else if (videoListener != null && id == R.id.cast_status && isCasting) {
            isCasting = false;
            v.setVisibility(View.GONE);
            videoListener.dlnaStop();
        } else if (id == R.id.danmu_switch) {
            isDanmuOpen = !isDanmuOpen;
            danmuSwitch.setImageResource(isDanmuOpen ? R.drawable.icon_barrage_open : R.drawable.icon_barrage_close_gray);
            danmuSend.setVisibility(isDanmuOpen ? View.VISIBLE : View.GONE);
            if (isDanmuOpen) showDanmmu(); else hideDanmmu();
            if (videoListener != null) videoListener.VideoDanmuSwtichClick(videoData);
        } else if (id == R.id.danmu_setting && videoListener != null) {
            videoListener.VideoDanmuSettingClick(videoData, true);
        } else if (id == R.id.danmu_send && videoListener != null) {
            videoListener.VideoDanmuSendClick(videoData);
        } else if (id == R.id.clarity && jzDataSource != null) {
            clarituDialog = ClarityDialogFragment.newInstance();
            clarituDialog.setClarityChangeListener(this::changeClarity);
            clarituDialog.show(holder.getSupportFragmentManager(), "clarity");
            holder.getSupportFragmentManager().executePendingTransactions();
            clarituDialog.setClarityData(jzDataSource);
        }
    }

    /** The cast position in ms. */
    public void setDlnaCurPosition(int position) {
        // Only the label follows the cast; the seek bar is left as it is.
        curTime.setText(TKUtils.stringForTime(position));
    }

    /** The picture of the player as it is shown. */
    public Bitmap initCoverHigh() {
        // Each side is at least 1 px, because createBitmap throws on a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public void saveImageToGallery(Activity activity, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond time stamp keeps the names of separate shots apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "tk_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null uri gives a null resource, which try-with-resources accepts and skips closing.
        try (OutputStream out = uri == null ? null : activity.getContentResolver().openOutputStream(uri)) {
            // The toast shows only when compress reports success; exceptions show their own
            // message.
            if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                Toast.makeText(activity, R.string.tk_screenshot_saved, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides only the bars and the play button; the barrage and subtitle layers stay.
     */
    public void hideAllWidgetDirect() {
        topContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }

    public void showAllWidget() {
        topContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    public void hideDanmmu() {
        danmakuView.hide();
    }

    public void showDanmmu() {
        // Shows only when switched on, so callers cannot override the user's off choice.
        if (isDanmuOpen) danmakuView.show();
    }

    public void hideSubtitle() {
        findViewById(R.id.subtitle_ll).setVisibility(View.GONE);
    }

    public void showSubtitle() {
        findViewById(R.id.subtitle_ll).setVisibility(View.VISIBLE);
    }

    /** This view draws no logo or marquee layer, so there is nothing to hide or show. */
    public void hideLogo() {
    }

    public void showLogoUi() {
    }

    public void hideMarqee() {
    }

    public void showMarqee() {
    }

    public void hideAdUI() {
        // Hides the container but keeps its ad views, so showAdUI brings the same ad back.
        beforeCheckContainer.setVisibility(View.GONE);
    }

    public void showAdUI() {
        beforeCheckContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Host callbacks. Every call made from this class checks for a listener first, except dlnaPlay
     * in startCast.
     */
    public interface VideoListener {
        void videoListClick(boolean flag);

        void VideoPause(VideoInfoEntity.VideoData videoBean);

        void VideoReSet(VideoInfoEntity.VideoData videoBean);

        void VideoBackClick();

        void NextVideoClick();

        void VideoProcessUpload(VideoInfoEntity.VideoData videoBean, long endTime);

        void VideoDanmuSwtichClick(VideoInfoEntity.VideoData videoBean);

        void VideoDanmuSettingClick(VideoInfoEntity.VideoData videoBean, boolean isSetting);

        void VideoDanmuSendClick(VideoInfoEntity.VideoData videoBean);

        void closeView();

        void saveScreenShots();

        void pipClick();

        void dlnaClick();

        /**
         * The int is the start position in ms from startCast, or -1 from a play tap while casting.
         */
        void dlnaPlay(int url);

        void dlnaStop();

        void changeDlnaPaly(int positon);

        /**
         * Receives the seek bar when the finger lifts during a cast; its progress is in percent.
         */
        void dlnaSeekCast(SeekBar seekBar);

        /**
         * The default does nothing, so hosts need not implement it.
         */
        default void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        }
    }
}
