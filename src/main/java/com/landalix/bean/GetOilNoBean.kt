/*
 * Gson target for the grade reply: the default grade plus the grade groups.
 */
package com.landalix.bean

class GetOilNoBean {
    var def_oil_name = ""
    var def_oil_no = ""
    var oil_on_list = arrayListOf<OilOnListBean>()
}
