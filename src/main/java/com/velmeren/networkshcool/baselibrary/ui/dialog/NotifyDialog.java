/*
 * Builds a centered, non-cancellable dialog that tells the user about an upcoming lesson. The
 * constructor inflates the layout and fills in the message right away from the lesson's start time
 * and room name. The text therefore reflects the moment of construction, not the moment of
 * display. show then applies the width passed to the constructor once the window is up.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;

public class NotifyDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private TextView tvOk;
    private TextView tvCancle;

    private Context mContext;
    private LessonEntity lessonEntity;
    /**
     * Width given to the window's layout params in show; it may be a pixel value or a LayoutParams
     * constant.
     */
    private int dialog_width = 0;
    private TextView tvToastMsg;


    public NotifyDialog(Context context, int dialog_width,LessonEntity lessonEntity) {
        super(context, R.style.dialog_style);
        this.mContext = context;
        // Neither the back key nor an outside touch closes the dialog, so it stays until dismiss
        // is called.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.dialog_width=dialog_width;
        this.lessonEntity=lessonEntity;
        // Runs inside the constructor, before onCreate, so the views and message exist as soon as
        // the dialog object is built.
        initUIView(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        // Attributes are set after super.show() so they override the window size from the dialog
        // style. Zero decor padding makes the content span exactly dialog_width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = dialog_width;//重置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//重置高度
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }





    private void initUIView(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_activity, null);
        setContentView(mDialogView);

        tvToastMsg = (TextView)findViewById(R.id.tvToastMsg);

        tvCancle = (TextView)findViewById(R.id.tvCancel);
        tvOk = (TextView)findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);

        if(lessonEntity!=null)
        {
            // 距离开课的秒数
            long miniteLeft=lessonEntity.getStarttime()-System.currentTimeMillis()/1000;
            String txt;
            // Start time is compared in epoch seconds. More than 5 seconds ahead shows whole
            // minutes by integer division, so 330 s gives "5" and 59 s gives "0". Otherwise the
            // second text shows only the room name.
            if(miniteLeft>5)
            {
                txt= String.format(mContext.getResources().getString(R.string.tk_lesson_dialog_txt),lessonEntity.getRoomname(),""+(miniteLeft/60));
            }else {
                txt=String.format(mContext.getResources().getString(R.string.tk_lesson_dialog_txt2),lessonEntity.getRoomname());
            }
            tvToastMsg.setText(txt);
        }

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 使窗口消失
     */
    public void dismissDialog() {
        if (isShowing()) {
            this.dismiss();
        }
    }
}
