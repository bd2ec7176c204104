/*
 * The launcher activity starts location tracking, asking for fine location first when needed, and
 * on a first creation adds OilItemFragment as its whole content.
 */
package com.landalix.activity

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.landalix.fragment.OilItemFragment
import com.utils.BaiDuLocationHelper

/** The launcher: shows OilItemFragment and starts the location once it may. */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the permission, the answer to the request arrives in onRequestPermissionsResult
        // below.
        if (checkSelfPermission(ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) BaiDuLocationHelper.getInstance().start(this)
        else requestPermissions(arrayOf(ACCESS_FINE_LOCATION), 0)
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the fragment manager restores the fragment,
            // and adding it again would stack a second copy.
            supportFragmentManager.beginTransaction().add(android.R.id.content, OilItemFragment()).commit()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Started whether or not the user granted the permission; without it, start catches the
        // SecurityException and no location arrives.
        BaiDuLocationHelper.getInstance().start(this)
    }
}
