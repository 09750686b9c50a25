package com.xy.aotaiyd.bean

/**
userName	String	用户名
userHeadPortrait	String	头像
isBidding	int	是否竞价:0不竞价,1竞价
cashMuneEntityBos	List<CashMuneEntityBo>	选择
muneMoney	double	金额
muneGold	int	金币
 */

class TxMenuBean {
    /**
     * Every field has a default, so a no-argument instance holds code 0, success false and an
     * empty Result, whose cashMuneEntityBos list is empty and isBidding is 0.
     */
    data class TxMenuBeans(
        var code : Int = 0,
        var imageUrl : String = "",
        var message : String= "",
        var result : Result = Result(),
        var success : Boolean = false,
        var timestamp : Int = 0
    )

    /**
     * cashMuneEntityBos	List<CashMuneEntityBo>	选择
    userHeadPortrait	String	头像
    userName	String	用户名
    isBidding	int	是否竞价:0不竞价,1竞价
     */
    data class Result(
        var cashMuneEntityBos : List<CashMuneEntityBo> = listOf(),
        var isBidding : Int= 0,
        var userHeadPortrait : String = "",
        var userName : String = ""
    )

    /**
     * muneGold	int	金币
    muneMoney	double	金额
    id	String	id
     */
    data class CashMuneEntityBo(
        var id : String = "",
        var muneGold : Int = 0,
        var muneMoney : Double = 0.0
    )
}
