/*
 * Binds the classroom layout's views to public fields in one constructor pass over the given root,
 * so several screens share one set of references. Many fields are custom views typed directly
 * (title bar, touch layout, tools, pages, chat, remarks, audio control), so their own methods can
 * be called without casts. The fields are not final, so code holding the holder can reassign them.
 */
package com.zalnotra.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnotra.R;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.ui.view.CourseTouchLayout;
import com.zalnotra.ui.view.Mp3ControlView;
import com.zalnotra.ui.view.PagesViewTemp;
import com.zalnotra.ui.view.RemarkView;
import com.zalnotra.ui.view.TKChatView;
import com.zalnotra.ui.view.ToolsView;

/** The views of the classroom layout (tk_activity_large_class). */
public class TKBaseRootHolder {
    public RelativeLayout tk_rel_parent, rel_control_layout, rl_course_screenshots;
    public ClassRoomTitleBarView rel_tool_bar;
    public CourseTouchLayout rl_course_touch;
    public FrameLayout fl_share_screen, wb_proto_genesis, wb_container;
    public ImageView iv_root_bg;
    public View re_loading;
    public TKChatView tkChatView;
    public ToolsView tools_include;
    public PagesViewTemp tk_page_view;
    public RemarkView tk_remark, ppt_remark;
    public Mp3ControlView mp3ControlView;

    /**
     * The root must contain the layout; an id missing from it leaves its field null. Field and id
     * names differ in places: rel_tool_bar is bound to R.id.title_bar and mp3ControlView to
     * R.id.mp3_control. If an id belongs to a view of another class, the typed assignment throws
     * ClassCastException.
     */
    public TKBaseRootHolder(View root) {
        tk_rel_parent = root.findViewById(R.id.tk_rel_parent);
        rel_control_layout = root.findViewById(R.id.rel_control_layout);
        rl_course_screenshots = root.findViewById(R.id.rl_course_screenshots);
        rel_tool_bar = root.findViewById(R.id.title_bar);
        rl_course_touch = root.findViewById(R.id.rl_course_touch);
        fl_share_screen = root.findViewById(R.id.fl_share_screen);
        wb_proto_genesis = root.findViewById(R.id.wb_proto_genesis);
        wb_container = root.findViewById(R.id.wb_container);
        iv_root_bg = root.findViewById(R.id.iv_root_bg);
        re_loading = root.findViewById(R.id.re_loading);
        tkChatView = root.findViewById(R.id.tk_chat_view);
        tools_include = root.findViewById(R.id.tools_include);
        tk_page_view = root.findViewById(R.id.tk_page_view);
        tk_remark = root.findViewById(R.id.tk_remark);
        ppt_remark = root.findViewById(R.id.ppt_remark);
        mp3ControlView = root.findViewById(R.id.mp3_control);
    }
}
