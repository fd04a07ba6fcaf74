/*
 * Drives the page bar of the current whiteboard document: page turning, the page counter, the zoom
 * buttons, a course-sync toggle and a collapse control. A page turn changes the current ShareDoc
 * page, asks SharePadMgr to show it, then redraws the counter. Zoom and sync clicks update local
 * state and then report to the listener. The static courseWorkSync and allTurnPage flags are
 * shared by every instance and, together with the user's role, decide which buttons are enabled.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennelix.utils.TKUserUtil;
import com.talmeno.bean.ShareDoc;
import com.talmeno.common.Packager;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardManager;
import com.zalnotra.R;
import com.zalnotra.tools.Tools;

/** The page bar under the board: previous/next page, page number, zoom, course sync and notes. */
public class PagesViewTemp extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so they can be set from anywhere in the room and are read by every page bar; the
     * sync button here also flips courseWorkSync.
     */
    public static boolean courseWorkSync, allTurnPage;
    public static int teacherCurrentPage = -1;
    /**
     * Zoom runs from 1x to 3x in steps of 0.5, which gives five levels: 1, 1.5, 2, 2.5 and 3.
     */
    private static final float MIN_SCALE = 1f, MAX_SCALE = 3f, STEP = 0.5f;
    private final TextView tvPage, tvLarge, tvSmall, tvSync, tvRemark, tvPre, tvNext;
    private final View content;
    private onPageViewClickLisitener listener;
    /**
     * The click handler keeps this within MIN_SCALE and MAX_SCALE, while setLargeAndSmall stores
     * whatever value the caller passes.
     */
    private float scale = 1f;

    public PagesViewTemp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tk_pages_view, this, true);
        content = findViewById(R.id.ll_pages_content);
        tvPre = findViewById(R.id.tv_page_pre);
        tvNext = findViewById(R.id.tv_page_next);
        tvPage = findViewById(R.id.tv_page_num);
        tvLarge = findViewById(R.id.tv_page_large);
        tvSmall = findViewById(R.id.tv_page_small);
        tvSync = findViewById(R.id.tv_page_sync);
        tvRemark = findViewById(R.id.tv_page_remark);
        // The collapse icon is looked up only here, since no field keeps it.
        for (View v : new View[]{tvPre, tvNext, tvLarge, tvSmall, tvSync, findViewById(R.id.iv_page_collapse)}) {
            v.setOnClickListener(this);
        }
    }

    public void setOnPageViewClickListener(onPageViewClickLisitener listener) {
        this.listener = listener;
    }

    public void setCollapsed(boolean collapsed) {
        content.setVisibility(collapsed ? GONE : VISIBLE);
    }

    public void setDefaultLayout() {
        ShareDoc doc = WhiteBoardManager.getInstance().getCurrentFileDoc();
        // The total shows as at least 1, so a document that reports 0 pages reads as "1/1" when on
        // its first page.
        tvPage.setText(doc.getCurrentPage() + "/" + Math.max(doc.getPagenum(), 1));
        // Only a teacher sees the sync toggle.
        tvSync.setVisibility(TKUserUtil.mySelf_isTeacher() ? VISIBLE : GONE);
        updateCourseZoomSync();
    }

    /** 0: the user may turn pages; 1: only the teacher does. */
    public int getTurnPageState() {
        boolean total = TKUserUtil.mySelf() != null && Tools.isTure(TKUserUtil.mySelf().getProperties().get("totalauthority"));
        // A teacher, a user whose totalauthority property is true, or anyone while allTurnPage is
        // set gets 0; every other user gets 1.
        return TKUserUtil.mySelf_isTeacher() || total || allTurnPage ? 0 : 1;
    }

    public void initStudentCanPage(int state) {
        // Expects getTurnPageState's result: 0 enables both page buttons, and any other value
        // disables them.
        tvPre.setEnabled(state == 0);
        tvNext.setEnabled(state == 0);
    }

    public void updateLargeAndSmallState() {
        tvSync.setSelected(courseWorkSync);
        updateCourseZoomSync();
    }

    /** Zoom follows the teacher while the course is synced; then only the teacher zooms. */
    public void updateCourseZoomSync() {
        // Besides the role check, each button turns off at its end of the range; at scale 3
        // enlarge is disabled, and at scale 1 shrink is disabled.
        boolean canZoom = TKUserUtil.mySelf_isTeacher() || !courseWorkSync;
        tvLarge.setEnabled(canZoom && scale < MAX_SCALE);
        tvSmall.setEnabled(canZoom && scale > MIN_SCALE);
    }

    public void setLargeAndSmall(float scale) {
        // Stores the scale as given, without clamping, then refreshes the two zoom buttons.
        this.scale = scale;
        updateCourseZoomSync();
    }

    public void setVisibilityRemark(boolean visible) {
        tvRemark.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_page_collapse) {
            // Toggles the bar: a visible content area collapses, and a hidden one shows again.
            setCollapsed(content.getVisibility() == VISIBLE);
        } else if (id == R.id.tv_page_pre || id == R.id.tv_page_next) {
            ShareDoc doc = WhiteBoardManager.getInstance().getCurrentFileDoc();
            // Next adds one and previous subtracts one; a result outside 1..pagenum is dropped, so
            // next on page 5 of 5 gives 6 and nothing happens.
            int page = doc.getCurrentPage() + (id == R.id.tv_page_next ? 1 : -1);
            if (page >= 1 && page <= doc.getPagenum()) {
                doc.setCurrentPage(page);
                // The new page is shown through SharePadMgr before setDefaultLayout redraws the
                // counter from the same document.
                SharePadMgr.getInstance().showCourseSelectPage(Packager.getShowPageBean(doc), true);
                setDefaultLayout();
            }
        } else if (id == R.id.tv_page_large || id == R.id.tv_page_small) {
            // Steps the zoom by 0.5 and clamps it: 2.5 + 0.5 gives 3, which then disables enlarge,
            // and 1 - 0.5 gives 0.5, which is clamped back to 1.
            setLargeAndSmall(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale + (id == R.id.tv_page_large ? STEP : -STEP))));
            // Requires a listener set through setOnPageViewClickListener before any zoom or sync
            // click.
            listener.onScaleWhiteBoard(scale);
        } else if (id == R.id.tv_page_sync) {
            // Flips the shared static flag, so every page bar uses the new value the next time it
            // refreshes.
            courseWorkSync = !courseWorkSync;
            updateLargeAndSmallState();
            listener.courseWorkSync(courseWorkSync);
        }
    }

    public interface onPageViewClickLisitener {
        void onScaleWhiteBoard(float scale);

        void courseWorkSync(boolean state);
    }
}
