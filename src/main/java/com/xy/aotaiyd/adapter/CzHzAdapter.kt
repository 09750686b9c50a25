/*
 * Binds a badge record into a row with its image, title and "+N金币" reward. The image path is
 * prefixed by a base URL that setImgUrl supplies.
 */
package com.xy.aotaiyd.adapter

import coil.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.CjHzBean

class CzHzAdapter : BaseQuickAdapter<CjHzBean.BadgeRecord, BaseViewHolder>(R.layout.item_cj_hz_dt) {

    /**
     * This is empty until setImgUrl runs, so rows bound earlier load the bare image path, and the
     * setter does not rebind rows that are already shown.
     */
    private var imgUrl = ""

    override fun convert(holder: BaseViewHolder, item: CjHzBean.BadgeRecord) {
        val img = holder.getView<QMUIRadiusImageView2>(R.id.hzImg)
        if (item.badgeStatus == 0) {
            img.load(imgUrl + item.badgeImage)
        } else {
            img.load(imgUrl + item.badgeImage2)
        }
        holder.setText(R.id.cj_tit, item.badgeTitle)
            .setText(R.id.cj_jb_num, "+${item.badgeGold}金币")
    }

    fun setImgUrl(url: String) {
        this.imgUrl = url
    }
}
