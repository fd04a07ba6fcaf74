/*
 * Callbacks a player reports to its host: playback success and failure, completion, progress, and
 * prompts for blocked progress dragging or speed changes.
 */
package com.obnovex.cloudplayer.corelibrary.listener;

/**
 * Only onSuccess and onFaile must be implemented. Every other method has an empty default, so an
 * implementer overrides just the events it handles and the rest are quietly ignored.
 */
public interface TKVideoPlayerListener {
    /**
     * 是否显示播放列表
     *
     * @param isShow 是否显示播放列表
     */
    default void videoListClick(boolean isShow) {

    }

    /**
     * 播放成功
     */
    void onSuccess();

    /**
     * 播放失败
     *
     * @param errorCode 错误码
     * @param s         错误信息
     */
    void onFaile(int errorCode, String s);

    /**
     * 播放完成
     *
     * @param assetId 播放的资源Id
     */
    default void onCompletion(String assetId) {

    }

    /**
     * 保存多张截图
     */
    default void saveScreenShots() {

    }

    /**
     * 禁止拖拽进度时的提示
     */
    default void onDoNotDragProgressPrompt() {
    }

    //点击了下一集
    default void NextVideoClick() {
    }

    /**
     * 进度回调
     *
     * @param fileId   文件Id
     * @param progress 进度
     * @param position 当前时间
     * @param duration 视频总时长
     */
    default void onProgress(String fileId, long progress, long position, long duration) {
    }

    /**
     * 切换倍速时提示
     */
    default void onSpeedPrompt() {
    }

    default void onRealtimeProgress(String assetId, long progress, long position, long duration) {
    }

    default void isPlaying(boolean playing) {
    }
}
