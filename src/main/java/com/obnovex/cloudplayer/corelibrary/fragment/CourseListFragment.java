/*
 * Embeds the courseware list in the host screen through CoursewareListAdapter. onCreateView takes
 * the list from the "courseList" argument and picks a tablet or phone layout, with a vertical or
 * horizontal list. It also wires two tabs that switch the adapter between plain and picture
 * display. reFresh later replaces the list contents in place, and item taps are forwarded to the
 * listener set through setCourseClick.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.adapter.CoursewareListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends Fragment implements CoursewareListAdapter.ClickListener{

	public CoursewareListAdapter courseListAdapter;
	private RecyclerView recyclerview;
	private TextView noData,tv_list,tv_view;
	private List<CourseWareEntity> coursewareList = new ArrayList<>();
	private CoursewareListAdapter.ClickListener listener;

	public static CourseListFragment newInstance(String companyId,String packageId) {
		CourseListFragment fragment = new CourseListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("companyId", companyId);
		bundle.putString("packageId", packageId);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static CourseListFragment newInstance(List<CourseWareEntity> dataList) {
		CourseListFragment fragment = new CourseListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("courseList", (Serializable) dataList);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity() == null) {
			return null;
		}
		// coursewareList is reassigned to the argument list unless items were already set through
		// reFresh; the same object is handed to the adapter below, so reFresh changes it in place.
		List<CourseWareEntity> argList = (List<CourseWareEntity>) getArguments().getSerializable("courseList");
		if (argList != null && coursewareList.isEmpty()) {
			coursewareList = argList;
		}
		View view ;
		// Tablets get the fragment_course_dialog layout and a vertical list; phones get
		// fragment_course_phone and a horizontal list. The adapter's last argument is false on
		// tablets and true on phones.
		if (ScreenTools.getInstance().isPad(getContext())) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_dialog, container, false);
			courseListAdapter = new CoursewareListAdapter(getContext(), coursewareList,this,false);
		} else {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_phone, container, false);
			courseListAdapter = new CoursewareListAdapter(getContext(), coursewareList,this,true);
		}

		tv_list = (TextView) view.findViewById(R.id.tv_list);
		tv_view = (TextView) view.findViewById(R.id.tv_view);
		// The tapped tab gets the highlight background and the other loses it, so exactly one of
		// the two is marked at a time.
		tv_list.setOnClickListener(view1 -> {
			tv_list.setBackground(getResources().getDrawable(R.drawable.shape_course_text_bg));
			tv_view.setBackground(null);
			if (courseListAdapter != null){
				courseListAdapter.setShowPic(false);
			}
		});

		tv_view.setOnClickListener(view1 -> {
			tv_view.setBackground(getResources().getDrawable(R.drawable.shape_course_text_bg));
			tv_list.setBackground(null);
			// No null check is needed because courseListAdapter is always assigned earlier in this
			// method, before either tab can be clicked.
			courseListAdapter.setShowPic(true);
		});

		recyclerview = (RecyclerView) view.findViewById(R.id.rv_course_list);
		noData = (TextView) view.findViewById(R.id.no_data);

		if (ScreenTools.getInstance().isPad(getContext())) {
			recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		} else {
			recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		}
		recyclerview.setAdapter(courseListAdapter);
		return view;
	}


	/**
	 * A null list is ignored. An empty list shows the no-data label but keeps the existing items,
	 * while a non-empty list replaces all items and hides the label. noData and the adapter are
	 * null-checked because this may run before onCreateView.
	 */
	public void reFresh(List<CourseWareEntity> listInfo) {
		if (listInfo != null) {
			if (listInfo.size() == 0) {
				if (noData != null) {
					noData.setVisibility(View.VISIBLE);
				}
			} else {
				// Copying first keeps the update correct when listInfo is the very same object as
				// coursewareList; without the copy, clear() would empty the source before addAll
				// reads it.
				List<CourseWareEntity> dataList = new ArrayList<>();
				dataList.addAll(listInfo);
				coursewareList.clear();
				coursewareList.addAll(dataList);
				if (courseListAdapter != null) {
					courseListAdapter.notifyDataSetChanged();
				}
				if (noData != null) {
					noData.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Works like reFresh(List) but also passes isEncode to the adapter before notifying it. The
	 * flag is only applied when the list is non-empty and the adapter exists.
	 */
	public void reFresh(List<CourseWareEntity> listInfo,boolean isEncode) {
		if (listInfo != null) {
			if (listInfo.size() == 0) {
				if (noData != null) {
					noData.setVisibility(View.VISIBLE);
				}
			} else {
				List<CourseWareEntity> dataList = new ArrayList<>();
				dataList.addAll(listInfo);
				coursewareList.clear();
				coursewareList.addAll(dataList);
				if (courseListAdapter != null) {
					courseListAdapter.setIsEncode(isEncode);
					courseListAdapter.notifyDataSetChanged();
				}
				if (noData != null) {
					noData.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Does nothing until onCreateView has created the adapter.
	 */
	public void setIsEncode(boolean isEncode) {
		if (courseListAdapter != null) {
			courseListAdapter.setIsEncode(isEncode);	
		}
	}

	@Override
	public void onClick(CourseWareEntity bean, CourseWareEntity offLineNoteBean) {
		if (listener != null)
			listener.onClick(bean, offLineNoteBean);
	}


	public void setCourseClick(CoursewareListAdapter.ClickListener videoClick) {
		listener = videoClick;
	}

	/**
	 * Does nothing until the view exists; position is an adapter position.
	 */
	public void scrollToPosition(int position) {
		if (recyclerview != null) {
			recyclerview.smoothScrollToPosition(position);
		}
	}

}
