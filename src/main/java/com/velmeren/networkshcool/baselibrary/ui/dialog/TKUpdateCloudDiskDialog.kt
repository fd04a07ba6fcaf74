/*
 * Side or bottom panel offering two actions, uploading a file and creating new files, each
 * forwarded to a callback set with setSelectListener. initView picks the placement: a right-hand
 * panel on tablets, a bottom sheet elsewhere. Upload first checks that the storage permissions for
 * the running Android version are held. If they are not, it asks for them through an explanation
 * dialog and RxPermissions, and only then runs the callback and dismisses.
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
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.zalnotra.tools.ScreenScale
import com.zalnotra.tools.Tools
import com.velmeren.networkshcool.baselibrary.R
import com.luck.picture.lib.dialog.PermissionDialogUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.dialog_update_cloud_disk.*

class TKUpdateCloudDiskDialog @JvmOverloads constructor(
    mContext: Context,
    themeResId: Int = R.style.BottomDialog
) : Dialog(mContext, themeResId) {
    // Created in initData from the hosting FragmentActivity. It is used only by the upload button,
    // to check and request storage or media permissions.
    private lateinit var rxPermissions: RxPermissions
    // Assigned above the init block so that initView and initData can read it. The casts to
    // FragmentActivity and Activity mean the context passed in must be a FragmentActivity, or a
    // ClassCastException is thrown.
    private var mCtx: Context = mContext

    init {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_update_cloud_disk)

        // Outside touches do not close this dialog; only the dismiss icon or an action does.
        setCanceledOnTouchOutside(false)
        window!!.let {
            val layoutParams = it.attributes
            // On tablets the dialog becomes a full-height panel on the right, with its width taken
            // from ScreenScale.getScaleValueByWidth(280), instead of a full-width bottom sheet.
            if (Tools.isPad(mCtx)) {
                layoutParams.width = ScreenScale.getScaleValueByWidth(280)
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.gravity = Gravity.RIGHT

                //移除临时半透明布局
                var contentParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Content fills the dialog, the temporary layout is hidden, and the dismiss icon
                // is moved from the right edge to the left.
                llContent.layoutParams = contentParams

                llTemp.visibility = View.GONE

                val dismissParams = ivCloudDiskDismiss.layoutParams as RelativeLayout.LayoutParams
                dismissParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                dismissParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                ivCloudDiskDismiss.layoutParams = dismissParams
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.gravity = Gravity.BOTTOM
            }

            it.attributes = layoutParams
        }
    }

    private fun initData() {
        rxPermissions = RxPermissions(mCtx as FragmentActivity)
    }

    private fun initListener() {
        ivCloudDiskUpload.setOnClickListener {
            // Below API 33, upload needs read and write external storage. From API 33 on, the
            // three media read permissions are checked instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && rxPermissions.isGranted(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    onUploadFile()
                    dismiss()
                } else {
                    // If permissions are missing, an explanation dialog is shown and the system
                    // request is made from its callback. RxPermissions emits true only if every
                    // requested permission is granted; on false a toast is shown and this dialog
                    // stays open.
                    PermissionDialogUtils.showPermissionDialog(mCtx as Activity,mCtx.getString(R.string.tk_permission_storage_desc)){
                        rxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                            .subscribe {
                                if (it) {
                                    onUploadFile()
                                    dismiss()
                                } else {
                                    val msg = mCtx.getString(R.string.share_save_desc_text)
                                    val toast = Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                    }
                }
            } else {
                if (rxPermissions.isGranted(Manifest.permission.READ_MEDIA_VIDEO) && rxPermissions.isGranted(
                        Manifest.permission.READ_MEDIA_AUDIO
                    ) && rxPermissions.isGranted(
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    onUploadFile()
                    dismiss()
                } else {
                    // Same flow as the older-API branch, using the media permissions.
                    PermissionDialogUtils.showPermissionDialog(mCtx as Activity,mCtx.getString(R.string.tk_permission_storage_desc)){
                        rxPermissions.request(
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                            .subscribe {
                                if (it) {
                                    onUploadFile()
                                    dismiss()
                                } else {
                                    val msg = mCtx.getString(R.string.share_save_desc_text)
                                    val toast = Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                    }
                }
            }
        }
        // Unlike upload, creating new files needs no permission check.
        ivCloudDiskNewFiles.setOnClickListener {
            onNewFiles()
            dismiss()
        }
        ivCloudDiskDismiss.setOnClickListener {
            dismiss()
        }
    }

    // Both callbacks default to no-ops, so the action buttons only dismiss until setSelectListener
    // is called.
    private var onUploadFile: () -> Unit = { }
    private var onNewFiles: () -> Unit = { }

    // The new-files callback is the first parameter and the upload callback the second.
    fun setSelectListener(
        onNewFiles: () -> Unit,
        onUploadFile: () -> Unit,
    ) {
        this.onNewFiles = onNewFiles
        this.onUploadFile = onUploadFile
    }

}
