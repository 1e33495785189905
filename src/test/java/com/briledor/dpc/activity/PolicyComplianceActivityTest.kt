/*
 * Starts PolicyComplianceActivity with the intent the platform sends after provisioning, carrying
 * the profile URL in the admin extras. Each run must finish with RESULT_OK. One test checks that
 * the URL is stored, restrictions are applied and only auto-install apps are fetched and
 * committed. The other checks that a failing profile fetch shows its reason.
 */
package com.briledor.dpc.activity

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.os.PersistableBundle
import android.os.UserManager
import com.briledor.dpc.*
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PolicyComplianceActivityTest {

    private val routes = mutableMapOf<String, MockResponse>()
    private val server = profileServer(routes)

    @After fun stopServer() = server.shutdown()

    /** Started as the system starts it after provisioning, with the admin extras of the QR code. */
    private fun runCompliance(profileUrl: String): PolicyComplianceActivity {
        // The key profile_url is the one QrProvisioningActivity puts in the QR code's
        // ADMIN_EXTRAS_BUNDLE.
        val extras = PersistableBundle().apply { putString("profile_url", profileUrl) }
        val intent = Intent(DevicePolicyManager.ACTION_ADMIN_POLICY_COMPLIANCE)
            .setClass(context, PolicyComplianceActivity::class.java)
            .putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras)
        val activity = Robolectric.buildActivity(PolicyComplianceActivity::class.java, intent).setup().get()
        // Waits for the activity to finish itself. The next assertion therefore applies RESULT_OK
        // to both tests, including the failing fetch.
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return activity
    }

    @Test
    fun storesTheProfileUrlAppliesPoliciesAndInstallsTheAutoInstallApps() {
        // Device owner is granted first, so the controller can set restrictions.
        becomeDeviceOwner()
        val profileUrl = server.url("/profile.json").toString()
        routes["/profile.json"] = ok(profileJson(
            appJson("com.example.auto", 1, apk = server.url("/auto.apk").toString()),
            appJson("com.example.manual", 1, auto = false, apk = server.url("/manual.apk").toString())
        ))
        routes["/auto.apk"] = ok(APK_BODY)
        routes["/manual.apk"] = ok(APK_BODY)

        val activity = runCompliance(profileUrl)

        assertEquals(context.getString(R.string.provisioning_done), activity.text(R.id.tvStep))
        assertTrue(context.getSystemService(UserManager::class.java)!!.userRestrictions.getBoolean(UserManager.DISALLOW_DEBUGGING_FEATURES))
        // Exactly two requests, in this order. manual.apk is never downloaded.
        assertEquals(listOf("/profile.json", "/auto.apk"), List(server.requestCount) { server.takeRequest().path })
        // One session, for the auto-install app only.
        assertEquals("com.example.auto", context.packageManager.packageInstaller.allSessions.single().appPackageName)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A fresh MainActivity shows the URL, which proves the compliance step stored it.
        assertEquals(context.getString(R.string.status_profile, profileUrl), main.text(R.id.tvProfile))
    }

    @Test
    fun aFailingProfileUrlShowsTheErrorAndStillReturnsOk() {
        val activity = runCompliance(server.url("/missing.json").toString())

        // An unrouted path gives 404, and the reason is shown inside the error text.
        assertEquals(context.getString(R.string.provisioning_error, "HTTP 404"), activity.text(R.id.tvStep))
    }
}
