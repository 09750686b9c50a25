/*
 * Base screen that sets up full-screen layout, status and navigation bar styling, then calls the
 * subclass's initView and initData in that order. It also offers toasts, tip and confirm dialogs,
 * and navigation helpers that differ only in their intent flags and in how they pass the bundle.
 * Image picking starts in checkImg, which asks for permissions and opens a chooser that launches
 * the camera or the gallery. onActivityResult turns the result into a file path, and compress
 * writes a scaled copy off the main thread before handing the new path to ivListener on the main
 * thread.
 */
package com.xy.wbbase.base

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.lzy.okgo.OkGo
import com.permissionx.guolindev.PermissionX
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.bugly.crashreport.CrashReport
import com.xy.wbbase.BaseApp
import com.xy.wbbase.R
import com.xy.wbbase.util.PhotoFromPhotoAlbum
import com.xy.wbbase.util.StatusBarUtil
import com.xy.wbbase.util.XYFileUtil
import com.xy.wbbase.util.XYImageUtils
import com.xy.wbbase.widget.UploadChooseDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Concrete subclasses must also implement onClick, because this abstract class declares
 * View.OnClickListener without implementing it.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * Passed to setContentView before initView runs, so views can be looked up inside initView.
     */
    abstract fun layoutId(): Int

    abstract fun initView();

    abstract fun initData();

    /**
     * These codes separate gallery and camera results in onActivityResult; a subclass that
     * overrides onActivityResult must call super or picked images are never delivered.
     */
    companion object {
        const val REQUEST_FILE_CODE = 10001
        const val REQUEST_CAMERA_CODE = 10002
    }

    /**
     * Only the most recently created tip dialog is kept here, because each showMyLoadD call
     * replaces the reference.
     */
    private var myLoading: QMUITipDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 全面屏幕沉浸相关
        StatusBarUtil.fullScreen(this)
        statusBarTextIsBlack(true)
        setContentView(layoutId())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reads the botColor field, which is still its initial white at this point;
            // botColor(Int) changes the window directly and does not update this field.
            window.navigationBarColor = botColor
        }
        // initView runs before initData, so data loading can rely on views that are already bound.
        initView()
        initData()
    }

    override fun onStop() {
        // Cancels OkGo requests tagged with this activity each time it leaves the foreground, so
        // their callbacks do not arrive after onStop.
        OkGo.getInstance().cancelTag(this)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 显示Toast
     */
    fun showToast(mes: String) {
        // Uses the application context so the toast does not hold on to this activity, and centres
        // it on screen.
        Toast.makeText(BaseApp.context, mes, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.let { toast ->
            toast.show()
        }
    }

    /**
     * 显示提示框 icon 为 QMUITipDialog 的图标类型，title 为空时不显示文字
     */
    fun showMyLoadD(icon: Int, title: String, iscancelable: Boolean = true) {
        // An empty title builds the dialog without a tip word, so only the icon is shown.
        myLoading = if (title != "" && !TextUtils.isEmpty(title)) {
            QMUITipDialog.Builder(this).setIconType(icon).setTipWord(title).create(iscancelable)
        } else {
            QMUITipDialog.Builder(this).setIconType(icon).create(iscancelable)
        }
        myLoading?.show()
    }

    /**
     * 显示默认加载框 不可手动关闭
     */
    fun showLoading() {
        // Built as not cancelable, so back press or an outside touch will not close it.
        showMyLoadD(QMUITipDialog.Builder.ICON_TYPE_LOADING, "请稍后...", false)
    }

    /**
     * 显示二次确认
     */
    fun showConfimDialog(title: String, msg: String, obj: () -> Unit) {
        AlertDialog.Builder(this).apply {
            setTitle(title)
            setMessage(msg)
            setNegativeButton("取消") { di, _ ->
                di?.dismiss()
            }
            // The callback runs only on the positive button, after the dialog has been dismissed;
            // the negative button only dismisses it.
            setPositiveButton("确定") { di, _ ->
                di?.dismiss()
                obj()
            }
        }.create().show()
    }

    /**
     * open存在 再开启一个自己 到此
     */
    fun o2m(thisAt: Activity = this, goAt: Class<*>? = null, bundle: Bundle? = null) {
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing target instance and
        // reuses it. The bundle goes to startActivity as launch options, not as extras, unlike in
        // every().
        Intent(thisAt, goAt).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }.let {
            if (bundle == null)
                startActivity(it)
            else
                startActivity(it, bundle)
        }
    }

    /**
     * 在新任务中打开并清空原任务栈
     */
    fun s2o(thisAt: Activity = this, goAt: Class<*> , bundle: Bundle? = null) {
        // NEW_TASK with CLEAR_TASK clears the target's task so the target becomes its root. o2o
        // sets the same two flags, so both methods behave alike.
        Intent(thisAt, goAt).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.let {
            if (bundle == null)
                startActivity(it)
            else
                startActivity(it, bundle)
        }
    }


    /**
     * 清空原任务栈后打开
     */
    fun o2o(thisAt: Activity = this, goAt: Class<*>, bundle: Bundle? = null) {
        Intent(thisAt, goAt).apply {
            //清理之前的页面
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.let {
            if (bundle == null)
                startActivity(it)
            else
                startActivity(it, bundle)
        }
    }

    /**
     * 开启具体的Activity
     */
    fun every(thisAt: Activity = this, goAt: Class<*>, bundle: Bundle? = null) {
        // SINGLE_TOP reuses the target only if it is already on top. Here the bundle is copied
        // into the intent's extras, so the target reads it from its intent.
        Intent(thisAt, goAt).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }.let {
            if (bundle == null)
                startActivity(it)
            else {
                it.putExtras(bundle)
                startActivity(it)
            }
        }
    }

    private var botColor: Int = Color.WHITE

    /**
     *修改底部颜色
     */
    fun botColor(i: Int) {
        // The navigation bar color can only be set from Lollipop on; on older devices the call is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = i
        }
    }


    /**
     * The default false gives white status bar text; onCreate passes true for black text.
     */
    fun statusBarTextIsBlack(isBlack: Boolean = false) {
        if (isBlack) {
            //状态栏文本黑色
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        } else {
            //状态栏文本白色
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        }
    }

    private var statusBarHeight: Int = 0;

    fun statusBarH(): Int {
        // Zero means not yet measured, so the height is queried once and cached; if the helper
        // itself returns 0, it is queried again on every call.
        if (statusBarHeight == 0) {
            statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(this)
        }
        return statusBarHeight
    }

    fun setTopStatus(v: View) {
        // Replaces all padding: top becomes the status bar height and left, right and bottom
        // become 0.
        v.setPadding(0, statusBarH(), 0, 0)
    }


    /**
     * 图片地址路径 或者 uri
     */
    private var imgUri: Uri? = null

    //回调
    interface CheckImgListener {
        /**
         * Receives the path of the compressed copy, not the original picked or captured image.
         */
        fun sucImg(path: String)
    }

    internal var ivListener: CheckImgListener? = null

    fun setImgUri(uri: Uri?) {
        this.imgUri = uri
    }

    fun getImgUri(): Uri? {
        return this.imgUri
    }

    /**
     * Created lazily on the first fully granted checkImg and reused afterwards.
     */
    internal var uploadChooseDialog: UploadChooseDialog? = null

    /**
     * 选择图片来源 相册 拍照
     */
    fun checkImg() {
        // The chooser opens only when all three permissions are granted. PermissionX shows the
        // reason dialog or the settings dialog when some are denied.
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "${getString(R.string.app_name)}需要获取您的相机用于拍照和相册选择", "允许", "拒绝")
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(deniedList, "请前往设置中心开启相机和读写存储,以正常使用${getString(R.string.app_name)}", "好的", "不了")
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        if (uploadChooseDialog == null) {
                            // Set only together with the first dialog creation, so every camera
                            // capture in this activity targets the same temp file.
                            cameraSavePath = File(XYFileUtil.IMG_TEMP_PATH(this))
                            uploadChooseDialog = UploadChooseDialog(this, object : UploadChooseDialog.CheckCallBack {
                                override fun camera() {
                                    imgUri = createImageUri(this@BaseActivity);
                                    //调用系统相机
                                    val intentCamara = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    //判断版本是否在7.0以上
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // authorities 需与清单文件中配置的一致
                                        imgUri = FileProvider.getUriForFile(this@BaseActivity, "com.elephant.takeoutshops.fileprovider", cameraSavePath!!);
                                        // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                                        intentCamara.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        // Before Nougat a plain file Uri is passed;
                                        // onActivityResult later reads its encoded path as the
                                        // file path.
                                        imgUri = Uri.fromFile(cameraSavePath)
                                    }
                                    //指定照片保存路径
                                    intentCamara.putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
                                    // The camera writes to EXTRA_OUTPUT, so the camera branch of
                                    // onActivityResult relies on cameraSavePath or imgUri rather
                                    // than the returned data.
                                    startActivityForResult(intentCamara, REQUEST_CAMERA_CODE)
                                }

                                override fun file() {
                                    // ACTION_PICK over external images returns the chosen image's
                                    // content Uri in the result intent's data.
                                    val intent = Intent(Intent.ACTION_PICK)
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                                    startActivityForResult(intent, REQUEST_FILE_CODE)
                                }
                            })
                        }
                        // Shown again on every successful request, using the same dialog instance.
                        uploadChooseDialog?.showWithFragment(supportFragmentManager, "")
                    } else {
                        // Denied permissions are only logged; the user sees no message here.
                        Log.e("start", "被拒绝权限" + deniedList)
                    }
                }

    }


    /**
     * 相机地址
     */
    var cameraSavePath: File? = null

    /**
     * 在媒体库中创建拍照图片的Uri
     */
    internal fun createImageUri(context: Context): Uri? {
        // insert() may return null, and so may this.
        return context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            // The millisecond timestamp gives each entry a name of the form
            // takePhoto_r<millis>.jpeg.
            val title = "takePhoto_r${System.currentTimeMillis()}"
            put(MediaStore.Images.ImageColumns.TITLE, title)
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "${title}.jpeg")
            put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        }
        )
    }

    /**
     * 图片选择回调处理
     * @param data Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the listener is not called.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_FILE_CODE -> {
                    Log.e("file", data?.data.toString())
                    val uri = data?.data
                    val actualFileName =
                            PhotoFromPhotoAlbum.getRealPathFromUri(this, uri)
                    // The Uri is first converted to a real file path, because compress works on
                    // paths.
                    compress(actualFileName)
                }
                REQUEST_CAMERA_CODE -> {
                    Log.e("camera", imgUri?.encodedPath.toString())
                    // From Nougat on, imgUri is a FileProvider content Uri whose path is not a
                    // file path, so the stored file is used instead.
                    val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraSavePath.toString()
                    } else {
                        imgUri?.encodedPath!!
                    }
                    compress(path)
                }
            }
        }

    }

    /**
     * 图片压缩
     */
    private fun compress(path: String) {
        // GlobalScope is not tied to this activity, so compression and the later callback still
        // run after the activity finishes.
        GlobalScope.launch(Dispatchers.IO) {
            val newPath = XYFileUtil.IMG_TEMP_JPG_PATH(BaseApp.context)
            val isSuc = try {
                // Writes a copy of the image at path to newPath, limited to 720 by 540, on the IO
                // dispatcher.
                XYImageUtils.compresSaveFile(path, newPath, max_width = 720, max_height = 540)
                // Switches to the main thread for delivery. If no listener is set, it shows a
                // toast telling the caller to call setImgListener, and the path is dropped.
                GlobalScope.launch(Dispatchers.Main) {
                    ivListener ?: showToast("请先调用setImgListener设置以获取选择图片")
                    ivListener?.sucImg(newPath)
                }
                // True means only that compression did not throw; errors raised later inside the
                // listener on the main thread are not caught here.
                true
            } catch (e: Exception) {
                // Any compression error is sent to Bugly as a caught exception and turns into the
                // failure toast below.
                CrashReport.postCatchedException(e)
                e.printStackTrace()
                false
            }
            if (!isSuc) {
                GlobalScope.launch(Dispatchers.Main) {
                    showToast("图片获取失败！请反馈...")
                }
            }
        }
    }

    /**
     * 调用此方法获取相册选择图片 返回回调
     */
    fun setImgListener(listener: CheckImgListener) {
        // Must be set before a pick result arrives; otherwise compress only shows the reminder
        // toast.
        this.ivListener = listener
    }

}
