/*
 * Shows the courseware list as a 264dp-wide, full-height panel on the right edge of a
 * TKPlayerCoursewareActivity. onCreateView reads the list and the isEncode flag from the arguments
 * and builds the adapter, and onStart sizes and places the window. A tapped item is forwarded to
 * the listener set through setCourseClick, and the adapter's current list is then passed straight
 * into the activity's onActivityResult under REQEST_CODE. The slide button closes the panel and
 * shows the player's slideButton again.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.activity.TKPlayerCoursewareActivity;
import com.obnovex.cloudplayer.corelibrary.adapter.CoursewareListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseRightDialogFragment extends DialogFragment implements CoursewareListAdapter.ClickListener{

	public CoursewareListAdapter courseListAdapter;
	private RecyclerView recyclerview;
	private TextView noData,tv_list,tv_view;
	private ImageView slideOpen;
	private List<CourseWareEntity> coursewareList = new ArrayList<>();
	private CoursewareListAdapter.ClickListener listener;

	private boolean isEncode = false;

	/**
	 * These are the request code and extra key that onClick uses when it hands the list to the
	 * activity's onActivityResult.
	 */
	public static final int REQEST_CODE = 1111;
	public static final String EXTRA_LIST = "extra_list";


	/**
	 * The list is cast to Serializable before it is stored, so a list that is not Serializable
	 * fails here with ClassCastException.
	 */
	public static CourseRightDialogFragment newInstance(List<CourseWareEntity> dataList) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoList", (Serializable) dataList);
		CourseRightDialogFragment fragment = new CourseRightDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static CourseRightDialogFragment newInstance(List<CourseWareEntity> dataList,boolean isEncode) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoList", (Serializable) dataList);
		bundle.putBoolean("isEncode", isEncode);
		CourseRightDialogFragment fragment = new CourseRightDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static CourseRightDialogFragment newInstance() {
		Bundle bundle = new Bundle();
		CourseRightDialogFragment fragment = new CourseRightDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		initWindow();
	}

	/**
	 * 配置window
	 */
	private void initWindow() {
		Window window = getDialog().getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		// 设置全屏
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_NOT_FOCUSABLE keeps the panel from taking key focus and also lets touches outside
		// the panel reach the window behind it.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		//设置透明
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		WindowManager.LayoutParams params = window.getAttributes();
		// 设置动画
		window.getAttributes().windowAnimations = R.style.pop_animation;
		// 设置高度和宽度
		params.width = ScreenUtil.dp2px(getActivity(), 264);
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置落脚位置
		params.gravity = Gravity.RIGHT;
		// FLAG_DIM_BEHIND with a dim amount of 0 leaves the content behind the panel undimmed.
		params.dimAmount = 0f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(params);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.fragment_course_dialog, null);

			slideOpen = (ImageView) view.findViewById(R.id.slideopen);
			tv_list = (TextView) view.findViewById(R.id.tv_list);
			tv_view = (TextView) view.findViewById(R.id.tv_view);
			// The host must be a TKPlayerCoursewareActivity, or the cast in this handler throws
			// ClassCastException. dismiss runs first, then the player's slideButton is made
			// visible.
			slideOpen.setOnClickListener(view1 -> {
				dismiss();
				((TKPlayerCoursewareActivity) getActivity()).tkvdStd.slideButton.setVisibility(View.VISIBLE);
			});
			slideOpen.setVisibility(View.VISIBLE);
			tv_list.setOnClickListener(view1 -> {
				tv_list.setBackground(getResources().getDrawable(R.drawable.shape_course_text_bg));
				tv_view.setBackground(null);
				if (courseListAdapter != null){
					courseListAdapter.setShowPic(false);
				}
			});

			// No null check is needed because courseListAdapter is assigned later in this method,
			// before any click can reach this handler.
			tv_view.setOnClickListener(view1 -> {
				tv_view.setBackground(getResources().getDrawable(R.drawable.shape_course_text_bg));
				tv_list.setBackground(null);
				courseListAdapter.setShowPic(true);
			});

			coursewareList = (List<CourseWareEntity>) getArguments().getSerializable("videoList");
			// getBoolean returns false when the fragment was created without the isEncode
			// argument.
			isEncode = getArguments().getBoolean("isEncode");
			recyclerview = (RecyclerView) view.findViewById(R.id.rv_course_list);
			noData = (TextView) view.findViewById(R.id.no_data);
			recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
			courseListAdapter = new CoursewareListAdapter(getContext(), coursewareList, this);
			courseListAdapter.setIsEncode(isEncode);

			recyclerview.setAdapter(courseListAdapter);

		// Touches outside the panel do not close it, so slideOpen is the panel's own way to close
		// itself.
		getDialog().setCanceledOnTouchOutside(false);
		return view;
	}

	@Override
	public void onClick(CourseWareEntity bean, CourseWareEntity offLineNoteBean) {
		if (listener != null)
			listener.onClick(bean, offLineNoteBean);

		// The list is only passed on when it is non-empty. It is cast to Serializable for the
		// Intent extra, and the activity's onActivityResult is called directly with RESULT_OK, so
		// the host must again be a TKPlayerCoursewareActivity.
		if (courseListAdapter.getListInfo() != null && courseListAdapter.getListInfo().size() > 0){
			Intent intent = new Intent();
			intent.putExtra(EXTRA_LIST, (Serializable) courseListAdapter.getListInfo());
			((TKPlayerCoursewareActivity) getActivity()).onActivityResult(REQEST_CODE,Activity.RESULT_OK,intent);
		}
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setCourseClick(CoursewareListAdapter.ClickListener videoClick) {
		listener = videoClick;
	}

	/**
	 * Does nothing until onCreateView has created the RecyclerView; position is an adapter
	 * position.
	 */
	public void scrollToPosition(int position) {
		if (recyclerview != null) {
			recyclerview.smoothScrollToPosition(position);
		}
	}

	/**
	 * Does nothing before onCreateView. Afterwards it overrides the isEncode value read from the
	 * arguments.
	 */
	public void setIsEncode(boolean isEncode) {
		if (courseListAdapter != null) {
			courseListAdapter.setIsEncode(isEncode);
		}
	}
}
