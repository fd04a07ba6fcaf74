/*
 * Shows a drop-down menu of actions that apply to every student and reports each tap to one
 * listener. The caller adjusts the menu before or while showing it. It hides the page-turn switch
 * in one-to-one rooms, enables reset only while videos can be dragged, and sets the switch to the
 * room's current page-turn state.
 */
package com.zalnotra.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.zalnotra.R;

/** The teacher's all-students menu: mute or unmute all, allow page turning for all, reset all videos. */
public class TKAllActionPopupView extends PopupWindow {
    private final CompoundButton cbTurnPage;
    private final View resetAll;
    private OnTKAllActionItemClickListener listener;

    public TKAllActionPopupView(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.tk_all_action_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the window dismisses it.
        setOutsideTouchable(true);
        View view = getContentView();
        cbTurnPage = view.findViewById(R.id.cb_all_turn_page);
        resetAll = view.findViewById(R.id.tv_all_reset);
        // Each item reports to the listener given through setTKAllActionItemClickListener, which
        // must be set before the menu is shown.
        view.findViewById(R.id.tv_all_mute).setOnClickListener(v -> listener.onAllMute(true));
        view.findViewById(R.id.tv_all_unmute).setOnClickListener(v -> listener.onAllMute(false));
        resetAll.setOnClickListener(v -> listener.onAllReset());
        // The click has already toggled the switch, so isChecked gives the state just chosen.
        cbTurnPage.setOnClickListener(v -> listener.onAllTurnPage(cbTurnPage.isChecked()));
    }

    public void setTKAllActionItemClickListener(OnTKAllActionItemClickListener listener) {
        this.listener = listener;
    }

    /** One-to-one rooms have a single student: no page-turn switch for all. */
    public void setOneToOneUI() {
        cbTurnPage.setVisibility(View.GONE);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    /** Reset-all applies only while videos may be dragged out. */
    public void setIsVideoDrag(boolean drag) {
        resetAll.setEnabled(drag);
    }

    public void setAllTurnPageState(boolean allTurnPage) {
        // setChecked does not fire the click listener, so syncing the switch here sends nothing
        // back to the listener.
        cbTurnPage.setChecked(allTurnPage);
    }

    public interface OnTKAllActionItemClickListener {
        void onAllMute(boolean mute);

        void onAllTurnPage(boolean allow);

        void onAllReset();
    }
}
