/*
 * Shows a full-screen chat input sheet whose text field switches between the soft keyboard and a
 * five-column grid of static emoji images. Emoji live in the text as bracketed markers such as
 * [em_3] or [eem_12]. ImageSpans loaded from the face/ asset folder cover those markers, so the
 * text keeps the marker while the field shows the picture. setContext must run before the dialog
 * is shown, because mContext and the listener are used from initView and initData onward. Each
 * edit is reported through OnInputChangeListener.onInputChange; the send button calls onSendText,
 * and dismissal then resets the content and the mode.
 */
package com.rennelix.ui.dialogFragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.zalnotra.ui.dialog.BaseFragmentDialog;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.rennelix.adapter.TkInputEmojiAdapter;
import com.zalnotra.tools.ScreenScale;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TKInputDialog extends BaseFragmentDialog implements DialogInterface.OnDismissListener {
    private RecyclerView rvEmoji;
    private TkInputEmojiAdapter tkInputEmojiAdapter;
    /**
     * Asset file names shown in the emoji grid, in display order; the last entry is the delete key
     * rather than an emoji.
     */
    private final List<String> staticFacesList = new ArrayList<>();
    public static final int TYPE_KEYBOARD = 0;
    public static final int TYPE_EMOJI = 1;

    private ConstraintLayout clInputParent;
    private ConstraintLayout clInputContent;
    private EditText etInput;
    private TextView tvSend;
    private ImageView ivSwitch;
    private String content;
    /**
     * Either TYPE_KEYBOARD or TYPE_EMOJI. It is flipped by the switch button and reset to
     * TYPE_KEYBOARD on dismiss.
     */
    private int uiType;
    private OnInputChangeListener listener;

    public static TKInputDialog newInstance() {
        Bundle bundle = new Bundle();
        TKInputDialog tkInputDialog = new TKInputDialog();
        tkInputDialog.setArguments(bundle);
        return tkInputDialog;
    }

    /**
     * Must be called before the dialog is shown, since initView, initData and the emoji loaders
     * all read mContext.
     */
    public void setContext(FragmentActivity context,OnInputChangeListener listener) {
        this.mContext = context;
        this.listener = listener;
        initKeyBoard();
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tklive_dialog_chat_input;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
    }

    @Override
    protected void initView(View view) {
        clInputParent = view.findViewById(R.id.tk_cl_input_parent);
        clInputContent = view.findViewById(R.id.tk_cl_input_content);
        clInputParent.setOnClickListener(this);
        etInput = view.findViewById(R.id.tk_et_input);
        tvSend = view.findViewById(R.id.tk_iv_send);
        tvSend.setOnClickListener(this);

        etInput.setFocusableInTouchMode(true);
        etInput.setCursorVisible(true);
        etInput.requestFocus();
        // The keyboard is requested after a 200 ms delay posted on the parent view rather than
        // immediately, once focus has been requested above.
        clInputParent.postDelayed(() -> KeyBoardUtil.showKeyBoard(mContext,etInput),200);

        ivSwitch = view.findViewById(R.id.tk_input_switch);
        ivSwitch.setOnClickListener(this);
        ivSwitch.setImageResource(uiType == TYPE_EMOJI?R.drawable.tklive_icon_keyboard:R.drawable.tklive_icon_expression_unselect);

        rvEmoji = view.findViewById(R.id.tk_rl_emoji);
        // Applies the current uiType, so a dialog reopened in emoji mode starts with the grid
        // instead of the keyboard.
        switchUI();
    }

    @Override
    protected void initData() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // ADJUST_NOTHING keeps the window from resizing when the keyboard opens. MATCH_PARENT
            // makes clInputParent cover the screen, so a tap outside the content reaches its click
            // handler and dismisses.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // getFaceMixed wraps and pattern-matches content directly, so content must be a non-null
        // string (possibly empty) at this point.
        etInput.setText(getFaceMixed(content));
        if (!TextUtils.isEmpty(content)) {
            // The markers stay in the text under their spans, so content.length() places the
            // cursor after the last character, emoji included.
            etInput.setSelection(content.length());
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches the send button to the lighter background while the field is empty.
                tvSend.setBackground(mContext.getResources().getDrawable(TextUtils.isEmpty(s)? R.drawable.tklive_shape_blue40_r16 :R.drawable.tklive_shape_blue_r16));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onInputChange(s);
                }
            }
        });

        initEmoji();
        // Five columns over the 25 entries from initEmoji give five full rows.
        rvEmoji.setLayoutManager(new GridLayoutManager(mContext, 5));
        tkInputEmojiAdapter = new TkInputEmojiAdapter(mContext,staticFacesList, R.layout.tklive_item_dialog_emoji);
        tkInputEmojiAdapter.setOnItemClickListener((adapter, view, position) -> {
            String str = staticFacesList.get(position);
            // The delete key is recognised by its file name, not by its position in the list.
            if (str.contains("emotion_del_normal")) {
                delete(etInput.getText());
            } else {
                insert(etInput.getText(), getFace(str));
            }
            if(listener != null){
                listener.onInputChange(etInput.getText());
            }
        });
        rvEmoji.setAdapter(tkInputEmojiAdapter);
    }

    private void initKeyBoard(){

    }

    /**
     * In keyboard mode, the grid is hidden and the keyboard is shown after 300 ms. In emoji mode,
     * the keyboard is hidden first; after 200 ms the field stops being focusable and the grid
     * slides in. The grid only becomes VISIBLE when that animation ends.
     */
    private void switchUI() {
        if (uiType == TYPE_KEYBOARD) {
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.setCursorVisible(true);
            etInput.requestFocus();
            rvEmoji.setVisibility(View.GONE);
            ivSwitch.setImageResource(R.drawable.tklive_icon_expression_unselect);
            clInputParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.showKeyBoard(mContext,etInput);
                }
            }, 300);
        } else {
            KeyBoardUtil.hideKeyBoard(mContext,etInput);
            ivSwitch.setImageResource(R.drawable.tklive_icon_keyboard);
            clInputParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etInput.setFocusable(false);
                    Animation animation = getAnimation();
                    rvEmoji.startAnimation(animation);
                }
            }, 200);

        }
    }

    //初始化表情列表(静态表情)
    private void initEmoji() {
        try {
            staticFacesList.clear();
            // em_1 to em_8, then eem_9 to eem_24, plus the delete key: 25 entries, all matching
            // the marker pattern used by isDeletePng and getFaceMixed.
            for (int i = 1; i < 9; i++) {
                staticFacesList.add("em_" + i + ".png");
            }
            for (int i = 9; i < 25; i++) {
                staticFacesList.add("eem_" + i + ".png");
            }
            staticFacesList.add("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any selected range with input, or inserts at the cursor. For example, with "hello"
     * selected from 1 to 4, "ell" is removed and input goes in at 1.
     */
    private void insert(Editable editable, CharSequence input) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        if (start != end) {
            editable.replace(start, end, "");
        }
        // The cursor is read again here because the replace above moved the selection end to
        // start.
        editable.insert(Selection.getSelectionEnd(editable), input);
    }

    /**
     * Acts like a backspace. A selection is removed whole. Otherwise, one character is removed, or
     * a whole emoji marker when one ends right at the cursor.
     */
    private void delete(Editable editable) {
        if (TextUtils.isEmpty(editable.toString())) {
            return;
        }
        int selection = Selection.getSelectionEnd(editable);
        if (selection > 0) {
            int selectL = Selection.getSelectionStart(editable);
            if (selection == selectL) {
                if (isDeletePng(editable, selection)) {
                    // For "hi[em_3]" with the cursor at 8, strLast is "[em_3]" (length 6), so 2..8
                    // is removed in one step.
                    String before = editable.toString().substring(0, selection);
                    String strLast = before.substring(before.lastIndexOf("["), before.lastIndexOf("]") + 1);
                    editable.delete(selection - strLast.length(), selection);
                } else {
                    editable.delete(selection - 1, selection);
                }
            } else {
                editable.delete(selectL, selection);
            }
        }
    }

    /**
     * 判断是不是删除表情
     */
    private boolean isDeletePng(Editable editable, int selection) {
        // Only the text before the cursor is checked. It must end with ']', and its last bracketed
        // part must match [em_N] or [eem_N] with one or two digits.
        String text = editable.toString().substring(0, selection);
        if (text.lastIndexOf("]") == text.length() - 1 && text.lastIndexOf("[") >= 0) {
            String str2 = text.substring(text.lastIndexOf("["), text.lastIndexOf("]") + 1);
            Pattern pattern = Pattern.compile("(\\[e*m_)\\d{1,2}(\\])");
            Matcher matcher = pattern.matcher(str2);
            if (matcher.matches()) {   //如果是[em_1]或[eem_9]格式
                return true;
            }
        }
        return false;
    }

    /**
     * Turns an asset file name such as "em_3.png" into the text "[em_3]" covered by a 20 dp image
     * span. Stored text keeps the marker while the field shows the picture.
     */
    private SpannableStringBuilder getFace(String ss) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        try {
            String str = "[" + ss.split("\\.")[0] + "]";
            // If the asset can't be opened, the exception is caught before anything is appended.
            // An empty builder comes back, and insert then adds nothing.
            InputStream is = mContext.getAssets().open("face/" + ss);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, KeyBoardUtil.dp2px(mContext, 20), KeyBoardUtil.dp2px(mContext, 20));    // 要保证此行，否则imageSpan无法显示
            ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
            spannableString.append(str);
            spannableString.setSpan(span,
                    spannableString.length() - str.length(),
                    spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * 解析特殊字段：将符合“"(\\[e*m_)\\d{1,2}(\\])"”这样格式的字段解析成表情
     */
    private SpannableStringBuilder getFaceMixed(String inputStr) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(inputStr);
        Pattern pattern = Pattern.compile("(\\[e*m_)\\d{1,2}(\\])");
        Matcher matcher = pattern.matcher(inputStr);
        while (matcher.find()) {
            String tempText = matcher.group();
            try {
                // "[eem_12]" becomes "eem_12.png" by dropping the brackets.
                tempText = tempText.substring(1, tempText.length() - 1) + ".png";
                InputStream is = mContext.getAssets().open("face/" + tempText);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, (int) (30 * ScreenScale.getHeightScale()), (int) (30 * ScreenScale.getHeightScale()));
                ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }


    private Animation getAnimation() {
        // Slides the grid up from a point below the screen (screen height plus grid height) to its
        // laid-out place. fillAfter keeps it at the end position.
        Animation anim = new TranslateAnimation(0, 0, ScreenScale.getScreenHeight() + rvEmoji.getHeight(), 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rvEmoji.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resetting content and uiType means the next showing starts empty and in keyboard mode,
        // unless setContent is called again.
        this.content = "";
        uiType = TYPE_KEYBOARD;
        KeyBoardUtil.hideKeyBoard(mContext,etInput);
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v == tvSend) {
            // Sending is ignored while the field is empty. onSendText carries no text, so the
            // listener relies on what onInputChange last reported.
            if(!TextUtils.isEmpty(etInput.getText())){
                if (listener != null) {
                    listener.onSendText();
                }
                onDismiss(getDialog());
            }
        } else if (v == ivSwitch) {
            uiType = uiType == TYPE_KEYBOARD ? TYPE_EMOJI : TYPE_KEYBOARD;
            switchUI();
        } else if (v == clInputParent) {
            onDismiss(getDialog());
        }
    }

    public interface OnInputChangeListener {

        void onSendText();

        void onInputChange(Editable text);
    }
}
