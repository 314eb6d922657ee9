/*
 * Requests one runtime permission at a time for an activity and reports GRANTED, DENIED or
 * DENIED_FOREVER to a callback. withPermission stores the permission and the callback. It then
 * either reports GRANTED at once or launches the system request. The request's outcome is
 * classified and handed to emit, which clears the callback after invoking it.
 */
package com.velvaza.wbear.app.extensions

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.velvaza.wbear.app.ui.NavigatorActivityCallbacks

class PermissionsDelegate(
    private val activity: FragmentActivity
){

    companion object {
        fun forCurrentActivity(): PermissionsDelegate = requireNotNull(
            NavigatorActivityCallbacks.activity?.permissionsDelegate
        )
    }

    enum class Result {
        GRANTED,
        DENIED,
        DENIED_FOREVER,
    }

    /**
     * Only the latest callback is held, so a second withPermission before a result arrives
     * replaces the first. emit sets it to null, so each callback runs at most once.
     */
    private var onResult: ((Result) -> Unit)? = null
    private lateinit var permission: String

    /**
     * This launcher must be created before fragment/activity is started.
     * Otherwise it will throw an IllegalStateException
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        val result = if (isGranted) {
            Result.GRANTED
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Result.DENIED
        } else {
            Result.DENIED_FOREVER
        }
        emit(result)
    }

    fun withPermission(
        permission: String,
        onResult: (Result) -> Unit
    ) {
        this.permission = permission
        this.onResult = onResult

        when (ContextCompat.checkSelfPermission(activity, permission)) {
            PackageManager.PERMISSION_GRANTED -> {
                emit(Result.GRANTED)
            }
            PackageManager.PERMISSION_DENIED -> {
                requestPermissionLauncher.launch(permission)
            }
        }
    }


    private fun emit(result: Result) {
        onResult?.invoke(result)
        onResult = null
    }
}
