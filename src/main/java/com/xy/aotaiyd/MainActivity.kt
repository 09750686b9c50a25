/*
 * Hosts the app's three main fragments in one container switched by a bottom navigation bar, and
 * tracks steps. Once the activity-recognition permission is granted, the step detector and step
 * counter are registered to MySensorEventListener. Counter readings become a today figure posted
 * on the "updateStep" LiveDataBus channel, which this activity observes, uploads through
 * updateStep, and then mirrors into the user kept by SpUtil. onPause unregisters the sensors and
 * sets isp2r, so the next onResume re-registers them and reloads user data with getUserData. Step
 * counters, tab ids and imageUrl live in the companion and are shared across instances.
 */
package com.xy.aotaiyd

import android.Manifest
import android.content.Context
import android.content.res.ColorStateList
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lzy.okgo.model.Response
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.fragment.HomeFragment
import com.xy.aotaiyd.fragment.MeFragment
import com.xy.aotaiyd.fragment.ZqFragment
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.JsonCallback
import com.xy.wbbase.util.LiveDataBus
import java.util.Timer
import java.util.TimerTask

/**
 * 主Activity(首页等Fragment)
 */

class MainActivity : BaseActivity() {

    /**
     * 业务代码部分
     */
    private var oneF: HomeFragment?=null
    private var twoF: ZqFragment?=null
    private var threeF: MeFragment?=null
    //传感器
    private var mSensorManager: SensorManager? = null
    private var mAllStep: Sensor? = null
    private var mAccelerometer:Sensor?=null
    private var mStep:Sensor?=null
    private var mListener: MySensorEventListener?=null
    /**
     * Permission name passed to PermissionX on devices below API 29 (Q), where the platform
     * ACTIVITY_RECOGNITION permission does not exist.
     */
    private val Before29_ACTG = "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
    private var qxStr=""

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        //设置状态栏文字颜色
        statusBarTextIsBlack(true)
        // Per-instance count of initView calls, logged together with resumeInt at each onResume.
        createInt+=1
        Log.e("zxx","Create -> $createInt")
    }

    /**
     * Maps the tapped item's id to its position in navItemList and swaps the fragment. It returns
     * true for every item, matched or not, which lets the view mark that item selected.
     */
    private val navigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                navItemList[0] -> {
                    checkFrg(0)
                }
                navItemList[1] -> {
                    checkFrg(1)
                }
                navItemList[2] -> {
                    checkFrg(2)
                }
            }
            return true
        }
    }

    override fun initData(){
        // A negated attribute means "not in that state", so unchecked items get txt_gray and the
        // checked one gets mColor. Setting itemIconTintList to null keeps the icons in their own
        // colors.
        val colorStates = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val colors = intArrayOf(
                ContextCompat.getColor(this, R.color.txt_gray)
                , ContextCompat.getColor(this, R.color.mColor)
        )
        val colorStateList = ColorStateList(colorStates, colors)
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.mBottomNav)
        bottomNavigationView?.run {
            itemTextColor = colorStateList
            itemIconTintList = null
            setOnNavigationItemSelectedListener(navigationItemSelectedListener)
            selectedItemId = navItemList[0]
            clearToast()
        }
        // With no argument checkFrg uses index 0, so HomeFragment is the first one shown.
        checkFrg()

        //根据系统版本选择计步权限
        qxStr=if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            Before29_ACTG
        }else{
            Manifest.permission.ACTIVITY_RECOGNITION
        }
        if(mListener==null){
            mListener = MySensorEventListener()
        }

        // The result arrives later through the callback, and mSensorManager is set only when the
        // permission is granted. Until then, or if it is denied, every registerListener call in
        // onResume is skipped by the safe calls.
        PermissionX.init(this)
                .permissions(qxStr).request(
                        object : RequestCallback{
                            override fun onResult(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
                                if(allGranted){
                                    //获得传感器管理器
                                    mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
                                    //当传感器监测到的数值发生变化时就会调用这个方法
                                    mListener = MySensorEventListener()
                                    //给相应的传感器注册监听
                                    mSensorManager?.registerListener(mListener, mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR),SensorManager.SENSOR_DELAY_NORMAL)
                                    mSensorManager?.registerListener(mListener, mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),SensorManager.SENSOR_DELAY_NORMAL)

                                }
                            }

                        }
                )

        // The observer is tied to this activity's lifecycle. Each step total posted by the
        // listener is sent to the server through updateStep, and null values are skipped.
        LiveDataBus.get().with("updateStep", Int::class.java).observe(this@MainActivity, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                integer?.let {
                    updateStep(it.toString())
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        resumeInt+=1
        Log.e("zxx","Create -> $createInt  onResume ->$resumeInt")
        mAccelerometer?.let {
            mSensorManager?.registerListener(mListener,it, SensorManager.SENSOR_DELAY_NORMAL)
        }
        // onPause removes all of mListener's sensors, so both step sensors are registered again on
        // each resume.
        mSensorManager?.registerListener(mListener, mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR),SensorManager.SENSOR_DELAY_NORMAL)
        mSensorManager?.registerListener(mListener, mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),SensorManager.SENSOR_DELAY_NORMAL)
        // isp2r starts true, so the first resume loads user data; after that, data is reloaded
        // only on a resume that follows onPause.
        if (isp2r) {
            getUserData()
            isp2r = false
        }
    }

    override fun onPause() {
        super.onPause()
        mSensorManager?.unregisterListener(mListener)
        isp2r = true
    }

    // 屏蔽底部导航项长按时的提示
    private fun clearToast() {
        // Relies on the menu view being child 0 and its item views sitting in navItemList order.
        // The long-click listener returns true to consume the press, so no tooltip appears.
        val mBottomNavigationView = findViewById<BottomNavigationView>(R.id.mBottomNav)
        val bottomNavigationMenuView = mBottomNavigationView.getChildAt(0) as ViewGroup
        val size = navItemList.size
        for (i in 0 until size) {
            val iconView = bottomNavigationMenuView.getChildAt(i)
            iconView.findViewById<View>(navItemList[i]).setOnLongClickListener { true }
        }
    }

    /**
     * An index from 0 to 2 selects that tab by its id; an index of 3 or more is ignored.
     */
    fun setBotIndex(index:Int){
        if(navItemList.size>index){
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.mBottomNav)
            bottomNavigationView?.run {
                selectedItemId = navItemList[index]
            }

        }

    }

    /**
     * Each fragment is created once and kept, so returning to a tab reuses it. replace swaps it
     * into mContainerView, and commitNow applies the change before returning. Indexes outside 0..2
     * do nothing.
     */
    private fun checkFrg(index:Int=0) {
        when (index) {
            0 -> {
                if (oneF==null) {
                    oneF = HomeFragment()
                }
                oneF?.let{
                    supportFragmentManager.beginTransaction().replace(R.id.mContainerView, it).commitNow()
                }
            }
            1 -> {
                if (twoF==null) {
                    twoF = ZqFragment()
                }
                twoF?.let{
                    supportFragmentManager.beginTransaction().replace(R.id.mContainerView, it).commitNow()
                }
            }
            2 -> {
                if (threeF==null) {
                    threeF = MeFragment()
                }
                threeF?.let{
                    supportFragmentManager.beginTransaction().replace(R.id.mContainerView,it).commitNow()
                }
            }
        }
    }

    override fun onClick(v: View) {

    }

    private var resumeInt: Int = 0
    private var createInt: Int = 0

    private var isExit = false
    /**
     * Two presses within 1800 ms exit. The first sets isExit and starts a Timer that clears it on
     * its own thread. For example, presses at 0 ms and 1000 ms close the screen, while a second
     * press at 2000 ms shows the toast again.
     */
    override fun onBackPressed() {
        if (!isExit) {
            isExit = true
            showToast("再次操作即可退出!")
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    isExit = false
                }
            }, 1800)
        } else {
            super.onBackPressed()
        }
    }

    private var isp2r = true

    /**
     * Fetches the user with the stored token. When Util.pdResponse accepts the response, imageUrl
     * takes the body's imageUrl (the text "null" if absent), and a non-null result replaces the
     * stored user and posts true on "refreshUser".
     */
    fun getUserData() {
        val params = SingleMap.get()
        HttpUtil.get(this, Api.USER_MES, params, object : JsonCallback<DDBean<UserDataBean.Result>>() {
            override fun onSuccess(response: Response<DDBean<UserDataBean.Result>>?) {
                if (Util.pdResponse(response)) {
                    imageUrl = response?.body()?.imageUrl.toString()
                    val result = response?.body()?.result
                    if (result!=null) {
                        SpUtil.get().user = result
                        LiveDataBus.get().with("refreshUser").value = true
                    } else {
                        showToast("用户信息获取失败!")
                    }
                }
            }
        }, SpUtil.get().getToken())

    }

    /**
     * Uploads the count with type "1". On an accepted reply, the stored user's userTodaySteps is
     * set from num, which comes from an Int, so parseInt succeeds.
     */
    private fun updateStep(num: String) {
        val params = SingleMap.get()
        params["steps"] = num
        params["type"] = "1"
        HttpUtil.post(this, Api.UPLOAD_STEP_NUM, params, object : JsonCallback<DDBean<Any>>() {
            override fun onSuccess(t: Response<DDBean<Any>>?) {
                if (Util.pdResponse(t)) {
                    //更新本地用户数据中的步数
                    Log.e("update", "更新步数至:$num")
                    val user = SpUtil.get().user
                    if(user!=null) {
                        user.userTodaySteps = Integer.parseInt(num)
                        SpUtil.get().user = user
                    }
                }
            }
        }, SpUtil.get().getToken())
    }

    /**
     * Companion state is shared by every MainActivity instance and by MySensorEventListener, which
     * is a nested class rather than an inner one and can reach only this state.
     */
    companion object {
        //自开机以来的总步数
        private var mStepCounter = 0
        //检测到的步数
        private var mStepDetector = 0
        /**
         * This order defines the tab index used by checkFrg, setBotIndex and clearToast.
         */
        private val navItemList = arrayListOf(R.id.home, R.id.main2, R.id.main3)

        var imageUrl = ""
    }

    /**
     * Converts sensor events into step figures stored in the companion. It is registered without a
     * Handler, so its callbacks run on the main thread.
     */
    class MySensorEventListener : SensorEventListener {
        private var todayStep: Int? = 0
        override fun onSensorChanged(event: SensorEvent?) {
            Log.e("MainActivity","@@@:"+event?.sensor?.type+"--"+Sensor.TYPE_STEP_DETECTOR +"--"+ Sensor.TYPE_STEP_COUNTER)
            if (event != null && event.sensor?.type == Sensor.TYPE_STEP_DETECTOR) {
                // Detector events carry 1.0 for each detected step, so each such event adds one.
                if(event.values[0] == 1.0f){
                    mStepDetector+=1
                    Log.e("mainActivity","更新步数:$mStepDetector")
                }
            }else if(event != null && event.sensor?.type == Sensor.TYPE_STEP_COUNTER){
                // The counter reports steps since boot as a float. Util.getTodayStep combines it
                // with the stored refresh date, and the result is posted on "updateStep", which
                // MainActivity uploads.
                mStepCounter=event.values[0].toInt()
                Log.e("mainActivity","历史步数:$mStepCounter")
                todayStep = Util.getTodayStep(SpUtil.get().refreshStepDate, mStepCounter.toLong())
                LiveDataBus.get().with("updateStep").value = todayStep
            }else{
                Log.e("tagMain","${event?.sensor?.type}   ---- ${event?.values?.get(0)?.toInt()}")
            }
            Log.e("mainActivity",String.format("设备检测到您当前走了%d步，自开机以来总数为%d步", mStepDetector, mStepCounter))
        }

        /**
         * Accuracy changes are ignored.
         */
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

}
