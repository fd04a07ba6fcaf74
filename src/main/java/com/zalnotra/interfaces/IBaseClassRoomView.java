package com.zalnotra.interfaces;

import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.ui.view.PagesViewTemp;
import com.zalnotra.ui.view.TKAllActionPopupView;
import com.zalnotra.ui.view.ToolsView;

/** The parts a classroom screen hands to its base when its layout is made. */
public interface IBaseClassRoomView {
    void initToolsView(ToolsView toolsView);

    void initPagesView(PagesViewTemp pagesViewTemp);

    void initTitleBarView(ClassRoomTitleBarView classRoomTitleBarView);

    void initTitleControlView(TKAllActionPopupView.OnTKAllActionItemClickListener listener);
}
