/*
 * Offers two cloud-disk actions, uploading a file and creating new files, and hands each to a
 * callback that the host sets through setSelectListener. On a pad it opens as a right-side panel
 * of scaled width and full height, with the close icon moved to the left. On a phone it fills the
 * width at the bottom. Upload first makes sure storage access is granted; if it is not, it
 * explains the need in a dialog, requests access, and fires the callback only once access is held.
 * rxPermissions is created in initData and is only read inside click handlers.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.Manifest
import android.app.Activity
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.zalnotra.tools.ScreenScale
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogUpdateCloudDiskBinding
import com.luck.picture.lib.dialog.PermissionDialogUtils
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.tbruyelle.rxpermissions2.RxPermissions

class UploadCloudDiskDialog:BaseDialogFragment<DialogUpdateCloudDiskBinding>() {

    /**
     * Both callbacks start as no-ops, so a tap before setSelectListener only dismisses.
     * onUploadFile is public and can also be replaced on its own.
     */
    private var onNewFiles: () -> Unit
    var onUploadFile: () -> Unit
    private lateinit var rxPermissions :RxPermissions

    init {
        onNewFiles = {}
        onUploadFile = {}
    }
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window!!.attributes
        if(ScreenUtils.getInstance().isPad(mContext)){
            params.width = ScreenScale.getScaleValueByWidth(mContext,280)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.END;
        }else{
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM;
        }

        window.attributes = params

    }
    override fun initView() {
        if(ScreenUtils.getInstance().isPad(mContext)){
            // On a pad the content fills the panel, llTemp is hidden, and the close icon switches
            // from the right edge to the left.
            var layoutParms = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            binding.llContent.layoutParams = layoutParms
            binding.llTemp.visibility = View.GONE

            val layoutParams = binding.ivCloudDiskDismiss.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            binding.ivCloudDiskDismiss.layoutParams = layoutParams
            binding.llContent.setBackgroundResource(R.drawable.bg_select_img_h)
        }else{
            binding.llContent.setBackgroundResource(R.drawable.bg_dialog_bottom)
        }
    }

    override fun initStyle() {
        super.initStyle()
        setStyle(STYLE_NO_TITLE ,if(ScreenUtils.getInstance().isPad(mContext)) R.style.MKRightDialog else R.style.MKBottomDialog)
    }

    override fun initData() {
        // The cast requires the host context to be a FragmentActivity; the upload handler later
        // casts it to Activity as well.
        rxPermissions = RxPermissions(mContext as FragmentActivity)

    }

    override fun initListener() {

        binding.ivCloudDiskUpload.setOnClickListener {
            // Below API 33 the legacy external storage permissions apply. From 33 on, reading
            // shared media needs the separate video, audio and image permissions, so each branch
            // checks its own set.
            if(Build.VERSION.SDK_INT <  33){
                if(rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&   rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    onUploadFile()
                    dismiss()
                }else{
                    PermissionDialogUtils.showPermissionDialog(mContext as Activity, mContext.getString(
                        R.string.tk_permission_storage_desc)){
                        // With several permissions, RxPermissions emits a single boolean that is
                        // true only when every one is granted, so a partial grant counts as a
                        // denial.
                        rxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                            .subscribe { aBoolean ->
                                if (aBoolean) {
                                    onUploadFile()
                                    dismiss()
                                } else {
                                    // On denial the dialog stays open, so the user can tap upload
                                    // and try again.
                                    Toast.makeText(mContext, R.string.share_save_desc_text, Toast.LENGTH_SHORT).show();
                                }
                            }
                    }
                }
            }else{
                if(rxPermissions.isGranted(Manifest.permission.READ_MEDIA_VIDEO) && rxPermissions.isGranted(Manifest.permission.READ_MEDIA_AUDIO) && rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES)){
                    onUploadFile()
                    dismiss()
                }else{
                    PermissionDialogUtils.showPermissionDialog(mContext as Activity, mContext.getString(R.string.tk_permission_storage_desc)){
                        rxPermissions.request( Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES)
                            .subscribe { aBoolean ->
                                if (aBoolean) {
                                    onUploadFile()
                                    dismiss()
                                } else {

                                    Toast.makeText(mContext, R.string.share_save_desc_text, Toast.LENGTH_SHORT)
                                        .show();
                                }
                            }
                    }

                }
            }
        }
        // Creating new files needs no permission check and always closes the dialog after the
        // callback.
        binding.ivCloudDiskNewFiles.setOnClickListener {
            onNewFiles()
            dismiss()
        }

        binding.ivCloudDiskDismiss.setOnClickListener{
            dismiss()
        }
    }

    /**
     * 一个设置文件的监听事件
     */
    fun setSelectListener(
        onNewFiles: () -> Unit ,
        onUploadFile: () -> Unit
    ) {
        // Calling this again replaces both callbacks; the last pair set is the one used.
        this.onNewFiles = onNewFiles
        this.onUploadFile = onUploadFile
    }
}
