/*
 * Gathers app-wide helpers in a companion object: a daily step tally derived from a cumulative
 * step count, response checking, date formatting, WeChat login and share requests, and screen size
 * in dp. getTodayStep is the entry point for steps. It calls stepJs2Today, which calls
 * getDateDistance, and both read and write the stored hisStep and todayStep through SpUtil, so
 * each result depends on what earlier calls saved. Failed WeChat calls and unsuccessful responses
 * are shown to the user as toasts through DdZqApp.appContext.
 */
package com.xy.aotaiyd.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.Toast
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.xy.aotaiyd.DdZqApp
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.DDBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.absoluteValue

class Util {
    companion object {
        // 计算给定时间与今天相差的天数
        private fun getDateDistance(currentTime: Long): Long {
            // Formatting and then parsing with a date-only pattern drops the time of day, so both
            // dates become midnight in the default time zone and the difference counts calendar
            // days: 23:00 on one day and 01:00 the next differ by 86400000 ms, which the final
            // division turns into 1.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            //开始日期
            val date = simpleDateFormat.parse(simpleDateFormat.format(currentTime))//年月日
            //当前日期
            val format = simpleDateFormat.format(Date(System.currentTimeMillis()))
            Log.e("current", format)
            val date2 = simpleDateFormat.parse(format)
            Log.e("current", "begin ->  ${date?.time}   now ->  ${date2?.time}")
            // Each call stores today's midnight in milliseconds, as text, through SpUtil.
            SpUtil.get().setRefreshStepDate(date2?.time.toString())
            //java.util.Calendar类常用于日期之间的计算
            val calendar1 = Calendar.getInstance(Locale.CHINA)
            val calendar2 = Calendar.getInstance(Locale.CHINA)
            calendar1.time = date!!
            calendar2.time = date2!!
            val begin = calendar1.timeInMillis
            val end = calendar2.timeInMillis
            Log.e("current2", "begin ->  $begin   now ->  $end")
            // Integer division by 86400000 ms; a currentTime on a later day than today gives a
            // negative count.
            return (end - begin) / (1000 * 3600 * 24)
        }

        /**
         * Turns the cumulative count allStep into today's tally by comparing it with hisStep, the
         * cumulative value saved last time, then saves both and returns the stored todayStep as
         * Int.
         */
        private fun stepJs2Today(currentTime: Long, allStep: Long): Int {
            val dateDistance = getDateDistance(currentTime)
            val hisStep = SpUtil.get().hisStep
            if (dateDistance == 0L) {
                //今日已更新历史步数
                val todayStep = SpUtil.get().todayStep
                Log.e("pd", "今日已更新")
                // Both values at zero counts as a first run: the current count becomes the
                // baseline and nothing is credited to today.
                if (hisStep == 0L && todayStep == 0L) {//首次安装 设置历史步数 今日步数默认0
                    SpUtil.get().hisStep = allStep
                    SpUtil.get().todayStep = 0
                } else {
                    // Example: hisStep 5000, todayStep 300 and allStep 5200 give hisStep 5200 and
                    // todayStep 500. Equal values change nothing.
                    if (hisStep < allStep)//同一天内刷新 增量累加
                    {
                        SpUtil.get().hisStep = allStep
                        SpUtil.get().todayStep = (allStep - hisStep) + todayStep
                    }
                    // When the count has fallen below the baseline, the whole of allStep is added,
                    // as if counting restarted from zero.
                    if (hisStep > allStep)//历史步数大于系统步数
                    {
                        SpUtil.get().hisStep = allStep
                        SpUtil.get().todayStep = todayStep + allStep
                    }
                }
            } else if (dateDistance > 0) {
                //今日未更新历史步数
                Log.e("pd", "今日未更新 开始更新...")
                // An unchanged counter gives 0, so yesterday's total is not kept as today's.
                if (hisStep <= allStep)
                {
                    // Example: hisStep 5000 and allStep 8000 on a new day give todayStep 3000.
                    SpUtil.get().hisStep = allStep
                    SpUtil.get().todayStep = (allStep - hisStep)
                }
                // Example: allStep 900 three days later gives todayStep 300. dateDistance is
                // positive here, so absoluteValue leaves it unchanged.
                if (hisStep > allStep)//历史步数大于系统步数 按相差天数平分
                {
                    val step = allStep / dateDistance.absoluteValue
                    SpUtil.get().hisStep = allStep
                    SpUtil.get().todayStep = step
                }
            } else {
                // A negative distance means the day of currentTime is after today. The baseline is
                // reset, today's tally is zeroed and 0 is returned.
                Log.e("pd", "修改系统时间...")
                Toast.makeText(DdZqApp.appContext, "非法修改参数,已上报!", Toast.LENGTH_LONG).show()
                SpUtil.get().hisStep = allStep
                SpUtil.get().todayStep = 0
                return 0
            }

            return SpUtil.get().todayStep.toInt()
        }

        /**
         * Clamps the result to 0..99999: a tally of 120000 returns 99999 and a negative one
         * returns 0. The stored todayStep itself is not clamped.
         */
        fun getTodayStep(currentTime: Long, allStep: Long): Int {
            var resStep = stepJs2Today(currentTime, allStep)
            //步数最大值
            resStep = if (resStep <= 0) {
                0
            } else {
                if (resStep >= 99999) 99999 else resStep
            }
            return resStep
        }


        /**
         * 判断是否异常
         * 不做预异常 崩了再说
         * */
        fun <T> pdResponse(r: Response<DDBean<T>>?): Boolean {
            // A null response counts as a failure; otherwise the body's success flag is the
            // result.
            val resMsg = if (r != null) r.body()?.success!! else false

            if (!resMsg) {
                // On failure the body's message is shown. With no response or body, the template
                // prints the text null.
                Toast.makeText(DdZqApp.appContext, "${r?.body()?.message}", Toast.LENGTH_SHORT)
                    .show()
            }
            return resMsg
        }

        /**
         * The weekday name follows the Chinese locale.
         */
        fun getTodayString() = SimpleDateFormat(
            "yyyy.MM.dd EEEE",
            Locale.CHINA
        ).format(System.currentTimeMillis())

        /**
         * Reformats a yyyy-MM-dd string as MM.dd. Any parse failure is logged and yields an empty
         * string.
         */
        fun getStepListDate(oldDateStr: String): String {
            return try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                val date = simpleDateFormat.parse(oldDateStr)
                SimpleDateFormat(
                    "MM.dd",
                    Locale.CHINA
                ).format(date!!)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

        }

        fun bindWxLogin() {
            try {
                val req = SendAuth.Req().apply {
                    scope = "snsapi_userinfo"
                    state = "wx_android"
                }
                // Nothing is sent when DdZqApp.api is null, and any exception is caught and
                // reported with a toast.
                DdZqApp.api?.sendReq(req)
            } catch (e: Exception) {
                Toast.makeText(DdZqApp.appContext, "请检查是否安装微信!", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        fun shareToWx(flag: Int = 0) {
            try {
                val webpage = WXWebpageObject()
                webpage.webpageUrl = "http://www.app.example/share.html"
                val msg = WXMediaMessage(webpage)
                //集成图片 文字分享
                msg.title = "想用步数换现金,快来动动赚钱"
                msg.description = "更多现金活动等你来,快点跟我一起吧!"

                val thumb = BitmapFactory.decodeResource(
                    DdZqApp.appContext.resources,
                    R.drawable.start_icon
                )
                // The decoded icon is scaled to a 120x120 thumbnail, and the full-size bitmap is
                // recycled right after because only the scaled copy is attached.
                val thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true)
                thumb.recycle()
                msg.setThumbImage(thumbBmp)
                val req = SendMessageToWX.Req()
                // The current time in milliseconds is used as the transaction id.
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                // flag 0, the default, sends to a chat session; any other value posts to the
                // timeline.
                req.scene =
                    if (flag == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                DdZqApp.api?.sendReq(req)
            } catch (e: Exception) {
                Toast.makeText(DdZqApp.appContext, "请检查是否安装微信!", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        /**
         * Screen width in dp, converted from pixels with QMUIDisplayHelper; getHeight does the
         * same for the height.
         */
        fun getWidth() =
            QMUIDisplayHelper.px2dp(
                DdZqApp.appContext,
                QMUIDisplayHelper.getScreenWidth(DdZqApp.appContext)
            ).toFloat()

        fun getHeight() =
            QMUIDisplayHelper.px2dp(
                DdZqApp.appContext,
                QMUIDisplayHelper.getScreenHeight(DdZqApp.appContext)
            ).toFloat()

        // 随机返回true或false
        fun isKs() = (0 until 1000).random() % 2 == 0
    }
}
