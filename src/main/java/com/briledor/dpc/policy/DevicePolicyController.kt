package com.briledor.dpc.policy

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.UserManager
import android.util.Log

import com.briledor.dpc.receiver.AdminReceiver

/**
 * Applies managed-device policies via DevicePolicyManager.
 * All calls are guarded: they only execute if this app is Device Owner.
 */
class DevicePolicyController(private val context: Context) {

    companion object {
        private const val TAG = "DevicePolicyController"
    }

    private val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    private val admin = AdminReceiver.getComponentName(context)

    /**
     * Checked on every access, so a later loss of Device Owner status is seen without rebuilding
     * the controller.
     */
    val isDeviceOwner: Boolean
        get() = dpm.isDeviceOwnerApp(context.packageName)

    /**
     * Apply the managed-device user restrictions.
     */
    fun applyManagedDevicePolicies() {
        // Without Device Owner rights, addUserRestriction throws SecurityException, so this check
        // turns that case into a logged no-op.
        if (!isDeviceOwner) {
            Log.w(TAG, "Not Device Owner — cannot apply policies")
            return
        }

        // Block installation from unknown sources
        dpm.addUserRestriction(admin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES)
        // The GLOBALLY variant applies to every user on the device, not only the current one.
        dpm.addUserRestriction(admin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES_GLOBALLY)

        // Disable USB debugging
        dpm.addUserRestriction(admin, UserManager.DISALLOW_DEBUGGING_FEATURES)

        Log.i(TAG, "Managed device policies applied")
    }

    /**
     * Unsuspend each of the given packages.
     * Only in Device Owner mode.
     */
    fun setPackagesAllowedToInstall(vararg packageNames: String) {
        if (!isDeviceOwner) return
        // One call per package; an empty argument list makes no call.
        packageNames.forEach { pkg ->
            dpm.setPackagesSuspended(admin, arrayOf(pkg), false)
        }
    }

    fun enablePackage(packageName: String) {
        if (!isDeviceOwner) return
        // Hiding keeps the package and its data installed, so passing false restores it as it was.
        dpm.setApplicationHidden(admin, packageName, false)
    }

    fun disablePackage(packageName: String) {
        if (!isDeviceOwner) return
        dpm.setApplicationHidden(admin, packageName, true)
    }
}
