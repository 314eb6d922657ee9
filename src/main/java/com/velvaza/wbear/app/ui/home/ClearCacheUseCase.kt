/*
 * Clears the disk cache and the memory cache separately, each as an Rx Completable.
 */
package com.velvaza.wbear.app.ui.home

import rx.Completable

interface ClearCacheUseCase {
  fun clearDiskCache(): Completable

  fun clearMemoryCache(): Completable
}
