/*
 * A DialogFragment whose content is one RecyclerView of course sections, pinned to the bottom at
 * full width and at a height given in dp when created. updateCourseList builds the adapter and may
 * run before or after the view exists: onCreateView attaches whatever adapter is stored, and a
 * later update swaps the new one into the live list. The other update methods forward to the
 * current adapter and do nothing while there is none. showOrRestore adds the fragment on first use
 * and afterwards makes its existing dialog visible again.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.VODExpandableAdapter;
import com.velmeren.networkshcool.baselibrary.entity.CatalogueSet;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseListEntity;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

import java.util.List;

/** The player's section list as a bottom sheet; a row tap goes to the player as a section event. */
public class VODCourseListDialog extends DialogFragment {
    private VODExpandableAdapter adapter;
    private RecyclerView recyclerView;

    public static VODCourseListDialog newInstance(int heightDp) {
        Bundle bundle = new Bundle();
        // Kept in the arguments so the height survives re-creation of the fragment.
        bundle.putInt("height", heightDp);
        VODCourseListDialog dialog = new VODCourseListDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_vodcourse_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Null until updateCourseList has run, leaving the list empty until then.
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The dp height is converted to pixels here, on each start.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dp2px(requireContext(), getArguments().getInt("height")));
    }

    public void updateCourseList(List<VODCourseListEntity> list, String courseId, String sectionId, String fid, CatalogueSet catalogueSet) {
        // Every call builds a fresh adapter from its arguments; state set through the other
        // methods belonged to the replaced one.
        adapter = new VODExpandableAdapter(list, sectionId, false, fid, catalogueSet, true);
        if (recyclerView != null) recyclerView.setAdapter(adapter);
    }

    public void showOrRestore(FragmentActivity activity) {
        // If not yet added, it is shown through the activity's fragment manager under this tag; if
        // already added, its dialog is shown again.
        if (!isAdded()) {
            show(activity.getSupportFragmentManager(), "vod_course_list");
        } else if (getDialog() != null) {
            getDialog().show();
        }
    }

    public void setNextSectionUnlockUI(String nextSectionId, boolean isUnlock, long progress, String currentSectionId) {
        if (adapter != null) adapter.refreshNextSectionUnlockUI(nextSectionId, isUnlock, progress, currentSectionId);
    }

    public void setCurrentPlayId(String sectionId, String fid) {
        if (adapter != null) adapter.markCurrentSection(sectionId, fid);
    }

    public void addAdapterFid(String fid) {
        if (adapter != null) adapter.addFid(fid);
    }
}
