/*
 * Lays out video views in a vertical strip at the left or right edge of the screen: the role-0
 * video at index 0 gets a large top box, and every other video goes into a grid below it built by
 * TkLayoutElementUtil. The public onChangeVideoLeft and onChangeVideoRight first call
 * onChangeColumns, which stores teaWidth, teaHeight, stuSize and stuHeight on the shared
 * singleton. They then call onChangeIndexAfter, which reads those fields to place each video. That
 * order is required, because the placement step reads the sizes the first step stores. Videos in
 * the defult state get their own layout params updated and their placeholder removed; all others
 * get a placeholder with the computed params instead.
 */
package com.quarero.layout;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rennelix.room.TkLiveInfo;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;

import java.util.List;

public class TkVideoLeftAndRightLayout {
    private int parentTop;
    private int parentLeft;
    /**
     * Aspect-ratio parts of a video, read from TkLiveInfo once when the singleton is built, so later
     * TkLiveInfo changes are not seen here.
     */
    private double wRatio;
    private double hRatio;
    private int columns = 1;
    private int line = 1;
    private int teaWidth;//老师：宽
    private int teaHeight;//老师：高
    /**
     * Number of grid cells requested from TkLayoutElementUtil, counted in onChangeColumns.
     */
    private int stuSize;
    private int stuWidth;//学生 宽
    private int stuHeight;//学生 高

    private static volatile TkVideoLeftAndRightLayout mInstance = null;


    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static TkVideoLeftAndRightLayout getInstance() {
        if (mInstance == null) {
            synchronized (TkVideoLeftAndRightLayout.class) {
                if (mInstance == null) {
                    mInstance = new TkVideoLeftAndRightLayout();
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws if an instance already exists, so a second construction, for example by reflection,
     * fails.
     */
    private TkVideoLeftAndRightLayout() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
        wRatio = TkLiveInfo.getInstance().getWid_ratio();
        hRatio = TkLiveInfo.getInstance().getHid_ratio();
    }


    public void onAddVideo(String userid, List<VideoItemToMany> studentVideos) {

    }


    public void onDelVideo(String userid, List<VideoItemToMany> studentVideos) {


    }

    /**
     * Precondition: onChangeColumns ran first so teaWidth and teaHeight are current, and
     * elementItems holds at least one entry per non-top video.
     */
    private void onChangeIndexAfter(List<ElementBean> elementItems, List<VideoItemToMany> studentVideos, boolean isLeft) {
        RelativeLayout.LayoutParams parentParams;
        boolean teacherUsed = false;
        if (isLeft) {
            parentLeft = TKBaseActivity.allMargin * 2;
        } else {
            // Example: screen width 1920, allMargin 10, teaWidth 480, isHaiping false gives 1920 -
            // 20 - 480 = 1420, so the strip ends allMargin*2 from the right edge.
            parentLeft = TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 2 - teaWidth - (TKBaseActivity.isHaiping ? TKBaseActivity.heightStatusBar * 2 : 0);
        }
        // The grid starts below the top box plus a gap of two video margins.
        parentTop = teaHeight + TKBaseActivity.videoMargin * 2;
        for (int i = 0; i < studentVideos.size(); i++) {
            VideoItemToMany video = studentVideos.get(i);
            if (video.videoState == VideoState.defult) {
                parentParams = (RelativeLayout.LayoutParams) video.parent.getLayoutParams();
            } else {
                parentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Only a role-0 video at index 0 takes the top box; a role-0 video anywhere else goes
            // into the grid.
            if (video.role == 0 && i == 0) {
                parentParams.width = teaWidth;
                parentParams.height = teaHeight;
                parentParams.topMargin = 0;
                parentParams.leftMargin = parentLeft;
                teacherUsed = true;
            } else {
                // After the top box is used, video i maps to grid cell i - 1, so cell 0 holds the
                // second video.
                int index = teacherUsed ? i - 1 : i;

                parentParams.width = elementItems.get(index).width;
                parentParams.height = elementItems.get(index).height;
                parentParams.leftMargin = parentLeft + elementItems.get(index).x;
                parentParams.topMargin = parentTop + elementItems.get(index).y;
            }
            if (video.videoState == VideoState.defult) {
                video.setParentLayoutParams(parentParams);
                TkVideoZhanweiUtils.cleanPlaceHolder((ViewGroup) video.parent.getParent(), video.peerid);

            } else {
                TkVideoZhanweiUtils.addZhanWei(video, parentParams);
            }
        }
    }

    /**
     * Derives the top-box size from the screen, then asks for a grid filling the strip below it;
     * the list must be non-empty because index 0 is read.
     */
    private List<ElementBean> onChangeColumns(List<VideoItemToMany> studentVideos) {

        stuSize = studentVideos.size();
        //首位是老师且无副摄像头时，不计入学生数量
        if (studentVideos.get(0).role == 0 && studentVideos.get(0).tk_vicecamera == null) {
            stuSize--;
        }
        // Example: width 1920 gives 480; with wRatio 16 and hRatio 9 the height becomes 480 * 9 /
        // 16 = 270.
        teaWidth = (int) ((TKBaseActivity.mScreenValueWidth / 4f));
        teaHeight = (int) (teaWidth * hRatio / wRatio);
        // Caps the top box at half of the height left after toolbar and margins, then recomputes
        // the width to keep the ratio.
        if (teaHeight > (TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2
                - TKBaseActivity.videoMargin * 2) / 2) {
            teaHeight = (TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2
                    - TKBaseActivity.videoMargin * 2) / 2;
            teaWidth = (int) ((teaHeight * wRatio) / hRatio);
        }
        // The grid gets all the vertical space the top box does not use.
        stuHeight = TKBaseActivity.mScreenValueHeight - teaHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2 - TKBaseActivity.videoMargin * 2;
        List<ElementBean> elementBeans = TkLayoutElementUtil.layoutElements(teaWidth, stuHeight, stuSize, (wRatio / hRatio), TKBaseActivity.videoMargin * 2);
        return elementBeans;

    }


    public void onChangeVideoRight(List<VideoItemToMany> studentVideos) {
        List<ElementBean> elementBeans=onChangeColumns(studentVideos);
        onChangeIndexAfter(elementBeans, studentVideos, false);

    }

    public void onChangeVideoLeft(List<VideoItemToMany> studentVideos) {
        List<ElementBean> elementBeans=onChangeColumns(studentVideos);
        onChangeIndexAfter(elementBeans, studentVideos, true);

    }

    /**
     * Both getters return 0 until a layout call has run, and the last computed size after that.
     */
    public int getTeaWidth() {

        return teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }
}
