/*
 * Holds the full URLs of the backend's HTTP endpoints as strings in a companion object, each made
 * by appending a path to one base URL. The base comes from the JVM system property "api.base.url"
 * when it is set, and otherwise from a fixed default. It is read once, when the companion is first
 * initialized, so changing the property afterwards does not affect URLs already built. The paths
 * fall under /api/login, /api/user, /api/task and /api/basics.
 */
package com.xy.aotaiyd.http

class Api {

    companion object {

        private val BASE_URL = System.getProperty("api.base.url") ?: "https://www.backend.example/move-boot"

        val LOGIN_RELEASE = "$BASE_URL/api/login" // 登录

        val LOGIN_SMS_CODE = "$BASE_URL/api/login/getCode" // 验证码

        val YK_LOGIN = "$BASE_URL/api/login/tourist" // 游客登录


        val USER_MES = "$BASE_URL/api/user/userInfo" // 个人用户信息

        val WX_BIND_PHONE = "$BASE_URL/api/user/bindPhoneNumber" // 微信用户绑定手机号

        val PHONE_BIND_WX = "$BASE_URL/api/user/bindWxChat" // 手机绑定


        val HOME_DATA = "$BASE_URL/api/task/bubbles" // 首页泡泡列表数据

        val STEP_LIST = "$BASE_URL/api/user/motionRecord" // 运动记录列表数据

        val PP_JL_LQ = "$BASE_URL/api/task/bubblesGold" // 泡泡奖励领取


        val UPLOAD_STEP_NUM = "$BASE_URL/api/basics/steps" // 上传步数

        val TEXT_SM_XY = "$BASE_URL/api/basics/books" // 文本说明协议


        val EDIT_INVITE_CODE = "$BASE_URL/api/user/formCode" // 编辑邀请码

        val EDIT_MB_STEP_NUM = "$BASE_URL/api/user/setTargerSteps" // 编辑目标步数

        val UPDATE_NICK_NAME = "$BASE_URL/api/user/updateUserName" // 修改昵称

        val MY_WALLET = "$BASE_URL/api/user/userWallet" // 我的钱包


        val JB_DETAIL_DATA = "$BASE_URL/api/user/goldDetails" // 金币明细记录数据


        val CJ_HZ_LIST = "$BASE_URL/api/user/badge" // 获取成就和徽章

        val EVERY_DAY_FL_LIST = "$BASE_URL/api/task/redEnvelopes" // 每天获取现金红包列表

        val LQ_EVERY_DAY_FL = "$BASE_URL/api/task/redEnvelopesReceive" // 领取


        val EVERY_DAY_QD_LIST = "$BASE_URL/api/task/userSigninRule" // 每日签到奖励信息列表

        val USER_QD = "$BASE_URL/api/task/userSignIn" // 去签到


        val WATER_LIST = "$BASE_URL/api/task/healthGuide" // 查询喝水奖励信息列表

        val LQ_WATER = "$BASE_URL/api/task/waterSigns" // 喝水签名


        val STEP_TZ_DETAIL = "$BASE_URL/api/task/matchSeason" // 查询赛季信息 比赛详情

        val CS_STEP_TZ_JL = "$BASE_URL/api/task/userMatchSeason" // 赛季排名

        val STEP_TZ_BM = "$BASE_URL/api/task/enrollMatch" // 报名


        val ZP_CJ_LIST = "$BASE_URL/api/task/turntable" // 转盘奖品列表

        val ZP_CJ_GO = "$BASE_URL/api/task/turntableLottery" // 抽奖


        val YJ_COMMIT = "$BASE_URL/api/task/drawLottery" // 一句话投稿

        val YJ_LIST = "$BASE_URL/api/task/drawLotteryRecord" // 投稿记录列表


        val RC_TASKS = "$BASE_URL/api/task/tasks" // 获取任务


        val TX_MENU = "$BASE_URL/api/user/cashMune" // 提现金额菜单

        val APPLY_TX = "$BASE_URL/api/user/applyCash" // 申请提现

        val TX_JL_LIST = "$BASE_URL/api/user/cashRecord" // 提现记录列表

        /**
         * Unlike the other URLs, this one ends in a slash, so a caller can append a path segment
         * directly.
         */
        val TX_JD_LIST = "$BASE_URL/api/user/cashSchedule/" // 提现进度列表

        val INVITE_FRIEND_DATA = "$BASE_URL/api/user/invitationUser" // 邀请的好友数据

        val INVITE_SUC_LIST = "$BASE_URL/api/user/invitationSuccess" // 邀请成功列表


        val SEE_VIDEO = "$BASE_URL/api/task/videoViews" // 广告视频完成后领取奖励

        val KZ_GG = "$BASE_URL/api/basics/advertiseOperta"

    }

}
