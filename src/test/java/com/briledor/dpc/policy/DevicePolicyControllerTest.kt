/*
 * Checks DevicePolicyController against Robolectric's shadow DevicePolicyManager and UserManager.
 * As device owner, it sets three user restrictions and hides, unhides and unsuspends a package.
 * Without device owner it changes nothing. The manifest must declare the admin receiver whose
 * component the controller uses.
 */
package com.briledor.dpc.policy

import android.Manifest
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.UserManager
import com.briledor.dpc.*
import com.briledor.dpc.receiver.AdminReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevicePolicyControllerTest {

    private val dpm get() = context.getSystemService(DevicePolicyManager::class.java)!!
    private val admin get() = AdminReceiver.getComponentName(context)
    /**
     * A getter, so each read fetches the current restrictions.
     */
    private val restrictions get() = context.getSystemService(UserManager::class.java)!!.userRestrictions
    private val pkg = "com.example.app"

    @Test
    fun asDeviceOwnerItSetsTheRestrictionsAndHidesAndUnsuspendsPackages() {
        becomeDeviceOwner()
        // The package is installed, so the hide and suspend calls have a target.
        installPackage(pkg, 1)
        val controller = DevicePolicyController(context)

        controller.applyManagedDevicePolicies()
        for (restriction in listOf(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES,
                UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES_GLOBALLY, UserManager.DISALLOW_DEBUGGING_FEATURES)) {
            assertTrue(restriction, restrictions.getBoolean(restriction))
        }

        controller.disablePackage(pkg)
        assertTrue(dpm.isApplicationHidden(admin, pkg))
        controller.enablePackage(pkg)
        assertFalse(dpm.isApplicationHidden(admin, pkg))

        // The package is suspended directly first, so the assertion shows that
        // setPackagesAllowedToInstall lifts it.
        dpm.setPackagesSuspended(admin, arrayOf(pkg), true)
        controller.setPackagesAllowedToInstall(pkg)
        assertFalse(dpm.isPackageSuspended(admin, pkg))
    }

    @Test
    fun withoutDeviceOwnerItSetsNothing() {
        installPackage(pkg, 1)
        val controller = DevicePolicyController(context)

        controller.applyManagedDevicePolicies()
        controller.disablePackage(pkg)

        assertTrue(restrictions.isEmpty)
        // wasPackageEverHidden would catch a hide even if it had been undone later.
        assertFalse(shadowOf(dpm).wasPackageEverHidden(pkg))
    }

    @Test
    fun theManifestRegistersTheAdminComponentThatTheControllerUses() {
        // Only receivers of this package that handle the admin-enabled action. GET_META_DATA is
        // needed to fill in metaData.
        val receivers = context.packageManager.queryBroadcastReceivers(
            Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.packageName), PackageManager.GET_META_DATA)
        val info = receivers.single().activityInfo
        assertEquals(admin.className, info.name)
        // The platform only binds admin receivers that are guarded by this permission.
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, info.permission)
        assertEquals(R.xml.device_admin, info.metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA))
    }
}
