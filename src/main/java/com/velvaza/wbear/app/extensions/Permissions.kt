/*
 * Adapts the callback-based withPermission into an RxJava Single that succeeds with the permission
 * result.
 */
package com.velvaza.wbear.app.extensions

import rx.Single

fun PermissionsDelegate.withPermissionRx(
        permission: String
): Single<PermissionsDelegate.Result> {

    return singleEmitter { emitter ->
        withPermission(permission) { result ->
            emitter.onSuccess(result)
        }
    }
}
