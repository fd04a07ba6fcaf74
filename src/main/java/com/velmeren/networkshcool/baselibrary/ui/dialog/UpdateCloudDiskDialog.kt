/*
 * Shows a dialog with two actions, upload a file or create new files, each of which runs a
 * caller-supplied callback and then closes the dialog. The init block sizes the window, builds the
 * permission helper and wires the click handlers. The context must be a FragmentActivity; the
 * upload path also casts it to Activity. Handlers read the callback fields when tapped, so calling
 * setSelectListener any time after construction takes effect. Upload first checks the storage or
 * media read permissions that match the API level and, if any is missing, shows an explanation
 * dialog before requesting them.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.zalnotra.tools.ScreenScale
import com.zalnotra.tools.Tools
import com.velmeren.networkshcool.baselibrary.R
import com.luck.picture.lib.dialog.PermissionDialogUtils
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * @Description:    CloudDiskDialog
 */
class UpdateCloudDiskDialog @JvmOverloads constructor(mContext: Context, themeResId: Int = R.style.BottomDialog) :
    Dialog(mContext, themeResId) {
    /**
     * Assigned in initData during init, so it is set before any click handler can run.
     */
    private lateinit var rxPermissions: RxPermissions

    private val mCtx: Context = mContext

    /**
     * These default to no-ops, so tapping an action before setSelectListener only dismisses the
     * dialog.
     */
    private var onUploadFile: () -> Unit = {}
    private var onNewFiles: () -> Unit = {}

    /**
     * initView must run before initListener because findViewById only finds views once
     * setContentView has run.
     */
    init {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_update_cloud_disk)
        setCanceledOnTouchOutside(false)
        val dialogWindow = window!!
        val lp = dialogWindow.attributes // 获取对话框当前的参数值
        // On tablets the dialog becomes a full-height side panel pinned to the right, with its
        // width scaled from 280 design units. On phones it is a full-width sheet at the bottom.
        if (Tools.isPad()) {
            lp.width = ScreenScale.getScaleValueByWidth(mCtx, 280)
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.RIGHT

            val lineParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            findViewById<RelativeLayout>(R.id.llContent).layoutParams = lineParams

            // llTemp is hidden only in the tablet layout.
            findViewById<LinearLayout>(R.id.llTemp).visibility = View.GONE

            // On tablets the dismiss button moves to the left edge
            val lineParams2 = findViewById<ImageView>(R.id.ivCloudDiskDismiss).layoutParams as RelativeLayout.LayoutParams
            lineParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            // The right rule is removed because a RelativeLayout child aligned to both parent
            // edges stretches between them.
            lineParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            findViewById<ImageView>(R.id.ivCloudDiskDismiss).layoutParams = lineParams2
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
        }
        // Reassigning the attributes is what applies the edited width, height and gravity to the
        // window.
        dialogWindow.attributes = lp
    }

    private fun initData() {
        // This cast throws if the dialog was built with a context that is not a FragmentActivity.
        rxPermissions = RxPermissions((mCtx as FragmentActivity))
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.ivCloudDiskUpload).setOnClickListener {
            // API 33 replaced the broad storage permissions with granular media permissions, so
            // each branch checks a different set.
            if (Build.VERSION.SDK_INT < 33) {
                if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    onUploadFile.invoke()
                    dismiss()
                } else {
                    // The explanation dialog comes first, and the system request is made only from
                    // its callback.
                    PermissionDialogUtils.showPermissionDialog(
                        mCtx as Activity,
                        mCtx.getString(R.string.tk_permission_storage_desc)
                    ) {
                        // RxPermissions emits true only if every requested permission is granted.
                        rxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe { granted ->
                            if (granted) {
                                onUploadFile.invoke()
                                dismiss()
                            } else {
                                // On denial the dialog stays open and only a toast is shown, so
                                // the user can tap upload again.
                                val showText = mCtx.getString(R.string.share_save_desc_text)
                                val toast = Toast.makeText(mCtx, showText, Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }
                }
            } else {
                // All three media permissions must already be granted to skip the prompt.
                if (rxPermissions.isGranted(Manifest.permission.READ_MEDIA_VIDEO) &&
                    rxPermissions.isGranted(Manifest.permission.READ_MEDIA_AUDIO) &&
                    rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES)
                ) {

                    onUploadFile.invoke()
                    dismiss()
                } else {
                    PermissionDialogUtils.showPermissionDialog(
                        mCtx as Activity,
                        mCtx.getString(R.string.tk_permission_storage_desc)
                    ) {
                        rxPermissions.request(
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        ).subscribe { granted ->
                            if (granted) {
                                onUploadFile.invoke()
                                dismiss()
                            } else {
                                val showText = mCtx.getString(R.string.share_save_desc_text)
                                val toast = Toast.makeText(mCtx, showText, Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }
                }
            }


        }

        // Creating new files needs no permission check.
        findViewById<ImageView>(R.id.ivCloudDiskNewFiles).setOnClickListener {
            onNewFiles.invoke()
            dismiss()
        }

        findViewById<ImageView>(R.id.ivCloudDiskDismiss).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The parameter order is new-files first, then upload, which is the reverse of the field
     * declarations.
     */
    fun setSelectListener(onNewFiles: () -> Unit, onUploadFile: () -> Unit) {
        this.onNewFiles = onNewFiles
        this.onUploadFile = onUploadFile
    }
}
