package com.zalnotra.toolcase;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennelix.utils.TKUserUtil;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.tools.TKToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The classroom tools on screen (lottery, shared editor); cleared on leave or reconnect. */
public class ToolCaseMgr {
    private static final ToolCaseMgr instance = new ToolCaseMgr();
    private final Random random = new Random();
    public TextView lotteryVideoView;
    public SyncEditView syncEditView;
    private boolean receiving;

    public static ToolCaseMgr getInstance() {
        return instance;
    }

    /** Removes the tools from the screen; all: also the ones kept across a reconnect. */
    public void cleanData(boolean all) {
        for (View tool : new View[]{lotteryVideoView, syncEditView}) {
            if (tool != null && tool.getParent() instanceof ViewGroup) {
                ((ViewGroup) tool.getParent()).removeView(tool);
            }
        }
        lotteryVideoView = null;
        syncEditView = null;
    }

    public void closePopupWindowWithClassBegin() {
        cleanData(false);
    }

    /** Picks one of the students in the room at random and shows the name on the screen; with none, says so. */
    public void lottery(ViewGroup screen) {
        List<RoomUser> students = new ArrayList<>();
        for (RoomUser user : TKRoomManager.getInstance().getUsers().values()) {
            if (TKUserUtil.isStudent(user)) {
                students.add(user);
            }
        }
        if (students.isEmpty()) {
            TKToast.customToast(screen.getContext(), screen.getContext().getString(R.string.tk_lottery_no_student));
            return;
        }
        if (lotteryVideoView == null) {
            lotteryVideoView = new TextView(screen.getContext());
            lotteryVideoView.setBackgroundResource(R.color.black_70);
            lotteryVideoView.setTextColor(0xFFFFFFFF);
            lotteryVideoView.setPadding(48, 32, 48, 32);
            // a tap puts the name away (its close mark at the end)
            lotteryVideoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tklive_ic_close, 0);
            lotteryVideoView.setOnClickListener(v -> v.setVisibility(View.GONE));
            screen.addView(lotteryVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        lotteryVideoView.setVisibility(View.VISIBLE);
        lotteryVideoView.setText(students.get(random.nextInt(students.size())).getNickName());
    }

    /** Opens the shared editor on the screen; what is typed goes to the room as "SyncEdit" ({"text"}). */
    public void openSyncEdit(ViewGroup screen) {
        if (syncEditView != null) {
            syncEditView.setVisibility(View.VISIBLE);
            return;
        }
        syncEditView = new SyncEditView(screen.getContext());
        syncEditView.setBackgroundResource(R.color.white);
        syncEditView.setMinLines(3);
        syncEditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tklive_ic_close, 0);
        syncEditView.setPropertyCanDraw(TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf().isCanDraw());
        syncEditView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (receiving) {
                    return;
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("text", s.toString());
                } catch (JSONException ignored) {
                }
                TKRoomManager.getInstance().pubMsg("SyncEdit", "SyncEdit", RoomPubMsgToIdUtil.getInstance().getToAll(), data.toString(), true, null, null);
            }
        });
        screen.addView(syncEditView, new FrameLayout.LayoutParams(screen.getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A SyncEdit from the room: the editor shows its text, which is not published back. */
    public void acceptSyncEdit(ViewGroup screen, String text) {
        openSyncEdit(screen);
        receiving = true;
        syncEditView.setText(text);
        receiving = false;
    }

    /** The shared editor: it accepts input only while the user may draw; a finger on its close mark (at the end) puts it away. */
    public static class SyncEditView extends android.widget.EditText {
        public SyncEditView(android.content.Context context) {
            super(context);
        }

        public void setPropertyCanDraw(boolean canDraw) {
            setEnabled(canDraw);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - getTotalPaddingRight()) {
                setVisibility(GONE);
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
