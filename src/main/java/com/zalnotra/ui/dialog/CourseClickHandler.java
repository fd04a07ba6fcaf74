/*
 * Routes the course panel's click ids to actions. Folder position lives in the navigation manager
 * and the only-files flag in the data manager, while the dialog does the list work. This class
 * decides which of them to call and restores the root view after going back. It shares the
 * dialog's view holder and search adapter.
 */
package com.zalnotra.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import com.talmeno.manage.WhiteBoardManager;
import com.zalnotra.R;
import com.zalnotra.adapter.SearchCourseAdapter;

/** The course panel's buttons: tabs, folder back, upload, search, in-use rows, only-files filter. */
public class CourseClickHandler {
    private final CourseDialog dialog;
    private final CourseDialogViewHolder views;
    private final CourseDataManager dataManager;
    private final CourseNavigationManager navigationManager;
    private final CourseUIManager uiManager;
    private final SearchCourseAdapter adapter;

    public CourseClickHandler(CourseDialog dialog, CourseDialogViewHolder views, CourseDataManager dataManager,
                              CourseNavigationManager navigationManager, CourseUIManager uiManager, SearchCourseAdapter adapter) {
        this.dialog = dialog;
        this.views = views;
        this.dataManager = dataManager;
        this.navigationManager = navigationManager;
        this.uiManager = uiManager;
        this.adapter = adapter;
    }

    public void onClick(View v) {
        int id = v.getId();
        // At the root the back arrow closes the panel; otherwise it goes up one level and, if that
        // lands on the root, the adapter leaves secondary-page mode and the class root view
        // returns.
        if (id == R.id.tk_iv_course_back) {
            if (navigationManager.isAtRoot()) {
                dialog.dismiss();
                return;
            }
            navigationManager.goBack();
            if (navigationManager.isAtRoot()) {
                adapter.setSecondaryPage(false);
                uiManager.showClassRoot(true);
            }
        } else if (id == R.id.tk_iv_course_add || id == R.id.tv_upload_file) {
            dialog.onUploadClick();
        } else if (id == R.id.tk_iv_use_arrow || id == R.id.tk_tv_use) {
            dialog.onToggleUsePanel();
        } else if (id == R.id.tk_tv_use1 || id == R.id.tk_tv_use2) {
            dialog.onScrollToUsedDoc(v);
        } else if (id == R.id.tk_iv_use_del1) {
            // An empty filename on the current whiteboard document leads to closing media; any
            // other filename switches the view back to the whiteboard.
            if (TextUtils.isEmpty(WhiteBoardManager.getInstance().getCurrentFileDoc().getFilename())) dialog.onCloseMedia();
            else dialog.onSwitchToWhiteboard();
        } else if (id == R.id.tk_iv_use_del2) {
            dialog.onCloseMedia();
        } else if (id == R.id.iv_clear_search || id == R.id.tv_course_search_cancle) {
            dialog.onSearchCancel();
        } else if (id == R.id.tv_course_search_commit) {
            dialog.onSearchCommit();
        } else if (id == R.id.tk_iv_only_show_file) {
            // Toggles the filter menu between visible and gone.
            views.layoutOnlyFile.setVisibility(views.layoutOnlyFile.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_only_file || id == R.id.tv_all_file) {
            // Both menu items set the flag, true only for the only-files item, then hide the menu
            // and reapply the filter to the list.
            dataManager.setOnlyShowFile(id == R.id.tv_only_file);
            views.layoutOnlyFile.setVisibility(View.GONE);
            dialog.applyOnlyShowFileFilter();
        } else if (id == R.id.tv_title_class) {
            // Tabs map to indexes 0 for class, 1 for personal and 2 for public.
            dialog.onTabSelected(0);
        } else if (id == R.id.tv_title_personal) {
            dialog.onTabSelected(1);
        } else if (id == R.id.tv_title_public) {
            dialog.onTabSelected(2);
        }
    }
}
