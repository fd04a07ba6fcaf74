/*
 * Looks up every view of the course panel once, in the constructor, and keeps them in public final
 * fields so the panel's other classes reach them without further lookups. Each field is bound to
 * one layout id found under the given root. A field whose id is absent from that view tree is left
 * null. The fields are grouped by type: plain views for containers, spacers and the empty notice;
 * text views for tabs and labels; the list with its refresh wrapper; image buttons; and the search
 * input.
 */
package com.zalnotra.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.thirdpartysource.smartrefresh.layout.SmartRefreshLayout;
import com.zalnotra.R;

/** The views of the course panel (tk_fragment_course_dialog). */
public class CourseDialogViewHolder {
    /**
     * These are typed as View, so only View methods such as visibility and click listeners are
     * usable without a cast.
     */
    public final View rootView, clCourse, clUseCourse, layoutOnlyFile, viewSpace, viewSpace1, llEmpty;
    public final TextView tvFileFolderTitle, tvUse, tvUse1, tvUse2, tvOnlyFile, tvAllFile, tvTitlePersonal, tvTitlePublic, tvTitleClass, tvUploadFile, tvSearchResult;
    public final RecyclerView rvCourseList;
    public final SmartRefreshLayout smartRefreshLayout;
    public final ImageView ivBack, ivAdd, ivArrow, ivClearSearch, ivUse1, ivUse2;
    public final EditText etCourse;

    /**
     * The view must already hold the inflated panel layout, because each lookup searches only this
     * view and its descendants.
     */
    public CourseDialogViewHolder(View view) {
        rootView = view;
        clCourse = view.findViewById(R.id.cl_course);
        clUseCourse = view.findViewById(R.id.cl_use_course);
        layoutOnlyFile = view.findViewById(R.id.layout_only_file);
        viewSpace = view.findViewById(R.id.view_space);
        viewSpace1 = view.findViewById(R.id.view_space1);
        llEmpty = view.findViewById(R.id.ll_empty);
        tvFileFolderTitle = view.findViewById(R.id.tv_file_folder_title);
        tvUse = view.findViewById(R.id.tk_tv_use);
        tvUse1 = view.findViewById(R.id.tk_tv_use1);
        tvUse2 = view.findViewById(R.id.tk_tv_use2);
        tvOnlyFile = view.findViewById(R.id.tv_only_file);
        tvAllFile = view.findViewById(R.id.tv_all_file);
        tvTitlePersonal = view.findViewById(R.id.tv_title_personal);
        tvTitlePublic = view.findViewById(R.id.tv_title_public);
        tvTitleClass = view.findViewById(R.id.tv_title_class);
        tvUploadFile = view.findViewById(R.id.tv_upload_file);
        tvSearchResult = view.findViewById(R.id.tv_search_result);
        rvCourseList = view.findViewById(R.id.rv_course_list);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_course);
        ivBack = view.findViewById(R.id.tk_iv_course_back);
        ivAdd = view.findViewById(R.id.tk_iv_course_add);
        ivArrow = view.findViewById(R.id.tk_iv_use_arrow);
        ivClearSearch = view.findViewById(R.id.iv_clear_search);
        ivUse1 = view.findViewById(R.id.tk_iv_use1);
        ivUse2 = view.findViewById(R.id.tk_iv_use2);
        etCourse = view.findViewById(R.id.et_course);
    }
}
