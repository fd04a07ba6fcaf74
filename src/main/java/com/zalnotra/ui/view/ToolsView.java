/*
 * A floating whiteboard toolbar that lets the local user pick mouse, laser pointer, pen, text,
 * shape or eraser, collapse the strip down to its selected icon, and drag it around inside its
 * parent. onFinishInflate inflates the icons and runs initData, which hides icons according to
 * role and room switches and registers a mouse-selection listener. showTools and showMouseTool
 * then decide visibility from class state and the mouse and draw flags. Every tool choice goes
 * through changeToolsType, which swaps the icons and writes the shared WhiteBoardConfig and
 * GlobalToolsType. Taps are resolved in onTouchEvent by hit-testing the icon list, and expand and
 * collapse run as frame-by-frame margin animations posted back onto the view.
 */
package com.zalnotra.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talmeno.Constant;
import com.talmeno.common.GlobalToolsType;
import com.talmeno.common.ToolsFormType;
import com.talmeno.common.ToolsPenType;
import com.talmeno.common.ToolsType;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.manage.WhiteBoardManager;
import com.zalnotra.R;
import com.zalnotra.customcolor.CustomPickerPopupWindow;
import com.zalnotra.painttools.PaintToolsResourceData;
import com.zalnotra.painttools.ToolsPaintPopupWindow;
import com.zalnotra.painttools.ToolsPaintType;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.Tools;
import com.rennelix.utils.AliYunBuryingPoint;
import com.zalnotra.utils.ColorConversionUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent must be a RelativeLayout, because this view's own layout params are cast to
 * RelativeLayout.LayoutParams in several places. The child icons use LinearLayout.LayoutParams,
 * which the animations change directly.
 */
public class ToolsView extends LinearLayout {
    public ImageView iv_default;//默认
    public ImageView iv_finger;//激光笔
    public ImageView iv_pen;//画笔
    public ImageView iv_font;//文本
    public ImageView iv_form;//形状
    public ImageView iv_eraser;//橡皮
    public ImageView iv_top_arrow;//工具箱展开箭头
    public LinearLayout tools_form_all;//所有工具
    private Context mContext;
    /**
     * The order of this list is the hit-test priority in onTouchEvent: the first icon whose screen
     * rectangle contains the up event gets the click. It is also the set that toggleOtherViews
     * hides, skipping iv_default.
     */
    private ArrayList<ImageView> iv_arr;
    /**
     * True while the strip is expanded. A tap on any tool icon while this is false only expands
     * the strip. The arrow collapses the strip only while this is true.
     */
    private boolean isShow = true;
    private ToolsPaintPopupWindow mToolsPaintPopupWindow;
    /**
     * The current tool. When the strip collapses, onStartAnim leaves the icon of this type in
     * place and retracts the others.
     */
    private ToolsType mToolsType = ToolsType.defaule;
    public View view_line;
    /**
     * 0 means the stock selected drawable is used. A nonzero value is the icon the popup reported
     * through setSelectedResource; setDefaultPen resets it to 0.
     */
    private int penResource = 0;
    /**
     * 0 means changeToolsType shows the stock selected rectangle icon for the shape tool.
     */
    private int shapeResource = 0;
    private boolean isOtherViewsHidden = false; // 是否统一隐藏了除鼠标外的其他图标
    /**
     * These stay null until showMouseTool stores its first pair. The mouse listener reads null as
     * false, and showMouseTool skips a call whose pair equals the stored one.
     */
    private Boolean lastMouseShow = null;
    private Boolean lastCanDraw = null;
    /**
     * Each entry holds only the icons that one hide call actually turned GONE. A restore pops the
     * newest batch first, so nested hides undo in reverse order.
     */
    private final Deque<List<View>> hiddenStack = new ArrayDeque<>();
    /**
     * showTools compares the next call against these two values and ignores it when both the
     * requested visibility and the class-begin state are unchanged.
     */
    private Boolean lastToolsIsShow = false;
    private Boolean lastIsClassBegin = false;
    /**
     * A screen-scaled edge gap in px, set in initData. Drag clamping and setDefaultLayout use it
     * directly, while adjustToRightCenter passes it through dpToPx first.
     */
    int margin = 0;
    /**
     * SharePadMgr calls this with whether the mouse is selected. The listener combines that with
     * the last showMouseTool flags to pick either the pen or the mouse.
     */
    SharePadMgr.SelectMouseListener mSelectMouseListener = new SharePadMgr.SelectMouseListener() {
        @Override
        public void selectMouse(boolean selectMouse) {
            // Worked cases: selectMouse true with the mouse not shown picks the pen; selectMouse
            // false with drawing allowed also picks the pen. Together with the else-if condition
            // below, every combination is covered, so exactly one branch runs.
            boolean mFlag_showMouse = lastMouseShow != null && lastMouseShow;
            boolean mFlag_canDraw = lastCanDraw != null && lastCanDraw;
            if ((!mFlag_showMouse && selectMouse) || (!selectMouse && mFlag_canDraw)) {
                // While collapsed, only the selected icon is visible. The pen icon is therefore
                // swapped in for the mouse icon directly at the expanded top margin, without
                // animation.
                if (!isShow) {
                    if (iv_pen.getVisibility() != View.VISIBLE) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_pen.getLayoutParams();
                        layoutParams.topMargin = ScreenScale.getScaleValueByWidth(mContext, 9);
                        iv_pen.setLayoutParams(layoutParams);
                        iv_pen.setAlpha(1.0f);
                        iv_pen.setVisibility(VISIBLE);
                        iv_default.setVisibility(GONE);
                    }
                }
                selectToolPen();
                // This call must come after selectToolPen, because setToolPenColor only acts when
                // mToolsType is already pen.
                setToolPenColor();
            } else if ((mFlag_showMouse && selectMouse) || (!selectMouse && !mFlag_canDraw)) {//默认
                // This mirrors the pen case: the mouse icon replaces the pen icon at full opacity
                // when the strip is collapsed.
                if (!isShow) {
                    if (iv_default.getVisibility() != View.VISIBLE) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_default.getLayoutParams();
                        layoutParams.topMargin = ScreenScale.getScaleValueByWidth(mContext, 9);
                        iv_default.setLayoutParams(layoutParams);
                        iv_default.setAlpha(1.0f);
                        iv_default.setVisibility(VISIBLE);
                        iv_pen.setVisibility(View.GONE);
                    }
                }
                selectToolDefault();
            }
        }
    };

    /**
     * This only ever hides the eraser, for students when the room controller asks for it.
     * onOpenViewAnim calls it on every frame, so an expand animation cannot leave the eraser
     * showing.
     */
    private void isShowEraser() {
        if (TKUserUtil.mySelf_isStudent() && TkLiveControler.isHideEraser()) {
            if (iv_eraser != null) {
                iv_eraser.setVisibility(GONE);
            }
        }
    }

    public ToolsView(Context context) {
        this(context, null);
    }

    public ToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is kept for inflation and screen scaling. Child views are not looked up until
     * onFinishInflate, so this view only works when it is declared in XML.
     */
    public ToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The icons are inflated into this layout itself (attachToRoot is true), and the lookups
        // below depend on the ids in tk_item_tools.
        LayoutInflater.from(mContext).inflate(R.layout.tk_item_tools, this, true);
        tools_form_all = findViewById(R.id.ll_tools_all);
        iv_default = findViewById(R.id.tool_default);
        iv_finger = findViewById(R.id.tool_finger);
        iv_pen = findViewById(R.id.tools_pen);
        iv_font = findViewById(R.id.tools_font);
        iv_form = findViewById(R.id.tools_form);
        iv_eraser = findViewById(R.id.tools_eraser);
        iv_top_arrow = findViewById(R.id.iv_top_arrows);
        tools_save_whitebord = findViewById(R.id.tools_save_whitebord);
        view_line = findViewById(R.id.view_line);
        iv_arr = new ArrayList<>(Arrays.asList(iv_default, iv_finger, iv_pen, iv_font, iv_form, iv_eraser, iv_top_arrow, tools_save_whitebord));
        // INVISIBLE rather than GONE, so the strip still gets measured and laid out before
        // showToolsView or showMouseTool first makes it visible.
        setVisibility(View.INVISIBLE);
        initData();
    }

    /**
     * After 100 ms, so that sizes are known, this places the strip at the right edge, vertically
     * centred and clamped inside the parent. Example with parent 1000x600, strip 80x400 and
     * dpToPx(margin) = 10: left = max(10, 910) = 910 and top = max(10, 100) = 100. Neither
     * far-edge check fires (990 >= 990 keeps 910, and 500 < 590).
     */
    private void adjustToRightCenter() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The parent is cached lazily. If the view is not attached yet, nothing is moved.
                if (null == parentView) {
                    parentView = (ViewGroup) ToolsView.this.getParent();
                }
                if (null == parentView) {
                    return;
                }
                final int parentWidth = parentView.getWidth();
                final int parentHeight = parentView.getHeight();
                final int tolsViewWidth = ToolsView.this.getWidth();
                final int toolsViewHeight = ToolsView.this.getHeight();
                // A zero size means no layout pass has happened yet, so the strip is left where it
                // is rather than placed from zero sizes.
                if (0 == tolsViewWidth || 0 == toolsViewHeight) {
                    return;
                }
                final int left = Math.max(dpToPx(margin), parentWidth - tolsViewWidth - dpToPx(margin));
                final int top = Math.max(dpToPx(margin), (parentHeight - toolsViewHeight) / 2);
                // The far-edge clamp runs after the near-edge max, so when the strip does not fit
                // between the two gaps, the far edge takes priority.
                final int toolsViewLeft = left + tolsViewWidth >= parentWidth - dpToPx(margin) ? parentWidth - tolsViewWidth - dpToPx(margin) : left;
                final int toolsViewTop = top + toolsViewHeight >= parentHeight - dpToPx(margin) ? parentHeight - toolsViewHeight - dpToPx(margin) : top;
                // This goes through the private two-int setLayoutParams, which also records ratioW
                // and ratioH for onLayout.
                ToolsView.this.setLayoutParams(toolsViewLeft, toolsViewTop);
            }
        }, 100);
    }

    // 传参为true时隐藏除鼠标外所有可见图标并入栈记录，为false时恢复最近一次隐藏的图标
    private void toggleOtherViews(boolean hide) {
        // With at most one icon there is nothing besides the mouse to hide or restore.
        if (iv_arr.size() <= 1) {
            return;
        }
        if (hide) {
            List<View> currentHiddenGroup = new ArrayList<>();
            for (View iv : iv_arr) {
                // The mouse icon is never hidden here, so it alone stays on screen in mouse-only
                // mode.
                if (iv == iv_default) {
                    continue;
                }
                if (iv.getVisibility() == VISIBLE) {
                    iv.setVisibility(GONE);
                    currentHiddenGroup.add(iv);
                }
            }
            // Nothing is pushed when no icon changed, so a hide with nothing visible does not
            // leave an empty batch for a later restore to pop.
            if (!currentHiddenGroup.isEmpty()) {
                hiddenStack.push(currentHiddenGroup);
                isOtherViewsHidden = true;
            }
        } else {
            // A restore with no recorded batch only clears the flag.
            if (hiddenStack.isEmpty()) {
                isOtherViewsHidden = false;
                return;
            }
            List<View> lastHiddenGroup = hiddenStack.pop();
            for (View iv : lastHiddenGroup) {
                iv.setVisibility(VISIBLE);
            }
            if (hiddenStack.isEmpty()) {
                isOtherViewsHidden = false;
            }
            // Restored icons make the strip taller, so it is re-anchored to the right-centre
            // position after the delay.
            adjustToRightCenter();
        }
    }

    /**
     * This rounds to the nearest pixel. At density 2.75, 4 dp gives (int)(11.0 + 0.5) = 11 px.
     */
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//会重新测量子控件
    }

    public ImageView tools_save_whitebord;

    /**
     * The save button is shown only to non-students, and only when the current file document
     * reports isNotExists.
     */
    public void changeSaveWhiteVisibility() {
        if (null != tools_save_whitebord) {
            if (WhiteBoardManager.getInstance().getCurrentFileDoc().isNotExists() && !TKUserUtil.mySelf_isStudent()) {
                tools_save_whitebord.setVisibility(VISIBLE);
            } else {
                tools_save_whitebord.setVisibility(GONE);
            }
        }
    }

    /**
     * This keeps the strip at the same relative spot when the parent's bounds change. left, top,
     * right and bottom hold the previous parent bounds, and ratioW and ratioH give the position as
     * a fraction of the free space. Example: ratioW 0.5, strip width 80, parent width growing from
     * 1000 to 1200 gives leftMargin (1200 - 80) * 0.5 = 560.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final ViewGroup viewGroup = (ViewGroup) getParent();
        if (left != viewGroup.getLeft() || top != viewGroup.getTop() || right != viewGroup.getRight() || bottom != viewGroup.getBottom()) {
            // The change is posted so the new layout params are applied after the current layout
            // pass rather than inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = (int) ((viewGroup.getRight() - viewGroup.getLeft() - width) * ratioW);
                    layoutParams.topMargin = (int) ((viewGroup.getBottom() - viewGroup.getTop() - height) * ratioH);
                    setLayoutParams(layoutParams);
                }
            });
        }
        // The parent bounds are recorded for the next comparison. Because they start at zero, the
        // first layout with a non-empty parent always triggers the repositioning.
        left = viewGroup.getLeft();
        top = viewGroup.getTop();
        right = viewGroup.getRight();
        bottom = viewGroup.getBottom();
    }

    private void initData() {
        // The gap is 5 width-scaled units on a pad and 4 otherwise.
        margin = ScreenScale.getScaleValueByWidth(mContext, Tools.isPad(getContext()) ? 5 : 4);
        // initPop runs first so the paint popup exists before the listener registered at the end
        // can call setToolPenColor, which dereferences it.
        initPop();
        // Students and spectators start on the mouse or the pen depending on the controller, then
        // lose any icons the room has switched off.
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            if (TkLiveControler.isSelectMouse() && !TkLiveControler.isHiddenMouse()) {
                selectToolDefault();
            } else {
                selectToolPen();
            }
            isShowEraser();
            if (TkLiveControler.isHiddenMouse()) {
                iv_default.setVisibility(View.GONE);
            }
            if (TkLiveControler.isHiddenShapeTool()) {
                iv_form.setVisibility(View.GONE);
            }
            if (TkLiveControler.isHiddenFontSize()) {
                iv_font.setVisibility(View.GONE);
            }
        }
        // The laser pointer is offered only to students and spectators, and only when not hidden
        // by the controller. isIvFinger mirrors this so that onStartAnim never animates a hidden
        // laser icon back in.
        if (TkLiveControler.isHideToolFinger()) {
            iv_finger.setVisibility(GONE);
            isIvFinger = false;
        } else {
            if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
                isIvFinger = true;
                iv_finger.setVisibility(VISIBLE);
            } else {
                iv_finger.setVisibility(GONE);
                isIvFinger = false;
            }
        }
        // A customized room of type 0 overrides everything above and reduces the strip to mouse
        // and pen. onStartAnim skips these four icons under the same condition.
        if (Constant.IS_CUSTOMZIED && TkLiveInfo.getInstance().getRoomType() == 0) {
            iv_eraser.setVisibility(GONE);
            iv_finger.setVisibility(GONE);
            iv_font.setVisibility(GONE);
            iv_form.setVisibility(GONE);
        }
        // The listener is registered last, after the popup and the initial tool are set.
        SharePadMgr.getInstance().setSelectMouseListener(mSelectMouseListener);
    }

    private boolean isIvFinger;

    /**
     * This returns the size recorded the last time the strip was shown, and 0 before that.
     */
    public int getToolsViewHeight() {
        return toolsViewHeight;
    }

    public int getToolsViewWidth() {
        return toolsViewWidth;
    }

    /**
     * These are the margins saved by dismissToolsView. When both are 0, the show paths apply the
     * default right-centred layout.
     */
    private int lastShowTop;
    private int lastShowLeft;
    /**
     * Holds the last params applied by the two-int setLayoutParams. Other methods use local
     * variables of the same name.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private void showToolsView() {
        // Negative roles, auditors and spectators never see the strip. Before class begins or when
        // already visible, nothing changes.
        if (TKUserUtil.mySelf_role() < 0 || TKUserUtil.mySelf_isAuditors() || TKUserUtil.mySelf_isSpectator()) {
            setVisibility(View.GONE);
            return;
        }
        if (!TkLiveSession.isClassBegin) {
            return;
        }
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        parentViewWidth = ((ViewGroup) getParent()).getWidth();
        // 显示默认工具箱位置参数
        if (lastShowTop == 0 && lastShowLeft == 0) {
            setDefaultLayout();
        }
        // The size is recorded for getToolsViewWidth and getToolsViewHeight from the last measure
        // pass.
        toolsViewWidth = getMeasuredWidth();
        toolsViewHeight = getMeasuredHeight();
        // The current tool is published to the config before the strip appears.
        WhiteBoardConfig.getsInstance().setToolsType(mToolsType);
        setVisibility(View.VISIBLE);
    }

    public void showTools(boolean isShowTools) {
        //状态未变化时不处理
        if (lastIsClassBegin == TkLiveSession.isClassBegin && lastToolsIsShow == isShowTools) {
            return;
        }
        lastToolsIsShow = isShowTools;
        lastIsClassBegin = TkLiveSession.isClassBegin;
        // In a customized room of type 0, when the user's candraw property passes Tools.isTure,
        // visibility follows the document instead of the argument: the strip is hidden on an H5
        // document.
        if (Constant.IS_CUSTOMZIED && TkLiveInfo.getInstance().getRoomType() == 0) {
            if (Tools.isTure(TKUserUtil.mySelf().getProperties().get("candraw"))) {
                isShowTools = !WhiteBoardManager.getInstance().getCurrentFileDoc().isH5Document();
            }
        }

        // A hidden strip is preselected before it shows. It gets the mouse when the controller
        // selects the mouse or class has not begun, and the pen otherwise.
        if (getVisibility() != View.VISIBLE) {
            if (TkLiveControler.isSelectMouse() || !TkLiveSession.isClassBegin) {
                selectToolDefault();
            } else {
                selectToolPen();
            }
        }

        if (isShowTools) {
            showToolsView();

            // Showing the strip restores only the newest batch of icons hidden by showMouseTool.
            toggleOtherViews(false);

        } else {
            dismissToolsView();
        }

        if (mToolsType == ToolsType.defaule) {
            WhiteBoardConfig.getsInstance().setHideDraw(false);
        } else {
            WhiteBoardConfig.getsInstance().setHideDraw(false);
        }

    }

    /**
     * Drives the strip from the (showMouse, canDraw) pair. Both true gives the full strip. Mouse
     * only gives the mouse icon alone, with the mouse tool forced. Draw only retracts the mouse
     * icon. Neither hides the strip. Teachers only get the mouse icon expanded.
     */
    public void showMouseTool(boolean showMouse, boolean canDraw) {
        // View changes must happen on the main thread, so calls from other threads are re-posted
        // there and repeat every check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                showMouseTool(showMouse, canDraw);
            });
            return;
        }
        // A call identical to the previous pair is ignored. The first call always passes because
        // both fields start null.
        if (lastMouseShow != null && lastCanDraw != null) {
            if (lastMouseShow == showMouse && lastCanDraw == canDraw) {
                return;
            }
        }
        if (iv_default == null) return;
        if (TKUserUtil.mySelf_role() < 0 || TKUserUtil.mySelf_isAuditors() || TKUserUtil.mySelf_isSpectator()) {
            setVisibility(View.GONE);
            return;
        }
        if (!TkLiveSession.isClassBegin) {
            return;
        }
        // Teachers return before the pair is stored, so every teacher call re-runs the open
        // animation on the mouse icon.
        if (TKUserUtil.mySelf_isTeacher()) {
            // 老师只展开鼠标按钮
            onOpenViewAnim(iv_default);
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                parentViewWidth = viewGroup.getWidth();
            }

            if (lastShowTop == 0 && lastShowLeft == 0) {
                setDefaultLayout();
            }
            // A zero measurement keeps the previously recorded size instead of overwriting it with
            // 0.
            toolsViewWidth = getMeasuredWidth() > 0 ? getMeasuredWidth() : toolsViewWidth;
            toolsViewHeight = getMeasuredHeight() > 0 ? getMeasuredHeight() : toolsViewHeight;
            WhiteBoardConfig.getsInstance().setToolsType(mToolsType);
        }

        // 判断是否显示【鼠标】按钮
        if (showMouse) {
            setVisibility(View.VISIBLE);
            // 展开显示默认的鼠标按钮动画
            onOpenViewAnim(iv_default);
            iv_default.setAlpha(1.0f);

            // 是否显示其他按钮
            if (!canDraw) {
                // 隐藏其他按钮
                toggleOtherViews(true);
                // 高亮鼠标按钮
                selectToolDefault();
                WhiteBoardConfig.getsInstance().setToolsType(ToolsType.defaule);
            }
        } else {
            // Draw-only mode animates the mouse icon away and leaves the rest of the strip as it
            // is.
            if (canDraw) {
                onRetractViewAnim(iv_default);
            } else {
                setVisibility(View.GONE);
            }
        }

        // The tool is reselected only on entering mouse-plus-draw from a first call, from mouse
        // shown, or from drawing off. Example: the previous pair (true, false) reselects, but
        // (false, true) keeps the current tool.
        if (showMouse && canDraw && (lastMouseShow == null || lastCanDraw == null || lastMouseShow || !lastCanDraw)) {
            if (TkLiveControler.isSelectMouse() && !TkLiveControler.isHiddenMouse()) {
                selectToolDefault();
            } else {
                selectToolPen();
            }
        }

        // The pair is stored only after every early return has passed, so calls that exited early
        // are not remembered.
        this.lastMouseShow = showMouse;
        this.lastCanDraw = canDraw;
    }

    /**
     * Anchors the strip to the parent's right edge, vertically centred, with the gap as right
     * margin. The two-int setLayoutParams and the arrow collapse remove these rules again.
     */
    private void setDefaultLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = margin;
        setLayoutParams(layoutParams);
    }

    private void dismissToolsView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // The margins are saved so the next show skips the default layout, unless both are 0.
        lastShowLeft = layoutParams.leftMargin;
        lastShowTop = layoutParams.topMargin;
        this.setVisibility(View.GONE);

        // The tool falls back to the pen during class when the controller does not select the
        // mouse, and to the mouse otherwise.
        if (!TkLiveControler.isSelectMouse() && TkLiveSession.isClassBegin) {
            selectToolPen();
        } else {
            selectToolDefault();
        }
        dismissPop();
    }

    /**
     * Closes the paint and colour popups and resets the pen type to the fountain pen. Clearing
     * lastToolsIsShow means a following showTools(true) is not treated as a repeat.
     */
    public void dismissPop() {
        if (mToolsPaintPopupWindow != null) {
            mToolsPaintPopupWindow.cleanDate();
            mToolsPaintPopupWindow.dismisspop();
        }
        WhiteBoardConfig.getsInstance().setmToolsPenType(ToolsPenType.fountainPen);
        if (CustomPickerPopupWindow.getInstance().isShowing()) {
            CustomPickerPopupWindow.getInstance().dismiss();
        }
        lastToolsIsShow = false;
    }

    /**
     * 根据是否打开展开/收起
     */
    private void onStartAnim(boolean isOpen) {
        // Collapsing retracts every icon except the current tool's, so exactly that one stays. The
        // save button and the arrow always go.
        if (!isOpen) {
            view_line.setVisibility(View.GONE);
            if (mToolsType != ToolsType.defaule) {
                onRetractViewAnim(iv_default);
            }
            if (mToolsType != ToolsType.pen) {
                onRetractViewAnim(iv_pen);
            }

            if (!(Constant.IS_CUSTOMZIED && TkLiveInfo.getInstance().getRoomType() == 0)) {
                if (isIvFinger && mToolsType != ToolsType.finger) {
                    onRetractViewAnim(iv_finger);
                }
                if (mToolsType != ToolsType.font) {
                    onRetractViewAnim(iv_font);
                }
                if (mToolsType != ToolsType.form) {
                    onRetractViewAnim(iv_form);
                }
                if (mToolsType != ToolsType.eraser) {
                    onRetractViewAnim(iv_eraser);
                }
                onRetractViewAnim(tools_save_whitebord);
            }
            onRetractViewAnim(iv_top_arrow);
        } else {
            // Reset so that the first open step reaching the parent's bottom starts
            // onParentViewTopMargin exactly once per expansion.
            isParentViewTopMargin = false;
            view_line.setVisibility(View.VISIBLE);
            if (!(Constant.IS_CUSTOMZIED && TkLiveInfo.getInstance().getRoomType() == 0)) {
                if (mToolsType != ToolsType.eraser) {
                    onOpenViewAnim(iv_eraser);
                }
                if (mToolsType != ToolsType.font) {

                    // The student hide switches are checked again so that expanding does not
                    // reveal icons the room has turned off.
                    if (!(TKUserUtil.mySelf_isStudent() && TkLiveControler.isHiddenFontSize())) {
                        onOpenViewAnim(iv_font);
                    }
                }
                if (mToolsType != ToolsType.form) {

                    if (!(TKUserUtil.mySelf_isStudent() && TkLiveControler.isHiddenShapeTool())) {
                        onOpenViewAnim(iv_form);
                    }
                }
                if (isIvFinger && mToolsType != ToolsType.finger) {

                    onOpenViewAnim(iv_finger);
                }

                // The same condition as changeSaveWhiteVisibility decides whether the save button
                // is reopened.
                if (tools_save_whitebord != null && WhiteBoardManager.getInstance().getCurrentFileDoc().isNotExists() && !TKUserUtil.mySelf_isStudent()) {
                    onOpenViewAnim(tools_save_whitebord);
                }
            }

            // The mouse icon reopens only when the user's properties contain a useMouse key, and
            // not for students whose mouse is hidden.
            if (mToolsType != ToolsType.defaule && !(TKUserUtil.mySelf_isStudent() && TkLiveControler.isHiddenMouse()) && TKUserUtil.mySelf().getProperties().containsKey("useMouse")) {
                onOpenViewAnim(iv_default);
            }
            if (mToolsType != ToolsType.pen) {
                onOpenViewAnim(iv_pen);
            }
            onOpenViewAnim(iv_top_arrow);

        }
    }

    /***
     * 收起动画：逐步减小上边距和透明度，直到隐藏
     * @param view 收起的View
     */
    private void onRetractViewAnim(final View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // The value is the remaining distance from the current top to the target: above by its own
        // height for the mouse icon, and 9 scaled px for the others. Example: top 120 with target
        // 9 gives 111, and a step of 111 / 6 = 18 stored in the tag on the first frame.
        int animSpeed = view.getTop() - (view == iv_default ? -layoutParams.height : ScreenScale.getScaleValueByWidth(mContext, 9));
        // The step is fixed on the first frame and cleared at the end, so the next animation
        // computes a new one. The tag is shared with onOpenViewAnim.
        if (view.getTag() == null) {
            view.setTag(animSpeed / 6);
        }
        int cha = animSpeed;
        if (cha > 0) {
            int nowSpeed = (Integer) view.getTag();
            // Content hides near the end. With height 40 and step 18, a distance of 70 gives 70 -
            // 18 - 40 = 12 < 18, so the view turns INVISIBLE.
            if (animSpeed - nowSpeed - layoutParams.height < nowSpeed) {
                view.setVisibility(View.INVISIBLE);
            }
            // The margin shrinks by one step, but never to more than the remaining distance (the
            // smaller of the two is taken).
            layoutParams.topMargin = layoutParams.topMargin - nowSpeed < cha ? layoutParams.topMargin - nowSpeed : cha;
            view.setLayoutParams(layoutParams);
            float alpha = (float) (view.getAlpha() - 0.15);
            view.setAlpha(alpha < 0 ? 0 : alpha);
            // A 6 ms delay lets the layout apply, so the next frame reads the new getTop.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRetractViewAnim(view);
                }
            }, 6);
        } else {
            // Once the target is reached the view ends GONE and its step is cleared.
            view.setVisibility(View.GONE);
            view.setTag(null);
        }
    }

    /**
     * 动画展开子View
     */
    private void onOpenViewAnim(final View childView) {
        LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
        int alpha1 = layoutParams.topMargin;
        if (childView.getTag() == null) {
            // The step is an eighth of the starting top margin, kept in the tag. Example: -80
            // gives a step of 10 per frame; at least 1, else a margin under 8 never grows.
            childView.setTag(Math.max(1, Math.abs(alpha1 / 8)));
        }
        int openVew = alpha1;
        // Runs while the margin is below the scaled 9 px target, adding the smaller of the step
        // and the remaining gap each frame. Example: margin -80, step 10: -80, -70, ... 0, then +9
        // reaches 9, and the next frame finishes.
        if (openVew < ScreenScale.getScaleValueByWidth(mContext, 9)) {
            int cha = ScreenScale.getScaleValueByWidth(mContext, 9) - openVew;
            int animSpeed = (Integer) childView.getTag();
            // A GONE view is switched to INVISIBLE so it takes space while growing, then becomes
            // VISIBLE after this frame's change.
            if (childView.getVisibility() == View.GONE) {
                childView.setVisibility(View.INVISIBLE);
            }
            float alpha = (float) (childView.getAlpha() + 0.15);
            childView.setAlpha(alpha > 1 ? 1 : alpha);
            layoutParams.topMargin += cha >= animSpeed ? animSpeed : cha;
            childView.setLayoutParams(layoutParams);

            // When the expanding strip's bottom meets the parent's measured height, the whole
            // strip starts sliding up, once per expansion.
            if (parentView != null && getBottom() == parentView.getMeasuredHeight()) {
                if (!isParentViewTopMargin) {
                    isParentViewTopMargin = true;
                    onParentViewTopMargin();
                }
            }

            if (childView.getVisibility() == View.INVISIBLE) {
                childView.setVisibility(View.VISIBLE);
            }
            // A plain post, so each frame runs on the next message rather than after a fixed
            // delay.
            ToolsView.this.post(new Runnable() {
                @Override
                public void run() {
                    onOpenViewAnim(childView);
                }
            });
        } else {
            // Finishing also shows a view that was already at its target while GONE, and clears
            // the step for the next animation.
            if (childView.getVisibility() == View.GONE) {
                childView.setVisibility(View.VISIBLE);
            }
            childView.setTag(null);
        }
        // Re-applied every frame so the eraser stays hidden for students when the controller asks.
        isShowEraser();
    }

    private boolean isParentViewTopMargin;

    /**
     * 父布局顶部延迟偏移
     */
    private void onParentViewTopMargin() {
        // Moves the strip's top margin toward parentHeight - viewHeight in steps of a tenth of
        // that value, every 10 ms, until equal. Example: parent 600, viewHeight 400, so the target
        // is 200 and the step 20; a margin of 205 drops below 200 and snaps to 200.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.topMargin = (layoutParams.topMargin - ((parentView.getMeasuredHeight() - viewHeight) / 10)) < (parentView.getMeasuredHeight() - viewHeight) ? parentView.getMeasuredHeight() - viewHeight : layoutParams.topMargin - ((parentView.getMeasuredHeight() - viewHeight) / 10);
        this.setLayoutParams(layoutParams);
        if (layoutParams.topMargin != (parentView.getMeasuredHeight() - viewHeight)) {
            ToolsView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onParentViewTopMargin();
                }
            }, 10);
        }
    }


    /**
     * The single path for changing tools. The listener is told whether the mouse is now selected,
     * the config and the global type are written, all six icons are reset to unselected, and then
     * only the chosen icon is highlighted.
     */
    private void changeToolsType(ToolsType type) {
        mToolsType = type;
        if (onSelectedToolsListener != null) {
            onSelectedToolsListener.toolsViewSelectType(mToolsType == ToolsType.defaule);
        }

        WhiteBoardConfig.getsInstance().setToolsType(type);
        GlobalToolsType.global_type = type;

        iv_default.setImageResource(R.drawable.tk_tools_mouse_default);
        iv_finger.setImageResource(R.drawable.ic_laser_pen_unselected);
        iv_pen.setImageResource(R.drawable.tk_tools_pen_default);
        iv_font.setImageResource(R.drawable.tk_tools_text_default);
        iv_form.setImageResource(R.drawable.tk_tools_juxing_default);
        iv_eraser.setImageResource(R.drawable.tk_tools_xiangpi_default);

        switch (type) {
            case defaule:
                iv_default.setImageResource(R.drawable.tk_tools_mouse_selected);
                break;
            case finger:
                iv_finger.setImageResource(R.drawable.ic_laser_pen_checked);
                break;
            case pen:
                // A pen icon chosen in the popup (penResource) replaces the stock selected icon.
                if (penResource == 0) {
                    iv_pen.setImageResource(R.drawable.tk_tools_pen_selected);
                } else {
                    iv_pen.setImageResource(penResource);
                }
                break;
            case eraser:
                iv_eraser.setImageResource(R.drawable.tk_tools_xiangpi_selected);  //修改橡皮擦icon
                break;
            case font:
                iv_font.setImageResource(R.drawable.tk_tools_text_selected);
                break;
            case form:
                if (shapeResource == 0) {
                    iv_form.setImageResource(R.drawable.tk_tools_juxing_selected);
                } else {
                    iv_form.setImageResource(shapeResource);
                }
                break;
        }
    }

    /**
     * 选择默认
     */
    public void selectToolDefault() {
        changeToolsType(ToolsType.defaule);

        // The mouse keeps the top layer visible but, unlike the pen, does not touch hideDraw.
        WhiteBoardConfig.getsInstance().setVisibilityTop(true);
    }

    /**
     * 选择手指
     */
    private void selectToolFinger() {
        changeToolsType(ToolsType.finger);
        WhiteBoardConfig.getsInstance().setHideDraw(false);
        WhiteBoardConfig.getsInstance().setVisibilityTop(true);
    }

    /**
     * 选择画笔
     */
    public void selectToolPen() {
        changeToolsType(ToolsType.pen);
        WhiteBoardConfig.getsInstance().setVisibilityTop(true);
        WhiteBoardConfig.getsInstance().setHideDraw(false);
    }

    /**
     * Pushes the selected colour to all users as primaryColor, only when that property exists, the
     * pen is active and the popup's colour string differs from it. This relies on initPop having
     * created the popup.
     */
    public void setToolPenColor() {
        ConcurrentHashMap<String, Object> hashMap = TKUserUtil.mySelf().getProperties();
        if (hashMap.containsKey("primaryColor") && mToolsType == ToolsType.pen && !mToolsPaintPopupWindow.getSelectedColorString().equals(hashMap.get("primaryColor"))) {
            GlobalToolsType.global_pencolor = PaintToolsResourceData.getSelectColor();
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "primaryColor", PaintToolsResourceData.getSelectColorString());
        }
    }

    /**
     * Tells the listener whether the mouse is selected. Teachers also broadcast a
     * whiteboardMarkTool message carrying the same flag as selectMouse to everyone.
     */
    public void sendToolType(boolean type) {
        if (onSelectedToolsListener != null) {
            onSelectedToolsListener.toolsViewSelectType(type);
        }

        if (TKUserUtil.mySelf_isTeacher()) {
            JSONObject object = new JSONObject();
            try {
                object.put("sourceInstanceId", "default");
                object.put("selectMouse", type);
                TKRoomManager.getInstance().pubMsg("whiteboardMarkTool", "whiteboardMarkTool", RoomPubMsgToIdUtil.getInstance().getToAll(), object.toString(), true, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the popup and drops the custom pen icon, so the next pen selection shows the stock
     * icon. Nothing happens when no popup exists.
     */
    private void setDefaultPen() {
        if (mToolsPaintPopupWindow != null) {
            mToolsPaintPopupWindow.setDefault();
            penResource = 0;
        }
    }


    /**
     * Loads the saved width and colours, seeds the config and globals, announces the colour, then
     * creates the popup. The popup listener routes each choice by the popup's current toolsType.
     */
    private void initPop() {
        PaintToolsResourceData.getPaintSaveWidth(mContext);
        PaintToolsResourceData.getCustomColorList(mContext);
        WhiteBoardConfig.getsInstance().setmToolsPenColor(PaintToolsResourceData.selectColor);
        WhiteBoardConfig.getsInstance().setmToolsPenType(ToolsPenType.fountainPen);
        WhiteBoardConfig.getsInstance().setmToolsFormType(ToolsFormType.hollow_rectangle);
        GlobalToolsType.global_pencolor = PaintToolsResourceData.selectColor;
        // Students get a fixed pen size of 12 when the controller asks for it. Everyone else gets
        // the saved width from paintWidthValues.
        if (TKUserUtil.mySelf_isStudent() && TkLiveControler.paintPenSizeDefault()) {
            GlobalToolsType.global_pensize = 12;
        } else {
            GlobalToolsType.global_pensize = PaintToolsResourceData.paintWidthValues[PaintToolsResourceData.saveWidthPenPos];

        }
        // The starting colour is published as the user's primaryColor in its colorTo16 form.
        changeUserColor(ColorConversionUtil.colorTo16(PaintToolsResourceData.selectColor));
        mToolsPaintPopupWindow = new ToolsPaintPopupWindow(mContext, true, true, 1);
        mToolsPaintPopupWindow.setOnToolsListener(new ToolsPaintPopupWindow.ToolsPaintListener() {

            @Override
            public void selectedColor(int color) {
                if (mToolsPaintPopupWindow.toolsType == ToolsType.pen) {
                    WhiteBoardConfig.getsInstance().setmToolsPenColor(color);
                    GlobalToolsType.global_pencolor = color;
                    changeUserColor(ColorConversionUtil.colorTo16(color));
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.font) {
                    WhiteBoardConfig.getsInstance().setmToolsFontColor(color);
                    GlobalToolsType.global_fontcolor = color;
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.form) {
                    WhiteBoardConfig.getsInstance().setmToolsFormColor(color);
                    GlobalToolsType.global_formcolor = color;
                }
                // The chosen colour is stored and saved even when no tool branch above matched.
                PaintToolsResourceData.selectColor = color;
                //保存当前画笔颜色
                PaintToolsResourceData.savePaintColor(mContext);
            }

            @Override
            public void paintWidth(int width) {
                if (mToolsPaintPopupWindow.toolsType == ToolsType.pen) {
                    WhiteBoardConfig.getsInstance().setmToolsPenProgress(width);
                    GlobalToolsType.global_pensize = width;
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.font) {
                    WhiteBoardConfig.getsInstance().setmToolsFontSize(width);
                    GlobalToolsType.global_fontsize = width;
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.form) {
                    WhiteBoardConfig.getsInstance().setmToolsFormWidth(width);
                    GlobalToolsType.global_formsize = width;
                } else if (mToolsPaintPopupWindow.toolsType == ToolsType.eraser) {
                    WhiteBoardConfig.getsInstance().setmToolsEraserWidth(width);
                    GlobalToolsType.global_erasersize = width;
                }
                //保存画笔大小
                PaintToolsResourceData.savePaintWidth(getContext(), mToolsPaintPopupWindow.toolsType);
            }

            @Override
            public void setSelectedResource(int res) {
                // The icon is remembered so changeToolsType keeps showing it while the pen stays
                // selected.
                iv_pen.setImageResource(res);
                penResource = res;
            }

            @Override
            public void selectedPaintType(ToolsPaintType type) {
                // Any tool other than the pen is treated as a shape choice and mapped through
                // getFormType.
                if (mToolsPaintPopupWindow.toolsType == ToolsType.pen) {
                    WhiteBoardConfig.getsInstance().setmToolsPenType(getPenType(type));
                    GlobalToolsType.global_pentype = getPenType(type);
                } else {
                    WhiteBoardConfig.getsInstance().setmToolsFormType(getFormType(type));
                    GlobalToolsType.global_formtype = getFormType(type);
                }
            }
        });
    }

    /**
     * Unrecognised paint types fall back to the fountain pen.
     */
    private ToolsPenType getPenType(ToolsPaintType type) {
        switch (type) {
            case fountainPen: {
                return ToolsPenType.fountainPen;
            }
            case arrows: {
                return ToolsPenType.arrows;
            }
            case line: {
                return ToolsPenType.line;
            }
            case nitePen: {
                return ToolsPenType.nitePen;
            }
            default:
                return ToolsPenType.fountainPen;
        }
    }

    /**
     * Unrecognised paint types fall back to the hollow rectangle.
     */
    private ToolsFormType getFormType(ToolsPaintType type) {
        switch (type) {
            case hollow_circle: {
                return ToolsFormType.hollow_circle;
            }
            case solid_circle: {
                return ToolsFormType.solid_circle;
            }
            case hollow_rectangle: {
                return ToolsFormType.hollow_rectangle;
            }
            case solid_rectangle: {
                return ToolsFormType.solid_rectangle;
            }
            default:
                return ToolsFormType.hollow_rectangle;
        }
    }

    /**
     * Sets the local user's primaryColor property, sent to all users.
     */
    private void changeUserColor(String value) {
        TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "primaryColor", value);
    }

    private void setDefaultColor() {

    }

    /**
     * On a collapsed strip, a tool tap only expands it; on an expanded strip it selects the tool
     * and opens its popup. Each selection records an analytics event first.
     */
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tool_default) {//默认
            AliYunBuryingPoint.BuryingPointEvent("android_tool_039");
            // sendToolType(true) is sent before the expand check, so even a tap that only expands
            // reports the mouse.
            sendToolType(true);

            if (!isShow) {
                isShow = true;
                onStartAnim(isShow);
            } else {
                selectToolDefault();
            }
        } else if (id == R.id.tool_finger) {//手指
            if (!isShow) {
                isShow = true;
                onStartAnim(isShow);
            } else {
                selectToolFinger();
                sendToolType(false);
            }
        } else if (id == R.id.tools_pen) {//画笔
            if (mToolsPaintPopupWindow != null) {
                if (!isShow) {
                    isShow = true;
                    onStartAnim(isShow);
                } else {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_041");
                    selectToolPen();
                    mToolsPaintPopupWindow.showPopPen(iv_pen, getWidth(), getLeft(), ToolsType.pen);
                    sendToolType(false);
                }

            }
        } else if (id == R.id.tools_font) {//文本
            if (mToolsPaintPopupWindow != null) {
                if (!isShow) {
                    isShow = true;
                    onStartAnim(isShow);
                } else {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_042");
                    changeToolsType(ToolsType.font);
                    WhiteBoardConfig.getsInstance().setVisibilityTop(true);
                    WhiteBoardConfig.getsInstance().setHideDraw(false);
                    mToolsPaintPopupWindow.showPopPen(iv_font, getWidth(), getLeft(), ToolsType.font);
                    setDefaultPen();
                }
            }
            // This sits outside the popup check, so text taps report a non-mouse tool even when
            // they only expand the strip.
            sendToolType(false);
        } else if (id == R.id.tools_form) {//形状
            if (mToolsPaintPopupWindow != null) {
                if (!isShow) {
                    isShow = true;
                    onStartAnim(isShow);
                } else {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_043");
                    changeToolsType(ToolsType.form);
                    WhiteBoardConfig.getsInstance().setVisibilityTop(true);
                    WhiteBoardConfig.getsInstance().setHideDraw(false);
                    mToolsPaintPopupWindow.showPopPen(iv_form, getWidth(), getLeft(), ToolsType.form);
                    setDefaultPen();
                }
            }
            sendToolType(false);
        } else if (id == R.id.tools_eraser) {//橡皮
            if (mToolsPaintPopupWindow != null) {
                if (!isShow) {
                    isShow = true;
                    onStartAnim(isShow);
                } else {
                    AliYunBuryingPoint.BuryingPointEvent("android_tool_044");
                    changeToolsType(ToolsType.eraser);
                    // The eraser is the only tool here that turns the top layer's visibility off.
                    WhiteBoardConfig.getsInstance().setVisibilityTop(false);
                    WhiteBoardConfig.getsInstance().setHideDraw(false);
                    mToolsPaintPopupWindow.showPopPen(iv_eraser, getWidth(), getLeft(), ToolsType.eraser);
                    setDefaultPen();
                }
            }
            sendToolType(false);
        } else if (id == R.id.tools_save_whitebord) {//保存白板
            if (null != onSelectedToolsListener) {
                onSelectedToolsListener.onSaveWhiteBord(null);
            }
        } else if (id == R.id.iv_top_arrows || id == R.id.tools_top) {//顶部拉动箭头、点击工具箱
            // Collapse only works while expanded. The height is recorded for
            // onParentViewTopMargin, and the rule-based position is converted to absolute margins
            // so the strip stays in place while its icons shrink.
            if (isShow) {
                isShow = false;
                viewHeight = getMeasuredHeight();
                //记录工具箱初始高度，单位：px
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins(getLeft(), getTop(), 0, 0);
                this.setLayoutParams(layoutParams);
                onStartAnim(isShow);
            }
        }
    }

    /**
     * Checks the event's raw screen coordinates against the view's on-screen rectangle, with the
     * edges counted as inside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x) {
            return false;
        }
        if (ev.getRawX() > (x + view.getWidth())) {
            return false;
        }
        if (ev.getRawY() < y) {
            return false;
        }
        return !(ev.getRawY() > (y + view.getHeight()));
    }

    /**
     * The down time and position. The position is then updated on every move so each step is
     * measured from the last event.
     */
    private long startClickTime;
    private int tempRawX = 0;
    private int tempRawY = 0;

    /**
     * Always returns true so the strip keeps the whole gesture. A tap is an up within 5 px on both
     * axes and under 200 ms after down; the first icon in iv_arr that contains it gets onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (parentView == null) {
            parentView = (ViewGroup) getParent();
        }
        // This needs the view to be attached, since the parent's size bounds the drag.
        int maxWidth = parentView.getWidth();
        int maxHeight = parentView.getHeight();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = System.currentTimeMillis();
                tempRawX = (int) event.getRawX();
                tempRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 短时间且几乎未移动视为点击
                if (Math.abs(event.getRawX() - tempRawX) < 5 && Math.abs(event.getRawY() - tempRawY) < 5) {
                    long clickDuration = System.currentTimeMillis() - startClickTime;
                    Log.d("Yi", "ACTION_UP clickDuration" + clickDuration);
                    if (clickDuration < 200) {
                        for (ImageView imageView : iv_arr) {
                            if (inRangeOfView(imageView, event)) {
                                onClick(imageView);
                                break;
                            }
                        }
                    }
                }
                // 抬起时继续按最后位置更新布局
            case MotionEvent.ACTION_MOVE:
                Log.d("Yi", "ACTION_MOVE ");
                // The new position is the current position plus the movement since the last event.
                int left = getLeft() + (x - tempRawX);
                int top = getTop() + (y - tempRawY);
                tempRawX = x;
                tempRawY = y;
                left = left <= margin ? margin : left;
                top = top <= margin ? margin : top;
                // The strip is clamped inside the parent. Example: margin 10, parent 1000, width
                // 80 and a computed left of 950 give 80 + 950 >= 990, so left becomes 910.
                left = getWidth() + left >= maxWidth - margin ? maxWidth - getWidth() - margin : left;
                top = getHeight() + top >= maxHeight - margin ? maxHeight - getHeight() - margin : top;

                setLayoutParams(left, top);
                break;
        }
        return true;
    }

    /**
     * Places the strip at absolute margins and records the position as a fraction of the free
     * space for onLayout. Example: left 455 in a 1000 px parent with a 90 px strip gives ratioW
     * 455 / 910 = 0.5.
     */
    private void setLayoutParams(int toolsViewLeft, int toolsViewTop) {
        if (parentView == null) {
            parentView = (ViewGroup) getParent();
        }
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        ratioW = (float) toolsViewLeft / (parentView.getRight() - parentView.getLeft() - width);
        ratioH = (float) toolsViewTop / (parentView.getBottom() - parentView.getTop() - height);
        layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(toolsViewLeft, toolsViewTop, 0, 0);
        this.setLayoutParams(layoutParams);
    }

    /**
     * left, top, right and bottom are the parent's last seen bounds. width and height are the
     * strip's measured size at the last placement.
     */
    int top, left, bottom, right, width, height;
    float ratioH, ratioW;

    /**
     * viewHeight is the strip's measured height taken when the arrow collapses it, used as
     * onParentViewTopMargin's target.
     */
    private int viewHeight, toolsViewHeight, toolsViewWidth, parentViewWidth, parentViewHeight;

    public View getView_line() {
        return view_line;
    }

    public OnSelectedToolsListener onSelectedToolsListener;

    public void setOnSelectedToolsListener(OnSelectedToolsListener onSelectedToolsListener) {
        this.onSelectedToolsListener = onSelectedToolsListener;
    }

    /**
     * The parent is cached lazily on first use by touch, placement and the animations.
     */
    private ViewGroup parentView;

    /**
     * 对父view的监听
     */
    public interface OnSelectedToolsListener {

        /**
         * isDefault is true when the mouse tool is selected.
         */
        void toolsViewSelectType(boolean isDefault);

        /**
         * A save tap passes null here.
         */
        void onSaveWhiteBord(View view);
    }
}
