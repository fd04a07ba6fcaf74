/*
 * One input bar serves two modes. In chat mode (isIm) the send button passes the trimmed text to
 * the model manager as a chat message; otherwise it sends the text as a question with 0. isBan
 * blocks chat and disableQuestion blocks questions. Whenever the mode or either flag changes,
 * refresh recomputes the input's enabled state, hint, photo button and text. The keyboard
 * callbacks lift the whole bar by the keyboard height and put it back.
 */
package com.rennelix.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.TKLiveUISDK.R;
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher;
import com.zalnotra.tools.Tools;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.utils.BlackListUtil;

/** The input bar of the chat and Q&A lists: text sent as a chat message or a question, a photo button, ban states. */
public class ImInputView extends LinearLayout {
    public EditText etImInput;
    public View rlInput;
    private final View ivPhoto;
    private boolean isIm = true, isBan, disableQuestion;

    public ImInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tklive_im_input, this);
        etImInput = findViewById(R.id.tk_im_input_edit);
        rlInput = findViewById(R.id.tk_im_input_layout);
        ivPhoto = findViewById(R.id.tk_im_input_photo);
        findViewById(R.id.tk_im_input_send).setOnClickListener(v -> {
            String text = etImInput.getText().toString().trim();
            // Empty or whitespace-only text does nothing, and so does sending while the current
            // mode is blocked; in question mode, isBan alone does not block a send.
            if (TextUtils.isEmpty(text) || (isIm ? isBan : disableQuestion)) return;
            if (isIm) {
                RenneLixModelManager.getInstance().onSendImMsg(text);
            } else {
                RenneLixModelManager.getInstance().onSendQaMsg(text, 0);
            }
            etImInput.setText("");
            // Clearing the stored draft here also covers question mode, where the watcher never
            // writes it.
            RenneLixModelManager.getInstance().setImInputText("");
        });
        // the chat draft, which the screen puts back in the other orientation's input when the phone turns
        etImInput.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isIm) RenneLixModelManager.getInstance().setImInputText(s.toString());
            }
        });
        ivPhoto.setOnClickListener(v -> {
            // Passes 0 for chat and 1 for questions; the ban check uses isBan in both modes.
            if (!isBan) RenneLixModelManager.getInstance().getLiveViewInterface().openPhotoSend(isIm ? 0 : 1);
        });
    }

    public void setIsIm(boolean isIm) {
        this.isIm = isIm;
        etImInput.setHint(isIm ? R.string.tklive_hint_inputpop : R.string.tklive_hint_question);
        refresh();
    }

    public void onBanChat(boolean isBan) {
        this.isBan = isBan;
        refresh();
    }

    public void setDisableQuestion(boolean disableQuestion) {
        this.disableQuestion = disableQuestion;
        refresh();
    }

    private void refresh() {
        boolean off = isIm ? isBan : disableQuestion;
        etImInput.setEnabled(!off);
        // In chat mode, every refresh replaces the hint with the ban list's text, overriding the
        // hint setIsIm has just set.
        if (isIm) etImInput.setHint(BlackListUtil.getInstance().getBanString());
        ivPhoto.setVisibility(isIm && !off ? VISIBLE : GONE);
        // Clearing the text while blocked also fires the watcher, so in chat mode the stored draft
        // becomes empty too.
        if (off) etImInput.setText("");
    }

    public void onShowKeyBoard() {
        etImInput.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etImInput, 0);
    }

    public void keyBoardShow(int height) {
        setTranslationY(-height);
    }

    public void keyBoardHide(int height) {
        setTranslationY(0);
    }

    public void onTouchEvents(MotionEvent event) {
        // Touches outside the input area close the soft keyboard; the screen has to pass its touch
        // events in for this to work.
        if (!Tools.isInView(event, rlInput)) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etImInput.getWindowToken(), 0);
        }
    }
}
