package com.zalnotra.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnotra.R;

/** The look of the course panel: the chosen tab, root or folder header, the empty notice. */
public class CourseUIManager {
    private final CourseDialogViewHolder views;
    private final CourseDataManager dataManager;
    private final Context context;

    public CourseUIManager(CourseDialogViewHolder views, CourseDataManager dataManager, Context context) {
        this.views = views;
        this.dataManager = dataManager;
        this.context = context;
    }

    public void switchTabStyle(int type) {
        TextView[] tabs = {views.tvTitleClass, views.tvTitlePersonal, views.tvTitlePublic};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == type);
            tabs[i].setTextColor(context.getResources().getColor(i == type ? R.color.tk_course_state : R.color.white));
        }
        views.ivAdd.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
    }

    public void showClassRoot(boolean root) {
        views.ivBack.setVisibility(root ? View.GONE : View.VISIBLE);
        views.tvFileFolderTitle.setVisibility(root ? View.GONE : View.VISIBLE);
    }

    /** While a search shows its results, the empty notice tells when none were found. */
    public void toggleEmptyView(boolean searching, int type) {
        views.llEmpty.setVisibility(searching && dataManager.getClassDocList().isEmpty() ? View.VISIBLE : View.GONE);
        if (!searching) views.tvSearchResult.setVisibility(View.GONE);
    }
}
