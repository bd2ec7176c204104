/*
 * Gson target for one station; coordinates stay strings.
 */
package com.landalix.bean

class GasListBean {
    var gasId = ""
    var gasAddress = ""
    var gasAddressLongitude = ""
    var gasAddressLatitude = ""
}
