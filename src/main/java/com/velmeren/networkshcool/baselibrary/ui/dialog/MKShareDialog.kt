/*
 * Shows a share sheet for one FileEntity, sending either a document or a class invitation to a
 * chosen target. onStart calls setDialogBottom. initView sets row visibility from the public
 * flags, so those flags must be set before the views are built. initListener wires each row: link
 * targets check that the numbered app is installed, then build a TKShareLinkModel whose wording
 * depends on isClass. The file-send row first obtains storage or media permissions according to
 * the SDK level. permissionGranted then resolves the file under an app-specific sources folder,
 * downloads it if absent, and shares it as an image or a generic file based on its extension.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogShareBinding
import com.velmeren.networkshcool.baselibrary.entity.FileEntity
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

/**
 * @Description: 分享弹框
 */
class MKShareDialog : BaseDialogFragment<DialogShareBinding>() {
    /**
     * Source of every name and URL below; it stays null until setDownloadInfo runs, and the
     * null-safe reads then concatenate the text "null" into titles.
     */
    private var fileEntity: FileEntity? = null
    /**
     * Created in initData from activityContext, so any click handler that uses it relies on
     * initData having run first.
     */
    private lateinit var rxPermissions: RxPermissions

    //是否分享课堂邀请（否则分享文档）
    var isClass: Boolean = false
    /**
     * When true, initView shows the second pair of link targets, the copy-link row and the invite
     * title; when false they are all gone.
     */
    var isShowFbAndTw: Boolean = false
    /**
     * These flags are read only in initView, so changing them after the views are set up does not
     * change visibility.
     */
    var isHidePrint: Boolean = false
    var isHideSend: Boolean = false

    override fun onStart() {
        super.onStart()
        setDialogBottom()
    }

    override fun initData() {
        rxPermissions = RxPermissions(activityContext!!)
    }

    override fun initView() {
        binding.clPrint.visibility = if (isHidePrint) View.GONE else View.VISIBLE
        binding.clFileSend.visibility = if (isHideSend) View.GONE else View.VISIBLE
        binding.mFBIv.visibility = if (isShowFbAndTw) View.VISIBLE else View.GONE
        binding.mFBTv.visibility = if (isShowFbAndTw) View.VISIBLE else View.GONE
        binding.mTWIv.visibility = if (isShowFbAndTw) View.VISIBLE else View.GONE
        binding.mTWTv.visibility = if (isShowFbAndTw) View.VISIBLE else View.GONE
        binding.mCYIv.visibility = if (isShowFbAndTw) View.VISIBLE else View.GONE
        binding.mCYTv.visibility = if (isShowFbAndTw) View.VISIBLE else View.GONE
        binding.inviteTitle.visibility = if (isShowFbAndTw) View.VISIBLE else View.GONE
    }

    /**
     * Share targets dismiss only after a successful install check, and cancel, print and copy
     * always dismiss; file send dismisses inside permissionGranted.
     */
    override fun initListener() {
        binding.mCancelBtn.setOnClickListener {
            dismiss()
        }

        binding.clPrint.setOnClickListener {
            // Printing is delegated to the host only when it is a BrowserActivity; from any other
            // host the click just closes the dialog.
            if (mContext is BrowserActivity) {
                (mContext as BrowserActivity).doPrint()
            }
            dismiss()
        }

        binding.clFileSend.setOnClickListener {
            // Android 13 (TIRAMISU) replaced the broad storage permissions with per-media read
            // permissions, so which set is checked and requested depends on the SDK level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // If either permission is missing, the explanation dialog is shown; the request's
                // single emitted value is true only when every requested permission was granted.
                if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !rxPermissions.isGranted(
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    // The system request runs only from the explanation's confirm callback; a
                    // denial shows a toast and leaves this dialog open.
                    PermissionDialogUtils.showPermissionDialog(mContext as Activity, mContext.getString(
                        R.string.tk_permission_storage_desc)) {
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                              Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                                if (granted) {

                                    permissionGranted()
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.share_save_desc_text),
                                                   Toast.LENGTH_SHORT).show()
                                }
                            }
                    }
                } else {
                    // Permissions already held skip both dialogs and go straight to
                    // permissionGranted.
                    permissionGranted()
                }
            } else {

                if (!rxPermissions.isGranted(Manifest.permission.READ_MEDIA_AUDIO) || !rxPermissions.isGranted(
                        Manifest.permission.READ_MEDIA_VIDEO) || !rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES)
                ) {
                    // This branch takes the Activity from activityContext, whereas the branch
                    // above casts mContext.
                    PermissionDialogUtils.showPermissionDialog(
                        activityContext as Activity, mContext.getString(R.string.tk_permission_storage_desc)) {
                        rxPermissions.request(Manifest.permission.READ_MEDIA_AUDIO,
                                              Manifest.permission.READ_MEDIA_VIDEO,
                                              Manifest.permission.READ_MEDIA_IMAGES).subscribe { granted ->
                                if (granted) {

                                    permissionGranted()
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.share_save_desc_text),
                                                   Toast.LENGTH_SHORT).show()
                                }
                            }
                    }
                } else {
                    permissionGranted()
                }
            }
        }

        // The number passed to isInstallApp is also the type passed to the share call, so the two
        // must change together; a missing app shows a toast and keeps the dialog open.
        binding.mWXIv.setOnClickListener {

            if (!TKShareHelper.isInstallApp(mContext, 0)) {
                ToastUtils.showShortTop(
                    mContext.getString(R.string.share_install_desc, mContext.getString(R.string.share_wx_title)))
                return@setOnClickListener
            }

            // isClass selects invitation wording over document wording; the URL differs too, since
            // shareDocLink prefers previewUrl.
            if (isClass) {
                shareClassLink(0)
            } else {

                shareDocLink(0)
            }
            dismiss()
        }

        binding.mDDIv.setOnClickListener {

            if (!TKShareHelper.isInstallApp(mContext, 1)) {
                ToastUtils.showShortTop(
                    mContext.getString(R.string.share_install_desc, mContext.getString(R.string.share_dd_title)))
                return@setOnClickListener
            }
            if (isClass) {
                shareClassLink(1)
            } else {
                shareDocLink(1)
            }
            dismiss()
        }

        binding.mFBIv.setOnClickListener {

            if (!TKShareHelper.isInstallApp(mContext, 3)) {
                ToastUtils.showShortTop(
                    mContext.getString(R.string.share_install_desc, mContext.getString(R.string.share_fb_title)))
                return@setOnClickListener
            }
            if (isClass) {
                shareClassLink(3)
            } else {
                shareDocLink(3)
            }
            dismiss()
        }

        binding.mTWIv.setOnClickListener {

            if (!TKShareHelper.isInstallApp(mContext, 2)) {
                ToastUtils.showShortTop(
                    mContext.getString(R.string.share_install_desc, mContext.getString(R.string.share_tw_title)))
                return@setOnClickListener
            }

            // For a class invite this target uses shareTw, which fires a view intent, instead of
            // TKShareHelper.shareLink; a document still goes through shareDocLink with type 2.
            if (isClass) {
                shareTw()
            } else {
                shareDocLink(2)
            }

            dismiss()
        }

        binding.mCYIv.setOnClickListener {


            // Copies downloadUrl in both modes and never previewUrl, even when the document share
            // would have used previewUrl.
            val cmb: ClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            cmb.setPrimaryClip(ClipData.newPlainText(null, fileEntity?.downloadUrl))
            ToastUtils.showShortTop(mContext.getString(R.string.already_copy))

            dismiss()
        }

    }

    /**
     * Returns this so it can be chained when building the dialog; call it before any click, since
     * every handler reads fileEntity.
     */
    fun setDownloadInfo(entity: FileEntity): MKShareDialog {
        this.fileEntity = entity

        return this
    }


    /**
     * 分享链接
     */
    private fun shareDocLink(type: Int) {

        val shareInfo = TKShareLinkModel()
        // Joins user name, share_text, file name and share_enclosure_text with no separators, so
        // any spacing must come from the string resources.
        shareInfo.title = AppPrefsUtil.getUserName() + mContext.getString(R.string.share_text) + fileEntity?.fileName + mContext.getString(
            R.string.share_enclosure_text)

        shareInfo.desc = mContext.getString(R.string.share_desc_text)
        // previewUrl is used when it has text; if it is null or empty the download URL goes out
        // instead, e.g. previewUrl "" with a download URL set yields the download URL.
        shareInfo.url = if (fileEntity?.previewUrl.isNullOrEmpty()) fileEntity?.downloadUrl else fileEntity?.previewUrl

        TKShareHelper.shareLink(mContext, type, shareInfo)
    }

    /**
     * 分享文字
     */
    private fun shareText(type: Int) {

        val shareInfo = TKShareLinkModel()
        shareInfo.title = AppPrefsUtil.getUserName() + mContext.getString(R.string.share_text) + fileEntity?.fileName + mContext.getString(
            R.string.share_enclosure_text)

        shareInfo.desc = mContext.getString(R.string.share_desc_text)
        shareInfo.url = fileEntity?.downloadUrl

        // Sends the model's toString output, not its separate fields, so the recipient sees
        // whatever TKShareLinkModel's toString produces.
        TKShareHelper.shareText(mContext, type, shareInfo.toString())
    }

    /**
     * 分享课堂邀请链接
     */
    private fun shareClassLink(type: Int) {

        val shareInfo = TKShareLinkModel()
        shareInfo.title = mContext.getString(R.string.invite_title)
        // An invitation keeps a fixed title and puts the user name and file name into desc, the
        // reverse of shareDocLink's layout.
        shareInfo.desc = AppPrefsUtil.getUserName() + mContext.getString(R.string.invite_des) + fileEntity?.fileName
        shareInfo.url = fileEntity?.downloadUrl

        TKShareHelper.shareLink(mContext, type, shareInfo)
    }

    /**
     * 推特
     */
    private fun shareTw() {

        val title = mContext.getString(R.string.invite_title)
        val userName = AppPrefsUtil.getUserName()
        val content = mContext.getString(R.string.invite_des)
        val className = fileEntity?.fileName
        val link = fileEntity?.downloadUrl

        // The title and the message are joined by a newline inside the text parameter, and the
        // link goes in the url parameter, each inserted as the string template gives it.
        val uri: Uri = Uri.parse("https://twitter.com/intent/tweet?text=${title}\n${userName}${content}${className}&url=${link}")

        mContext.startActivity(Intent(Intent.ACTION_VIEW, uri))

    }

    internal fun permissionGranted() {
        // Files are stored under an app-specific external folder named sources; the trailing
        // separator lets the file name be appended directly.
        val sourceDirPath = SDCardUtils.getExternalFilesDir(mContext, "sources").absolutePath + File.separator
        val filPath = sourceDirPath + fileEntity?.fileName
        val file = File(filPath)
        // As TKShareDialog: a name that leaves the sources folder, or none (a shared link's), is refused, not the folder sent.
        if (!file.canonicalPath.startsWith(File(sourceDirPath).canonicalPath + File.separator)) {
            ToastUtils.showShortToastFromRes(R.string.share_fail, 3)
            dismiss()
            return
        }
        if (!file.exists()) {
            // A missing file is fetched to filPath, and sharing happens only in onSuccess; an
            // existing file is shared at once below.
            TKDownloadFileUtil.getInstance()
                .downloadFileOnly(if (fileEntity != null) fileEntity!!.downloadUrl else null,
                                  filPath)
            TKDownloadFileUtil.getInstance().setDownloadListener(object : TKDownloadFileUtil.DownloadListener {
                override fun onSuccess() {
                    // Image detection is a case-sensitive suffix check on the path, so photo.JPG
                    // goes to shareAny; the else branch repeats this list, and the two must stay
                    // in step.
                    if (filPath.endsWith("jpeg") || filPath.endsWith("png") ||
                        filPath.endsWith("jpg") ||
                        filPath.endsWith("bmp") ||
                        filPath.endsWith("gif") ||
                        filPath.endsWith("webp")
                    ) {
                        TKShareHelper.shareImage(mContext, filPath)
                    } else {
                        TKShareHelper.shareAny(mContext, filPath)
                    }
                }

                override fun onFail() {
                    //下载失败
                    ToastUtils.showShortToastFromRes(R.string.share_fail, 3)
                }
            })
        } else {
            if (filPath.endsWith("jpeg") || filPath.endsWith("png") ||
                filPath.endsWith("jpg") ||
                filPath.endsWith("bmp") ||
                filPath.endsWith("gif") ||
                filPath.endsWith("webp")
            ) {
                TKShareHelper.shareImage(mContext, filPath)
            } else {
                TKShareHelper.shareAny(mContext, filPath)
            }
        }
        // This runs in both branches, so the dialog closes whether a share has started or a
        // download is still pending.
        dismiss()
    }

    companion object {

        const val TYPE_LINK = 0

        const val TYPE_IMG = 1

    }


}
