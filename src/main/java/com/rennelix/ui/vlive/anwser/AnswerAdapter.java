/*
 * Shows answer options as checkboxes in a ListView, picking each background from the option's name
 * and supporting single or multiple selection. Checked state is stored in the AnswerBean objects
 * of the list handed to setData, and other code reads it through getList. In single-select mode,
 * currentSelectPosition holds the one chosen index, and every redraw clears the flag on all other
 * beans. A check change updates the beans, calls the callback and triggers a redraw. The "ADD" and
 * "DELETE" items act as buttons and never store a checked state.
 */
package com.rennelix.ui.vlive.anwser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.TKLiveUISDK.R;
import com.talmeno.bean.AnswerBean;
import com.rennelix.utils.TKUserUtil;

import java.util.List;

public class AnswerAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes to checked state are visible to whoever owns the
     * list.
     */
    private List<AnswerBean> list;
    private Context activity;
    private boolean isCheckable = true;
    /**
     * Measured height of the most recently bound row. It stays 0 until a row has been measured.
     */
    private int itemHeight;
    private boolean isSingleSelect = true;

    public AnswerAdapter(Context activity) {
        this.activity = activity;
    }

    public void setData(List<AnswerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<AnswerBean> getList() {
        return this.list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.tklive_item_answer, null, false);
            holder = new ViewHolder();
            holder.checkBox = view.findViewById(R.id.checkbox);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The holder is set as the tag on both paths, so a recycled view always carries its
        // holder.
        view.setTag(holder);
        String answer = list.get(position).getName();
        // A letter's picture is a plain placeholder, so the option shows its letter on it; ADD and
        // DELETE show their pictures alone.
        holder.checkBox.setText(answer.length() == 1 ? answer : null);
        // Switching on a String requires a non-null name. Names outside A to H, ADD and DELETE
        // leave the background unchanged.
        switch (answer) {
            case "A":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_selector_answer_a);
                break;
            case "B":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_selector_answer_b);
                break;
            case "C":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_selector_answer_c);
                break;
            case "D":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_selector_answer_d);
                break;
            case "E":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_selector_answer_e);
                break;
            case "F":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_selector_answer_f);
                break;
            case "G":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_selector_answer_g);
                break;
            case "H":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_selector_answer_h);
                break;
            case "ADD":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_add_answer);
                break;
            case "DELETE":
                holder.checkBox.setBackgroundResource(R.drawable.tklive_delete_answer_black);
                break;
            default:
                break;

        }
        // The row's position is stored on the checkbox, so the listener can find its bean after
        // views are recycled.
        holder.checkBox.setTag(position);
        // Patrol and playback users always get a disabled checkbox, whatever setCheckable says.
        if (TKUserUtil.mySelf_isPatrol() || TKUserUtil.mySelf_isPlayback()) {
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(isCheckable);
        }
        holder.checkBox.setOnCheckedChangeListener(null);
        AnswerBean answerBean = list.get(position);
        if (answerBean != null && !answerBean.getName().equals("ADD") && !answerBean.getName().equals("DELETE")) {
            if (isSingleSelect) {
                // Example: if currentSelectPosition is 2 and row 0 is drawn, bean 0 is forced
                // unchecked. This keeps the data consistent with a single selection.
                if (currentSelectPosition != position) {
                    answerBean.setChecked(false);
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
            } else {
                if (answerBean.isChecked()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For patrol users the change is ignored entirely, with no bean update, callback
                // or redraw.
                if (!TKUserUtil.mySelf_isPatrol()) {
                    int tag = (Integer) buttonView.getTag();
                    AnswerBean answerBean = list.get(tag);


                    // Checking an item in single-select mode first clears every bean, ADD and
                    // DELETE included, before the new one is marked.
                    if (isChecked && isSingleSelect) {
                        if (currentSelectPosition >= 0) {
                            for (AnswerBean temp : list) {
                                temp.setChecked(false);
                            }
                            list.get(currentSelectPosition).setChecked(false);
                        }
                    }
                    if (!answerBean.getName().equals("ADD") && !answerBean.getName().equals("DELETE")) {

                        if (isChecked) {
                            currentSelectPosition = tag;
                        } else {
                            if (isSingleSelect && currentSelectPosition == position) {
                                if (!isChecked) {
                                    // Unchecking the selected item in single-select mode leaves
                                    // nothing selected.
                                    currentSelectPosition = -1;
                                }
                            }
                        }
                        answerBean.setChecked(isChecked);
                    }
                    if (callBack != null) {
                        // The callback also fires for the ADD and DELETE items, which is how taps
                        // on those buttons reach the caller.
                        callBack.checkedChangeCallBack(buttonView, isChecked);
                    }
                    // The redraw runs getView again for visible rows, which unchecks any other
                    // checkbox in single-select mode.
                    notifyDataSetChanged();
                }
            }
        });
        itemHeight = view.getMeasuredHeight();
        return view;
    }

    private CheckBoxCallBack callBack;

    public void setCallBack(CheckBoxCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    class ViewHolder {
        private CheckBox checkBox;

    }

    public interface CheckBoxCallBack {
        void checkedChangeCallBack(CompoundButton compoundButton, boolean isChecked);
    }

    public void setCheckable(boolean checkable) {
        this.isCheckable = checkable;
        notifyDataSetChanged();
    }

    /**
     * -1 means no option is selected.
     */
    private int currentSelectPosition = -1;

    /**
     * Resets only the index; bean flags are cleared in single-select mode the next time rows are
     * drawn.
     */
    public void clear() {
        currentSelectPosition = -1;

    }
}
