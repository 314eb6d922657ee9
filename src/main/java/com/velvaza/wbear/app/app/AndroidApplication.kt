/*
 * Fills the global Kodein container at startup and manages a few long-lived services over the
 * process lifecycle. onCreate imports several modules, then eagerly starts the navigator, image
 * pipeline and billing manager from that container. Later callbacks look the same objects up
 * again, so they depend on onCreate having run first.
 */
package com.velvaza.wbear.app.app

import android.app.Application
import android.os.Build
import android.os.StrictMode
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.android.androidActivityScope
import com.github.salomonbrys.kodein.conf.KodeinGlobalAware
import com.github.salomonbrys.kodein.conf.global
import com.velvaza.wbear.app.debug.debugModule
import com.velvaza.wbear.app.data.db.dbModule
import com.velvaza.wbear.app.extensions.subscribeAndIgnoreResults
import com.velvaza.wbear.app.mvp.AppSchedulers
import com.velvaza.wbear.app.ui.Navigator
import com.velvaza.wbear.app.ui.home.ClearCacheUseCase
import com.velvaza.wbear.app.ui.premium.BillingManager
import com.velvaza.wbear.app.ui.uiModule

class AndroidApplication : Application(), KodeinGlobalAware {

  /**
   * Lazy, so the lookup happens on first use, after onCreate has configured the global container.
   */
  private val schedulers: AppSchedulers by lazy { instance<AppSchedulers>() }

  override fun onCreate() {
    super.onCreate()

    Kodein.global.mutable = true
    // The debug module is imported with overriding allowed, so its bindings may replace earlier
    // ones.
    Kodein.global.addConfig {
      import(appModule(this@AndroidApplication))

      import(uiModule)
      import(dbModule)
      import(coreModule)

      import(debugModule(this@AndroidApplication), true)
    }
    registerActivityLifecycleCallbacks(androidActivityScope.lifecycleManager)

    // Initialize singletons which should be eager
    instance<Navigator>().start()
    Fresco.initialize(this, instance<ImagePipelineConfig>())
    instance<BillingManager>().start()

    disableUriExposedException()
  }

  override fun onLowMemory() {
    // Cache clearing runs on the io scheduler with results dropped, so this returns without
    // waiting.
    instance<ClearCacheUseCase>()
        .clearMemoryCache()
        .subscribeOn(schedulers.io)
        .observeOn(schedulers.io)
        .subscribeAndIgnoreResults()
    super.onLowMemory()
  }

  override fun onTerminate() {
    instance<BillingManager>().stop()
    instance<Navigator>().stop()

    super.onTerminate()
  }

  private fun disableUriExposedException() {
    // That method is reached by reflection and only from Android N onward; any failure is ignored
    // so startup continues.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
    try {
      StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
    } catch (e: Exception) {
      // ignore
    }
  }
}
