/*
 * Shows a full-width input strip at the bottom of the window with the keyboard raised, and reports
 * to an OnSendListener. It reports every text change, the trimmed text when send is tapped, and
 * the end of input whenever the dialog closes. The listener may be null or set later, since each
 * callback checks it only when it fires.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.obnovex.cloudplayer.corelibrary.R;

/** A one-line input above the keyboard for sending a barrage message. */
public class SoftKeyboardInputDialog extends Dialog {
    private OnSendListener sendListener;

    public SoftKeyboardInputDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_dialog_input);
        // Window size and gravity are set after setContentView, so the strip spans the width and
        // sits at the bottom instead of in the centre.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        EditText input = findViewById(R.id.tk_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sendListener != null) sendListener.onDanmuInputing();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.tk_input_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Blank or all-space text is not sent, yet the dialog still closes.
            if (!text.isEmpty() && sendListener != null) {
                sendListener.onDanmuSend(text);
            }
            dismiss();
        });
        // This covers every way of closing, the send tap included, so onDanmuEnd follows
        // onDanmuSend.
        setOnDismissListener(d -> {
            if (sendListener != null) sendListener.onDanmuEnd();
        });
    }

    public interface OnSendListener {
        void onDanmuSend(String content);

        void onDanmuInputing();

        void onDanmuEnd();
    }
}
