/*
 * Declares what each fragment must expose to its host: shared dependencies, its layout and
 * optional menu, app bar type, title and avatar settings, back handling, detach preparation and
 * global events. The default methods keep the app bar shown and moving on scroll, hide the upload
 * button, and leave back presses unconsumed by returning false.
 */
package com.velvaza.wbear.app.app

import androidx.annotation.LayoutRes
import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.velvaza.wbear.app.config.Analytics
import com.velvaza.wbear.app.config.CrashReporter
import com.velvaza.wbear.app.data.WGlobalEvent
import com.velvaza.wbear.app.ui.Navigator
import com.velvaza.wbear.app.widget.AppBar

interface BaseFragment : KodeinGlobalAware {
    val crashReporter: CrashReporter
    val analytics: Analytics
    val navigator: Navigator

    val appBar: AppBar

    @LayoutRes
    fun layoutResId(): Int

    fun menuResId(): Int? = null

     fun shouldAppBarsMoveOnScroll():Boolean = true

    /**
     * Indicates whether the upload button should be displayed.
     */
    fun shouldDisplayUploadButton():Boolean = false

    fun isOnScreen(): Boolean

    fun prepareForDetach()
    fun onBackPressed(): Boolean = false

    var appBarType: AppBar.Type
    var appBarTitle: CharSequence?

    fun shouldDisplayAppBar(): Boolean = true
    /**
     * Indicates whether the avatar should show in the app bar.
     */
    var appBarAvatarVisible:Boolean

    fun onGlobalEventReceived(event: WGlobalEvent)
}
