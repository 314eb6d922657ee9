/*
 * Hosts the avatar update screen by setting its layout and app bar title, then placing an
 * UpdateAvatarFragment in the fragment container.
 */
package com.velvaza.wbear.app.ui.splash

import android.os.Bundle
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.app.BaseActivity

class UpdateAvatarActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_avatar)
        appBar?.title = getString(R.string.updateavatarviewcontroller_sectiontitle_label)
        // Adds the fragment only on a fresh start, because after recreation the restored fragment
        // is already present and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, UpdateAvatarFragment())
                .commitNow()
        }
    }

}
