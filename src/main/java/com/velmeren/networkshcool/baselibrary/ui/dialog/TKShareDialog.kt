/*
 * Shows a bottom-anchored dialog that shares one downloadable file: it can send its link to other
 * apps, copy the link, print, or send the file itself. The caller builds the dialog, fills the URL
 * and file name with setDownloadInfo, can switch to class mode and show or hide buttons, and then
 * shows it. Each share button first asks TKShareHelper whether the target app is installed, then
 * builds a TKShareLinkModel from the user name, string resources and file name. The send-file
 * button gets storage or media permissions, keeps the file in the app's "sources" external folder,
 * downloads it if it is missing, and passes the path to an image share or a generic share.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.DownloadEntity
import com.velmeren.networkshcool.baselibrary.help.TKShareHelper
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.luck.picture.lib.dialog.PermissionDialogUtils
import com.velmeren.networkshcool.baselibrary.utils.SDCardUtils
import com.velmeren.networkshcool.baselibrary.utils.TKDownloadFileUtil
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.sharelibrary.model.TKShareLinkModel
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class TKShareDialog : Dialog {
    /**
     * Kept only for setDownloadInfo; the share code reads the URL and name copied out of it.
     */
    private var downloadEntity: DownloadEntity? = null
    private var downloadUrl: String? = null
    /**
     * Class mode: it makes the link buttons send a class invite (title invite_title) instead of
     * the document-link text.
     */
    private var isclass = false
    private var downloadName: String? = null
    /**
     * The constructors store the context given to them; initData and the permission dialog cast
     * it, so it must be a FragmentActivity.
     */
    var mCtx: Context
    private lateinit var rxPermissions: RxPermissions

    /**
     * Views must exist before listeners attach, and rxPermissions must be set before any click
     * uses it, so initView, initData and initListener run in this order.
     */
    constructor(mContext: Context) : super(mContext, R.style.BottomDialog) {
        mCtx = mContext
        initView()
        initData()
        initListener()
    }

    constructor(mContext: Context, themeResId: Int) : super(mContext, themeResId) {
        mCtx = mContext
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_share)
        setCanceledOnTouchOutside(false)
        // The window attributes are changed on a copy and then assigned back, because the changes
        // only take effect once assigned; this makes the dialog full width and pins it to the
        // bottom.
        val window = window!!
        val lp = window.attributes
        lp!!.width = LinearLayout.LayoutParams.MATCH_PARENT //设置宽度
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }
    private fun initData() {
        // The cast throws ClassCastException if the dialog was built from a context that is not a
        // FragmentActivity.
        rxPermissions =  RxPermissions(mCtx as FragmentActivity)
    }
    fun hidePrint() {
        // Every view lookup in these toggles is null-checked, so calling them on a layout without
        // that view does nothing.
        if (findViewById<ConstraintLayout>(R.id.cl_print) != null) {
            findViewById<ConstraintLayout>(R.id.cl_print).visibility = View.GONE
        }
    }

    fun showFbAndTw() {
        if (findViewById<ImageView>(R.id.mFBIv) != null) {
            findViewById<ImageView>(R.id.mFBIv).visibility = View.VISIBLE
        }
        if (findViewById<TextView>(R.id.mFBTv) != null) {
            findViewById<TextView>(R.id.mFBTv).visibility = View.VISIBLE
        }
        if (findViewById<TextView>(R.id.mTWTv) != null) {
            findViewById<TextView>(R.id.mTWTv).visibility = View.VISIBLE
        }
        if (findViewById<ImageView>(R.id.mTWIv) != null) {
            findViewById<ImageView>(R.id.mTWIv).visibility = View.VISIBLE
        }
        if (findViewById<ImageView>(R.id.mCYIv) != null) {
            findViewById<ImageView>(R.id.mCYIv).visibility = View.VISIBLE
        }
        if (findViewById<TextView>(R.id.mCYTv) != null) {
            findViewById<TextView>(R.id.mCYTv).visibility = View.VISIBLE
        }
        if (findViewById<TextView>(R.id.invite_title) != null) {
            findViewById<TextView>(R.id.invite_title).visibility = View.VISIBLE
        }
    }

    /**
     * Call this before the user taps a share button, since each click reads isclass when it runs.
     */
    fun setClass(isclass: Boolean) {
        this.isclass = isclass
    }

    fun hideSendFile() {
        if (findViewById<ConstraintLayout>(R.id.cl_file_send) != null) {
            findViewById<ConstraintLayout>(R.id.cl_file_send).visibility = View.GONE
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.mCancelBtn).setOnClickListener { dismiss() }
        findViewById<ConstraintLayout>(R.id.cl_print).setOnClickListener {
            // Printing only happens when the host is BrowserActivity; the dialog closes either
            // way.
            if (mCtx is BrowserActivity) {
                (mCtx as BrowserActivity).doPrint()
            }
            dismiss()
        }
        findViewById<ConstraintLayout>(R.id.cl_file_send).setOnClickListener {
            //下载文件
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU){
                if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    // The rationale dialog is shown first and the system request runs only from
                    // its callback. The emitted boolean is true only when every requested
                    // permission is granted; on refusal a toast shows and the dialog stays open.
                    PermissionDialogUtils.showPermissionDialog(mCtx as Activity,mCtx.getString(R.string.tk_permission_storage_desc)){
                        rxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe {
                            if (it){
                                permissionGranted()
                            }else{
                                Toast.makeText(mCtx,mCtx.getString(R.string.share_save_desc_text),Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }else{
                    permissionGranted()
                }
            }else{
                // Any one missing media permission triggers a new request for all three.
                if (!rxPermissions.isGranted(Manifest.permission.READ_MEDIA_AUDIO)
                    || !rxPermissions.isGranted(Manifest.permission.READ_MEDIA_VIDEO)
                    || !rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES)){
                    PermissionDialogUtils.showPermissionDialog(mCtx as Activity,mCtx.getString(R.string.tk_permission_storage_desc)){

                        rxPermissions.request(
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES)
                            .subscribe {
                                if (it){
                                    permissionGranted()
                                }else{
                                    Toast.makeText(mCtx,mCtx.getString(R.string.share_save_desc_text),Toast.LENGTH_SHORT).show()
                                }
                            }
                    }

                }else{
                    permissionGranted()
                }
            }

        }
        findViewById<ImageView>(R.id.mWXIv).setOnClickListener {
            // Each button passes a fixed number (0 here, 1, 3 and 2 on the others) to both the
            // install check and the share. If the app is missing, the dialog stays open after the
            // toast.
            if (!TKShareHelper.isInstallApp(mCtx, 0)) {
                ToastUtils.showShortTop(mCtx.getString(R.string.share_install_desc, mCtx.getString(R.string.share_wx_title)))
                return@setOnClickListener
            }
            if (isclass) {
                //分享旁听链接
                shareClassLink(0)
            } else {
                //分享文档链接
                shareDocLink(0)
            }
            dismiss()
        }
        findViewById<ImageView>(R.id.mDDIv).setOnClickListener {
            if (!TKShareHelper.isInstallApp(mCtx, 1)) {
                ToastUtils.showShortTop(mCtx.getString(R.string.share_install_desc, mCtx.getString(R.string.share_dd_title)))
                return@setOnClickListener
            }
            if (isclass) {
                //分享旁听链接
                shareClassLink(1)
            } else {
                shareDocLink(1)
            }
            dismiss()
        }
        findViewById<ImageView>(R.id.mFBIv).setOnClickListener {
            if (!TKShareHelper.isInstallApp(mCtx, 3)) {
                ToastUtils.showShortTop(mCtx.getString(R.string.share_install_desc, mCtx.getString(R.string.share_fb_title)))
                return@setOnClickListener
            }
            if (isclass) {
                //分享旁听链接
                shareClassLink(3)
            } else {
                shareDocLink(3)
            }
            dismiss()
        }
        findViewById<ImageView>(R.id.mTWIv).setOnClickListener {
            if (!TKShareHelper.isInstallApp(mCtx, 2)) {
                ToastUtils.showShortTop(mCtx.getString(R.string.share_install_desc, mCtx.getString(R.string.share_tw_title)))
                return@setOnClickListener
            }
            if (isclass) {
                //分享旁听链接
                shareTw()
            } else {
                shareDocLink(2)
            }
            dismiss()
        }
        findViewById<ImageView>(R.id.mCYIv).setOnClickListener {
            val clipboard = mCtx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the raw download URL with no clip label; it holds whatever setDownloadInfo
            // last stored.
            val clip = ClipData.newPlainText(null, downloadUrl)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showShortTop(mCtx.getString(R.string.already_copy))
            dismiss()
        }
    }


    /**
     * Returns this so the caller can chain it. It must run before any share click, or the URL and
     * name stay null.
     */
    fun setDownloadInfo(entity: DownloadEntity): TKShareDialog {
        this.downloadEntity = entity
        downloadUrl = entity.downloadPath
        downloadName = entity.fileName
        return this
    }


    private fun shareDocLink(type: Int) {
        val shareLinkModel = TKShareLinkModel()
        // The title joins the user name, share_text, the file name and share_enclosure_text with
        // no separators, so spacing comes from the string resources.
        shareLinkModel.title =
                AppPrefsUtil.getUserName()+ mCtx.getString(R.string.share_text)+ downloadName+ mCtx.getString(R.string.share_enclosure_text)
        shareLinkModel.desc = mCtx.getString(R.string.share_desc_text)
        shareLinkModel.url = downloadUrl
        TKShareHelper.shareLink(mCtx, type, shareLinkModel)
    }

    private fun shareText(type: Int) {
        val shareLinkModel = TKShareLinkModel()
        shareLinkModel.title = AppPrefsUtil.getUserName() + mCtx.getString(R.string.share_text) + downloadName + mCtx.getString(R.string.share_enclosure_text)
        shareLinkModel.desc = mCtx.getString(R.string.share_desc_text)
        shareLinkModel.url = downloadUrl
        // Sends the model's toString() output as plain text, so what is shared depends on how
        // TKShareLinkModel formats itself.
        TKShareHelper.shareText(mCtx, type, shareLinkModel.toString())
    }
    //分享旁听链接
    private fun shareClassLink(type: Int) {
        val mTKShareLinkModel = TKShareLinkModel()
        mTKShareLinkModel.title = mCtx.getString(R.string.invite_title)
        // The invite text is the user name plus invite_des plus the file name, placed in desc
        // rather than title.
        mTKShareLinkModel.desc = AppPrefsUtil.getUserName() + mCtx.getString(R.string.invite_des) + downloadName
        mTKShareLinkModel.url = downloadUrl
        TKShareHelper.shareLink(mCtx, type, mTKShareLinkModel)
    }

    private fun shareTw() {
        // The text and url query values are joined into the string as they are. ACTION_VIEW then
        // opens whatever app handles the resulting link.
        val uri = Uri.parse(
                "https://twitter.com/intent/tweet?text=" + mCtx.getString(R.string.invite_title) + "\n"
                        + AppPrefsUtil.getUserName() + mCtx.getString(R.string.invite_des) + downloadName + "&url=" + downloadUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        mCtx.startActivity(intent)
    }

    private fun permissionGranted() {
        val sourcesDir = SDCardUtils.getExternalFilesDir(mCtx, "sources")
        // The saved file name is downloadName itself, so a file that was already downloaded under
        // that name is reused rather than fetched again.
        val sharePath = sourcesDir.absolutePath + File.separator+downloadName
        val file = File(sharePath)
        // Canonical paths resolve "..", so a name like "../x.pdf" ends up outside sources and is
        // refused. A name like "a.pdf" resolves to sources/a.pdf, which starts with the sources
        // path plus the separator, so it is allowed.
        if (!file.canonicalPath.startsWith(sourcesDir.canonicalPath + File.separator)) {
            ToastUtils.showShortToastFromRes(R.string.share_fail, 3)
            dismiss()
            return
        }
        if (!file.exists()) {
            // The download starts before the listener is attached to the shared TKDownloadFileUtil
            // instance; the share happens only in the callbacks.
            TKDownloadFileUtil.getInstance().downloadFileOnly(downloadUrl, sharePath)
            TKDownloadFileUtil.getInstance().setDownloadListener(object : TKDownloadFileUtil.DownloadListener {
                override fun onSuccess() {
                    // The suffix test is case-sensitive: "x.png" goes to shareImage, but "x.PNG"
                    // falls through to shareAny.
                    if (sharePath.endsWith("jpeg") ||
                            sharePath.endsWith("png") ||
                            sharePath.endsWith("jpg") ||
                            sharePath.endsWith("bmp") ||
                            sharePath.endsWith("gif") ||
                            sharePath.endsWith("webp")
                    ) {
                        TKShareHelper.shareImage(mCtx, sharePath)
                    } else {
                        TKShareHelper.shareAny(mCtx, sharePath)
                    }
                }

                override fun onFail() {
                    ToastUtils.showShortToastFromRes(R.string.share_fail, 3)
                }
            })
        } else {
            // An existing file is shared at once with the same suffix test as the download path
            // uses.
            if (sharePath.endsWith("jpeg") ||
                    sharePath.endsWith("png") ||
                    sharePath.endsWith("jpg") ||
                    sharePath.endsWith("bmp") ||
                    sharePath.endsWith("gif") ||
                    sharePath.endsWith("webp")
            ) {
                TKShareHelper.shareImage(mCtx, sharePath)
            } else {
                TKShareHelper.shareAny(mCtx, sharePath)
            }
        }
        // Runs right after the download starts, so a share that happens after the download is
        // launched with mCtx after the dialog has closed.
        dismiss()
    }
    companion object{
        const val TYPE_LINK = 0

        const val TYPE_IMG = 1
    }


}
