/*
 * Binds each gas station row of item_oil_station to its address.
 */
package com.landalix.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.GasListBean
import com.ntsshop.dhbdw.R

class OilItemAdapter(data: List<GasListBean>) :
    BaseQuickAdapter<GasListBean, BaseViewHolder>(R.layout.item_oil_station, data) {
    override fun convert(helper: BaseViewHolder, item: GasListBean?) {
        // A click on distanceLyaout goes to the adapter's item-child click listener, not to the
        // row click; a null item leaves the text null.
        helper.setText(R.id.gasAddress, item?.gasAddress).addOnClickListener(R.id.distanceLyaout)
    }
}
