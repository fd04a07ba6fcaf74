/*
 * Lists PermissionBean entries, each row showing a permission name and its description, and leaves
 * what a tap does to subclasses through the abstract itemClick. The constructor keeps the given
 * list, and getItemCount and onBindViewHolder read it directly. It must therefore not be null, and
 * the owner must call a notify method after changing it.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.PermissionBean;

import java.util.List;

//隐私权限适配器
public abstract class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.MyRecyclerHolder> {
    /**
     * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
     * it.
     */
    private View view;
    public Context context;
    public List<PermissionBean> userList;

    public PermissionListAdapter(Context context, List<PermissionBean> userList) {
        this.context = context;
        this.userList = userList;
    }

    public class MyRecyclerHolder extends RecyclerView.ViewHolder {

        TextView permission_name_tv;
        TextView permission_des_tv;
        ConstraintLayout permission_cl;
        public MyRecyclerHolder(View itemView) {
            super(itemView);
            permission_cl = (ConstraintLayout)itemView.findViewById(R.id.permission_cl);
            permission_name_tv = (TextView) itemView.findViewById(R.id.permission_name_tv);
            permission_des_tv = (TextView) itemView.findViewById(R.id.permission_des_tv);
        }
    }

    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public MyRecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.permission_list_adapter, viewGroup, false);
        MyRecyclerHolder mHolder = new MyRecyclerHolder(view);
        return mHolder;
    }

    /**
     * 将数据绑定到ViewHolder上
     */
    @Override
    public void onBindViewHolder(@NonNull MyRecyclerHolder myRecyclerHolder, final int i) {

        PermissionBean bean = userList.get(i);

        myRecyclerHolder.permission_name_tv.setText(bean.getPermissionName());
        myRecyclerHolder.permission_des_tv.setText(bean.getPermissionDes());
        // The tap is attached to the whole ConstraintLayout row and passes the index i from this
        // bind.
        myRecyclerHolder.permission_cl.setOnClickListener(view -> itemClick(i));
    }

    /**
     * Receives the bound row index; a subclass that needs the bean reads it from userList itself.
     */
    protected abstract void itemClick(int i);

    /**
     * 获取数据的数量
     */
    @Override
    public int getItemCount() {
        // An empty list shows no rows, and a null list throws here.
        return userList.size();
    }

}
