/*
 * One grade, with its name and number, inside an OilOnListBean.
 */
package com.landalix.bean

class OilListItemBean {
    var oil_name = ""
    var oil_no = ""
}
