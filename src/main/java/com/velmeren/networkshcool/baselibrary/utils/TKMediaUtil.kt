/*
 * Reads a media item's duration by preparing a MediaPlayer on the given Uri, then formats it with
 * the picture library's DateUtils. The text is either returned on the calling thread or set on a
 * TextView in the background. Both paths create a new player for each call and release it once the
 * duration is read or loading fails.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.widget.TextView
import com.luck.picture.lib.tools.DateUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException

class TKMediaUtil {
    companion object {
        /**
         * 计算视频长度
         */
        @Throws(IOException::class)
        fun getShowTime(context: Context, url: String): String {
            //初始化一个多媒体对象
            val mAlbum = MediaPlayer()
            // Runs on the caller's thread, because prepare() blocks until the source is loaded.
            // The finally block releases the player even if setDataSource or prepare throws, and
            // the exception then passes up to the caller.
            val formatDurationTime = try {
                mAlbum.setDataSource(context, Uri.parse(url))
                mAlbum.prepare()
                // The duration is in milliseconds and is read before the player is released.
                DateUtils.formatDurationTime(mAlbum.duration.toLong())
            } finally {
                mAlbum.release()
            }

            return formatDurationTime
        }

        /**
         * 获取视频长度显示在控件
         */
        fun showMediaTime(context: Context, url: String, view: TextView) {
            // Loading runs on an io thread. The text is set on the main thread. One value is
            // emitted when the media loads, none when it fails; the stream never completes.
            Observable.create(
                ObservableOnSubscribe<String> { emitter ->
                    //初始化一个多媒体对象
                    val mAlbum = MediaPlayer()
                    try {
                        mAlbum.setDataSource(context, Uri.parse(url))
                        mAlbum.prepare()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On failure, the player is released and the method returns without
                        // emitting, so the TextView keeps its old text.
                        mAlbum.release()
                        return@ObservableOnSubscribe
                    }

                    // The duration is read while the player is still prepared, and the player is
                    // released before the value is sent downstream.
                    val formatDurationTime = DateUtils.formatDurationTime(mAlbum.duration.toLong())
                    mAlbum.release()

                    emitter.onNext(formatDurationTime)
                }
            )
                .subscribeOn(Schedulers.io())  //为发射事件设定线程
                .observeOn(AndroidSchedulers.mainThread())  //为响应事件设定线程
                .subscribe {
                    //将时长显示在控件上
                    view.text = it
                }


        }
    }

}
