package com.landalix.activity

import android.app.Activity
import android.os.Bundle

/** A station's details: for now its gasId as the title. */
class OilStationDetailActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("gasId")
    }
}
