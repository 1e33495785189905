/*
 * Device admin receiver with no overridden events. Its companion builds the ComponentName that
 * identifies it to DevicePolicyManager.
 */
package com.briledor.dpc.receiver

import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Context

class AdminReceiver : DeviceAdminReceiver() {

    companion object {
        /**
         * The admin component passed to every DevicePolicyManager call.
         */
        fun getComponentName(context: Context) = ComponentName(context, AdminReceiver::class.java)
    }
}
