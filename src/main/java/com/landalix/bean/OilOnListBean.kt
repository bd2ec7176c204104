/*
 * A named group of grades within GetOilNoBean.oil_on_list.
 */
package com.landalix.bean

class OilOnListBean {
    var oil_type_name = ""
    var oil_list = arrayListOf<OilListItemBean>()
}
