/*
 * Lets the user name a new company, prefilled from the stored user name plus a hint string, and
 * submits the trimmed name through CreateCompanyPresenter. The presenter reports back through
 * createCallback. On success the screen posts an EventBus event and closes. The intent extra
 * "isFromMain" chooses between a skip link and a back arrow, and the window setup picks landscape
 * fullscreen on tablets and portrait otherwise.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.presenters.CreateCompanyPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.views.CreateCompanyView;
import com.velmeren.networkshcool.baselibrary.weiget.TKCustomColorButton;

import org.greenrobot.eventbus.EventBus;

public class CreateCompanyActivity extends BaseActivity implements CreateCompanyView {

    public static final String TAG = CreateCompanyActivity.class.getSimpleName();

    private CreateCompanyPresenter createCompanyPresenter;

    private EditText mUserNameEt;
    private TKCustomColorButton mUserSaveBtn;
    /**
     * Defaults to true, and the intent read also defaults to true, so a launch without the extra
     * behaves as coming from main.
     */
    private boolean isFromMain = true;
    private ImageView iv_close;
    private TextView skip;
    private ImageView edit_close;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_company;
    }

    @Override
    protected void initUiView() {
        mUserNameEt = findViewById(R.id.mUserNameEt);
        mUserSaveBtn = findViewById(R.id.mUserSaveBtn);
        iv_close = findViewById(R.id.iv_close);
        skip = findViewById(R.id.skip);
        edit_close = findViewById(R.id.edit_close);
        isFromMain = getIntent().getBooleanExtra("isFromMain", true);
        // Only the non-main case changes the close and skip views; otherwise their layout
        // visibility stands.
        if (!isFromMain) {
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setImageResource(R.drawable.vcodeinput_return);
            skip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The save click listener reads this field when clicked, so it must be assigned before any
        // click reaches the button.
        createCompanyPresenter = new CreateCompanyPresenter(this,this);

        mUserNameEt.setText(AppPrefsUtil.getUserName() + getString(R.string.companyhint));
        mUserNameEt.setCursorVisible(true);
        mUserNameEt.setFocusableInTouchMode(true);
        mUserNameEt.requestFocus();
        // Enabled here without checking the prefilled text; afterwards the text watcher keeps the
        // button state in line with edits.
        mUserSaveBtn.setBtnEnable(true);
    }

    @Override
    protected void initListener() {
        // Close and skip both just finish, so nothing is saved and no event is posted.
        iv_close.setOnClickListener(view -> finish());
        skip.setOnClickListener(view -> finish());

        // The name is trimmed, and the button is enabled only while the trimmed text is non-empty.
        mUserSaveBtn.setOnClickListener(view -> createCompanyPresenter.createCompany(mUserNameEt.getText().toString().trim()));

        mUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown while the field holds at least one character; saving
                // needs at least one non-space character.
                if (editable.toString().length() > 0) {
                    // For example, three spaces give length 3, so the clear icon shows, but
                    // trimming leaves length 0, so the button is disabled.
                    mUserSaveBtn.setBtnEnable(editable.toString().trim().length() > 0);
                    edit_close.setVisibility(View.VISIBLE);
                } else {
                    mUserSaveBtn.setBtnEnable(false);
                    edit_close.setVisibility(View.GONE);
                }
            }
        });

        // Setting empty text fires afterTextChanged, which hides this icon and disables the
        // button.
        edit_close.setOnClickListener(v -> mUserNameEt.setText(""));
    }

    @Override
    protected void onBeforeSetContentLayout() {
        if (ScreenUtils.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, Color.WHITE);
            ScreenUtils.getInstance().setPortrait(this);
        }
    }

    @Override
    public void createCallback(boolean isSuccess, Object object) {
        // A failed result does nothing here, so the screen stays open and the user can press save
        // again.
        if (isSuccess) {
            // Subscribers on the default bus receive this before the screen finishes.
            EventBus.getDefault().post(new MessageEvent("event_create_company"));
            finish();
        }
    }
}
