/*
 * A base Application that readies app-wide services: MultiDex before onCreate, then the static
 * context, MMKV storage and the OkGo HTTP client. initTencentBugly is left for callers to invoke.
 * It configures Bugly crash reporting and its upgrade module before starting them, and limits
 * uploads to the main process by reading the process name from /proc.
 */
package com.xy.wbbase

import android.app.Application
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.xy.aotaiyd.MainActivity
import com.lzy.okgo.OkGo
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

open class BaseApp : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, before onCreate runs, so the startup code can load
        // classes from secondary dex files.
        MultiDex.install(this)
    }

    companion object {

        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // MMKV and OkGo are set up after context is assigned, so subclasses have them once
        // super.onCreate returns.
        MMKV.initialize(context)
        OkGo.getInstance().init(this)
    }

    fun initTencentBugly(appId: String) {
        val strategy = CrashReport.UserStrategy(applicationContext)
        // 设置上报延迟
        strategy.appReportDelay = 1500
        // 检查是否是本包名内的进程
        val packageName = applicationContext.packageName
        val processName =
            getProcessName(android.os.Process.myPid())
        // Uploads come only from the process whose name equals the package name, or from any
        // process when the name cannot be read.
        strategy.isUploadProcess =
            processName == null || processName == packageName

        // 设置渠道
        strategy.setAppChannel("private")

        // 自动初始化升级模块
        Beta.autoInit = true

        // 自动检查更新开关
        Beta.autoCheckUpgrade = true
        //自动检查更新的周期
        Beta.upgradeCheckPeriod = 1000 * 5L
        //设置更新弹窗默认展示的banner
        Beta.largeIconId = R.mipmap.ic_launcher
        Beta.smallIconId = R.mipmap.ic_launcher
        Beta.defaultBannerId = R.mipmap.ic_launcher
        //设置sd卡的Download为更新资源保存目录;
        Beta.storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // 初始化延时，防止SDK占用太多的启动资源;
        Beta.initDelay = 1000 * 3L
        // 显示打断策略
        Beta.showInterruptedStrategy = true
        // The upgrade dialog may appear only on MainActivity.
        Beta.canShowUpgradeActs.add(MainActivity::class.java)
        //设置是否显示消息通知；
        Beta.enableNotification = true
        //设置Wifi下自动下载；
        Beta.autoDownloadOnWifi = true
        // 不在升级弹窗中显示apk信息
        Beta.canShowApkInfo = false
        Beta.enableHotfix = false
        // All Beta settings are made before Bugly.init, so they are in place when it starts.
        CrashReport.initCrashReport(context)
        // Bugly初始化;
        Bugly.init(applicationContext, appId, false, strategy)
    }

    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // cmdline ends with NUL characters, and trimming every character up to a space
                // removes them, leaving the bare process name.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        // Reached only after an exception, so callers get null when the name cannot be read.
        return null
    }
}
