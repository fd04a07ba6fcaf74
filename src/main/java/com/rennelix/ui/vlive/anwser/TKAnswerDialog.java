/*
 * Runs one question at a time through three states: answering, closed, and closed with results.
 * setStartData rebuilds the option list and unlocks committing. setEndData locks the sheet and
 * keeps the end payload, and publishResultOperation turns that payload into the statistics and
 * details lists. The dialog object survives being put away, so onOpenDialog shows the same state
 * again.
 */
package com.rennelix.ui.vlive.anwser;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.vlive.TKSignalingManager;
import com.talmeno.bean.AnswerBean;
import com.zalnotra.tools.TKToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer sheet of signal "Question". start: {quesID, options:[names], rightOptions:[indexes],
 * isMulti}; the student checks options and commits (AnswerCommit). end: answering is closed; once
 * the result is published: {statistics:{option:count}, details:[{nick, option, isRight, time}]}.
 * Putting it away leaves a button on the screen that opens it again.
 */
public class TKAnswerDialog extends Dialog implements View.OnClickListener {
    /**
     * One bean per option name; the same list is handed to the adapter and to the commit call, so
     * checks made in the list show up in what is committed.
     */
    private final List<AnswerBean> answers = new ArrayList<>();
    private final AnswerAdapter adapter;
    private final TextView tvCommit, tvState;
    private final View llEnd;
    private final RecyclerView rvOptions, rvDetails;
    private String quesID;
    private JSONArray rightOptions;
    /**
     * Null while answering; publishResultOperation only acts once setEndData has stored a payload.
     */
    private JSONObject endData;

    public TKAnswerDialog(Activity activity, boolean isVertical) {
        super(activity, R.style.TkLiveFormDialog);
        setContentView(R.layout.tklive_dialog_answer);
        adapter = new AnswerAdapter(activity);
        ((ListView) findViewById(R.id.tk_answer_options)).setAdapter(adapter);
        tvCommit = findViewById(R.id.tk_answer_commit);
        tvState = findViewById(R.id.tk_answer_state);
        llEnd = findViewById(R.id.tk_answer_end);
        rvOptions = findViewById(R.id.tk_answer_statistics);
        rvDetails = findViewById(R.id.tk_answer_details);
        rvOptions.setLayoutManager(new LinearLayoutManager(activity));
        rvDetails.setLayoutManager(new LinearLayoutManager(activity));
        tvCommit.setOnClickListener(this);
        findViewById(R.id.tk_answer_put_away).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Applies the window size only after the content is set, because it resizes the header
        // inside that content.
        setVertical(isVertical);
    }

    public void setVertical(boolean isVertical) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Portrait fills the width; landscape wraps to the content.
        params.width = isVertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // a sheet as wide as its content is as wide as its wrap_content rows (match_parent ones don't count): the header's labels are one
        findViewById(R.id.tk_answer_header).getLayoutParams().width = params.width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Portrait docks the sheet at the bottom; landscape centres it.
        params.gravity = isVertical ? Gravity.BOTTOM : Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    /** A question was published at pubTs; inList: it was running before I came in. */
    public void setStartData(JSONObject data, long pubTs, boolean inList) {
        // Kept so the commit can name the question and carry its right options.
        quesID = data.optString("quesID");
        rightOptions = data.optJSONArray("rightOptions");
        // Clearing this keeps an earlier question's results from being published over the new one.
        endData = null;
        answers.clear();
        JSONArray options = data.optJSONArray("options");
        // A missing options array leaves the sheet with no options rather than failing.
        for (int i = 0; options != null && i < options.length(); i++) {
            answers.add(new AnswerBean(options.optString(i)));
        }
        adapter.clear();
        // An absent isMulti reads as false, so the sheet defaults to single choice.
        adapter.setSingleSelect(!data.optBoolean("isMulti"));
        adapter.setCheckable(true);
        adapter.setData(answers);
        tvCommit.setVisibility(View.VISIBLE);
        tvCommit.setEnabled(true);
        tvState.setText(R.string.tklive_answer_doing);
        llEnd.setVisibility(View.GONE);
    }

    /** Answering is closed; the result shows once it is published. */
    public void setEndData(JSONObject data, boolean inList) {
        endData = data;
        adapter.setCheckable(false);
        tvCommit.setVisibility(View.GONE);
        tvState.setText(R.string.tklive_answer_end);
        // A payload that already has statistics means the result is public, so the lists are built
        // at once; otherwise they wait for a later publishResultOperation(true).
        if (data != null && data.has("statistics")) {
            publishResultOperation(true);
        }
    }

    public void publishResultOperation(boolean publish) {
        // A false call does nothing: nothing here hides results that are already shown.
        if (!publish || endData == null) {
            return;
        }
        List<OptionStatisticsBean> statistics = new ArrayList<>();
        JSONObject counts = endData.optJSONObject("statistics");
        // A missing statistics object gives an empty iterator, so the loop yields an empty list;
        // rows follow the JSON object's key order.
        for (Iterator<String> it = counts == null ? new ArrayList<String>().iterator() : counts.keys(); it.hasNext(); ) {
            String option = it.next();
            statistics.add(new OptionStatisticsBean(option, counts.optInt(option)));
        }
        List<OptionStatisticsDetailBean> details = new ArrayList<>();
        JSONArray list = endData.optJSONArray("details");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject d = list.optJSONObject(i);
            // Each entry's nick, option, isRight and time go straight into a detail bean.
            details.add(new OptionStatisticsDetailBean(d.optString("nick"), d.optString("option"), d.optBoolean("isRight"), d.optLong("time")));
        }
        // Fresh adapters on every publish replace any earlier lists.
        rvOptions.setAdapter(new EndAnswerOptionAdapter(getContext(), statistics, R.layout.tklive_item_answer_option));
        rvDetails.setAdapter(new EndAnswerDetailAdapter(getContext(), details, R.layout.tklive_item_answer_detail));
        llEnd.setVisibility(View.VISIBLE);
    }

    public void onOpenDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (v == tvCommit) {
            // On true the sheet locks and shows committed; on false a toast asks the student to
            // choose, and the sheet stays editable.
            if (TKSignalingManager.onCommitAnswer(adapter, quesID, rightOptions, answers)) {
                tvCommit.setEnabled(false);
                adapter.setCheckable(false);
                tvState.setText(R.string.tklive_answer_committed);
            } else {
                TKToast.showToast(getContext(), R.string.tklive_answer_choose);
            }
        } else {
            // The only other registered button is put-away; the dialog keeps its state and the
            // model manager is told it was put away.
            dismiss();
            RenneLixModelManager.getInstance().onPutAwayDialog(0);
        }
    }
}
