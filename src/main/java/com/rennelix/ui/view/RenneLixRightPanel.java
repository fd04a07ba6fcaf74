/*
 * Shows a landscape raise-hand button that mirrors the portrait one. Each visibility input
 * (rotation, dismissal) is stored in a field and then recomputed in showHandup(), which also reads
 * the model manager's switches. A tap does no work of its own: it forwards a click to the portrait
 * floating raise-hand button, so both buttons share one handler.
 */
package com.rennelix.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.TKLiveUISDK.R;
import com.rennelix.ui.ModelManager.RenneLixModelManager;

/** The landscape side panel: a raise-hand button that works like the portrait one. */
public class RenneLixRightPanel extends LinearLayout {
    /**
     * Created in code, not inflated; its id lets other code find it with findViewById.
     */
    private final ImageView ivHand;
    /**
     * isVertical starts true, so the button stays hidden until onRotate(false) reports landscape.
     */
    private boolean isVertical = true, dismissed;

    public RenneLixRightPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivHand = new ImageView(context);
        ivHand.setId(R.id.tk_right_panel_hand);
        addView(ivHand);
        // Looks the portrait button up in the hosting activity on every tap, so whatever that
        // button's listener does is what this one does.
        ivHand.setOnClickListener(v -> ((Activity) getContext()).findViewById(R.id.tk_live_raisehand_float).performClick());
        showHandup();
    }

    public void showHandup() {
        // All three must hold: landscape, not dismissed, and the room shows raise-hand.
        boolean show = !isVertical && !dismissed && RenneLixModelManager.getInstance().isShowRaisehand();
        ivHand.setVisibility(show ? VISIBLE : GONE);
        // The icon is updated even while hidden, so it is already right when the panel next shows.
        ivHand.setImageResource(RenneLixModelManager.getInstance().isRaisehand() ? R.drawable.tklive_raisehand_select : R.drawable.tklive_raisehand);
    }

    public void onRotate(boolean isVertical) {
        this.isVertical = isVertical;
        showHandup();
    }

    public void onDismiss() {
        dismissed = true;
        showHandup();
    }

    public void onShow() {
        dismissed = false;
        showHandup();
    }
}
