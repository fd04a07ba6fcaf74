/*
 * Shows a course list passed in through intent extras, lets the user narrow it with a text search,
 * and sends the tapped course to other screens through EventBus before closing. initData reads the
 * extras into courseList and allCourseList and hands courseList to CourseBelongAdapter. The search
 * action replaces the adapter data with a filtered list built from courseList, and the clear icon
 * puts allCourseList back. The close icon and the back key both finish with an animation chosen by
 * whether ScreenUtils reports a pad.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CourseBelongAdapter;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

public class CourseBelongActivity extends BaseActivity implements View.OnClickListener,CustomAdapt {

    private TextView tv_currentcoursename;
    private RecyclerView rv_course;
    private CourseBelongAdapter adapter;
    private String selectCoursename = "";
    private List<CourseBelongInfoEntity> courseList = new ArrayList<>();
    private List<CourseBelongInfoEntity> allCourseList = new ArrayList<>();
    private ImageView iv_close;
    private EditText et_search;
    private ImageView iv_search_close;
    /**
     * Runs before the layout is set. Pads get fullscreen and landscape, and phones get a white
     * transparent status bar and portrait. The same isPad check also picks the design size in
     * getSizeInDp.
     */
    @Override
    protected void onBeforeSetContentLayout() {
        if (ScreenUtils.getInstance().isPad(this)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this,false,true,Color.WHITE);
            ScreenUtils.getInstance().setPortrait(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coursebelong;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rv_course = (RecyclerView) findViewById(R.id.rv_course);
        tv_currentcoursename = (TextView) findViewById(R.id.tv_currentcoursename);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search_close = (ImageView) findViewById(R.id.iv_search_close);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, selectCoursename stays an empty string and both lists keep their empty
        // initial values, so no rows are shown.
        if (!StringUtils.isBlank(bundle)){
            selectCoursename = bundle.getString("selectCoursename");
            // Both lists come from the same courselist key. courseList is what searches filter,
            // and allCourseList is what the clear icon restores.
            courseList = (List<CourseBelongInfoEntity>) bundle.getSerializable("courselist");
            allCourseList = (List<CourseBelongInfoEntity>) bundle.getSerializable("courselist");
        }
        tv_currentcoursename.setText(selectCoursename);
        rv_course.setLayoutManager(new LinearLayoutManager(this));
        // A tap posts a MessageEvent typed event_coursebelong, whose Bundle holds the chosen
        // entity under selectcourse, then closes this screen. Subscribers must match both strings
        // to receive the choice.
        adapter = new CourseBelongAdapter(this, (item, position) -> {
            Bundle bd = new Bundle();
            bd.putSerializable("selectcourse", item);
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setMessage_type("event_course_belong");
            messageEvent.setMessage(bd);
            EventBus.getDefault().post(messageEvent);
            finish();
        });
        adapter.setDatas(courseList);
        rv_course.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        iv_close.setOnClickListener(this);
        iv_search_close.setOnClickListener(this);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard search action filters. Other editor actions fall through to return
            // false, which leaves the editor's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (adapter != null) {
                    adapter.setDatas(searchCourse(et_search.getText().toString()));
                    adapter.notifyDataSetChanged();
                    // Posted so the focus and keyboard changes run after the current editor action
                    // has been handled.
                    et_search.post(() -> {
                        //设置光标可见
                        et_search.setCursorVisible(true);
                        et_search.setFocusableInTouchMode(true);
                        et_search.requestFocus();
                        KeyBoardUtil.getInstance().hideKeyBoard(CourseBelongActivity.this,et_search);
                    });
                }
            }
            return false;
        });

        // The clear icon shows only while the trimmed text is non-empty, so typing only spaces
        // keeps it hidden.
        et_search.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (et_search.getText().toString().trim().length() > 0) {
                    iv_search_close.setVisibility(View.VISIBLE);
                }  else {
                    iv_search_close.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close){
            if (ScreenUtils.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_right_out);
            }
        }else if (v.getId() == R.id.iv_search_close){
            // Clearing restores the full list and empties the field, and the resulting text change
            // hides the clear icon through the watcher.
            if (adapter != null) {
                adapter.setDatas(allCourseList);
                adapter.notifyDataSetChanged();
            }
            et_search.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same animated exit as the close icon, with the animation picked by
        // the pad check.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (ScreenUtils.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_right_out);
            }
        }
        return false;
    }

    /**
     * For AndroidAutoSize, phones scale against a 375dp-wide design. Pads scale by height against
     * 768dp, because isBaseOnWidth returns false there.
     */
    @Override
    public boolean isBaseOnWidth() {
        return !ScreenUtils.getInstance().isPad(this);
    }

    @Override
    public float getSizeInDp() {
        return ScreenUtils.getInstance().isPad(this) ? 768 : 375;
    }

    /**
     * Returns a new list of the courseList entries whose name contains cond, matched
     * case-sensitively. For example, cond "Ma" keeps "Math" but "ma" does not, and an empty cond
     * keeps every entry. A null or empty courseList yields an empty list.
     */
    private List<CourseBelongInfoEntity> searchCourse(String cond){
        List<CourseBelongInfoEntity> searchlist = new ArrayList<>();
        if (courseList != null && courseList.size() > 0){
            for (CourseBelongInfoEntity entity : courseList){
                if (entity.getName().contains(cond) || entity.getName().contains(cond)){
                    searchlist.add(entity);
                }
            }
        }
        return searchlist;
    }
}
