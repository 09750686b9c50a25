/*
 * Sets up app-wide state when the process starts. onCreate stores the application as a shared
 * Context, creates and registers the WeChat API client, and then configures Bugly crash reporting
 * and upgrade checks. The companion fields are filled only inside onCreate, so reading appContext
 * earlier throws UninitializedPropertyAccessException, and api stays null until then. initTB
 * relies on getProcessName to decide whether this process may upload reports.
 */
package com.xy.aotaiyd

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xy.wbbase.BaseApp
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class DdZqApp : BaseApp() {

    companion object {
        lateinit var appContext: Context
        var api: IWXAPI? = null
        /*****微信相关********/
        private const val wxAppId = "WX_APP_ID_PLACEHOLDER"
        var lal = false
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        api = WXAPIFactory.createWXAPI(appContext, wxAppId, false)
        api?.registerApp(wxAppId)
        initTB("BUGLY_APP_ID_PLACEHOLDER")
    }

    private fun initTB(buglyId: String) {
        val strategy = CrashReport.UserStrategy(applicationContext)
        strategy.appReportDelay = 1500
        val packageName = applicationContext.packageName
        // If the /proc entry cannot be read, this is null, and the check below treats that like
        // the main process so reporting still happens.
        val processName = getProcessName(android.os.Process.myPid())
        // 只在主进程上报
        strategy.setUploadProcess(processName == null || processName == packageName)
        strategy.appChannel = "private"
        Beta.autoInit = true
        Beta.autoCheckUpgrade = true
        // 5 * 1000L is 5000 ms between upgrade checks, and 3 * 1000L is a 3000 ms wait before the
        // first one; the L suffix keeps the product a Long.
        Beta.upgradeCheckPeriod = 5 * 1000L//自动检查版本更新的周期，单位：毫秒
        Beta.initDelay = 3 * 1000L//启动延时，单位：毫秒
        Beta.largeIconId = R.mipmap.ic_launcher
        Beta.smallIconId = R.mipmap.ic_launcher
        Beta.defaultBannerId = R.mipmap.ic_launcher//设置更新弹窗的Banner图片资源ID
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)//设置sd卡的Download为更新资源保存目录
        Beta.showInterruptedStrategy = true//开启显示打断策略
        // The upgrade dialog may appear only over MainActivity.
        Beta.canShowUpgradeActs.add(MainActivity::class.java)//设置可显示弹窗的Activity
        Beta.enableNotification = true//开启下载apk的通知栏
        Beta.autoDownloadOnWifi = true//设置Wi-Fi下自动下载
        Beta.canShowApkInfo = false//设置是否显示弹窗中的apk信息
        Beta.enableHotfix = false//关闭热更新
        CrashReport.initCrashReport(context)
        Bugly.init(applicationContext, buglyId, false, strategy)
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, which holds the process name followed by NUL
     * separators. The trim lambda drops every char whose code is at most a space, NUL (0)
     * included, so the name comes back without trailing NULs. Any Throwable is printed and yields
     * null, and the finally block closes the reader on both paths.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName

        } catch (throwable: Throwable) {
            throwable.printStackTrace()

        } finally {
            try {
                if (reader != null) reader.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }
}
