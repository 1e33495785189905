/*
 * Runs MainActivity against a MockWebServer whose routes each test fills in. The tests check the
 * owner banner, the profile line, the app rows, refresh and the install-all flow. Each test stores
 * the server's profile URL before launch, so setup starts the fetch, and then polls with idleUntil
 * until rows or a toast appear. Device-owner state and installed versions are set through shadows
 * before the launch.
 */
package com.briledor.dpc.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.briledor.dpc.*
import com.briledor.dpc.repository.ProfileRepository
import com.google.android.material.progressindicator.LinearProgressIndicator
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Mutable, so a test can change what a path serves between clicks.
     */
    private val routes = mutableMapOf<String, MockResponse>()
    private val server = profileServer(routes)
    /**
     * Asking MockWebServer for a URL starts the server, so the port is known here.
     */
    private val profileUrl = server.url("/profile.json").toString()

    @Before fun storeProfileUrl() { ProfileRepository(context).profileUrl = profileUrl }

    @After fun stopServer() = server.shutdown()

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The cast holds only while the banner's background is a ColorDrawable.
     */
    private fun bannerColor(activity: MainActivity) = (activity.findViewById<android.view.View>(R.id.bannerStatus)!!.background as ColorDrawable).color

    /**
     * Statuses are read from resources, so the assertions follow the current strings.
     */
    private fun status(id: Int) = context.getString(id)

    @Test
    fun listsTheProfileAppsWithLabelVersionAndStatus() {
        becomeDeviceOwner()
        // mail is installed at 5 against a profile 5, so it is up to date. maps is installed at 2
        // against 3, and notes is not installed, so both are pending.
        installPackage("com.example.mail", 5)
        installPackage("com.example.maps", 2)
        // No APKs are given, so this test only lists apps. The rows pick the French label where
        // one exists, fall back to English, and then to the package name. The version shows
        // versionName with the code in brackets.
        routes["/profile.json"] = ok(profileJson(
            appJson("com.example.mail", 5, labels = """"fr":{"label":"Courriel","description":""},"en":{"label":"Mail","description":""}"""),
            appJson("com.example.maps", 3, labels = """"en":{"label":"Maps","description":""}"""),
            appJson("com.example.notes", 1)
        ))

        val activity = launch()
        idleUntil { activity.rows().size == 3 }

        assertEquals(status(R.string.status_device_owner), activity.text(R.id.tvOwnerStatus))
        // Device owner gives the teal banner.
        assertEquals(context.getColor(R.color.teal_700), bannerColor(activity))
        assertEquals(context.getString(R.string.status_profile, profileUrl), activity.text(R.id.tvProfile))
        assertEquals(listOf(
            listOf("Courriel", "com.example.mail", "5.0 (5)", status(R.string.install_status_up_to_date)),
            listOf("Maps", "com.example.maps", "3.0 (3)", status(R.string.install_status_pending)),
            listOf("com.example.notes", "com.example.notes", "1.0 (1)", status(R.string.install_status_pending))
        ), activity.rows())
    }

    @Test
    fun refreshLoadsAgainAndAFailedFetchShowsTheErrorWithButtonsEnabled() {
        routes["/profile.json"] = ok(profileJson(appJson("com.example.notes", 1)))
        val activity = launch()
        idleUntil { activity.rows().size == 1 }
        // This test never calls becomeDeviceOwner, hence the not-owner text and the orange banner.
        assertEquals(status(R.string.status_not_device_owner), activity.text(R.id.tvOwnerStatus))
        assertEquals(context.getColor(android.R.color.holo_orange_dark), bannerColor(activity))

        // The route is replaced before the click, so the refresh fetches two apps.
        routes["/profile.json"] = ok(profileJson(appJson("com.example.notes", 1), appJson("com.example.maps", 1)))
        activity.click(R.id.btnRefresh)
        idleUntil { activity.rows().size == 2 }

        // A failed refetch shows a toast with the HTTP code and must enable both buttons again.
        routes["/profile.json"] = MockResponse().setResponseCode(500)
        activity.click(R.id.btnRefresh)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Erreur : HTTP 500", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<TextView>(R.id.btnRefresh)!!.isEnabled)
        assertTrue(activity.findViewById<TextView>(R.id.btnInstall)!!.isEnabled)
    }

    @Test
    fun installInstallsEachAutoInstallAppInTurn() {
        val activity = launch()
        // The profile route is not set yet, so the launch fetch gets 404 and shows a toast.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        activity.click(R.id.btnInstall)
        // Install with no profile loaded only shows this toast.
        assertEquals("Chargez d'abord un profil", ShadowToast.getTextOfLatestToast())

        installPackage("com.example.mail", 5)
        routes["/a.apk"] = ok(APK_BODY)
        // Each app ends in a different status. new downloads a body that passes MD5 and is
        // installed. mail is installed at the same version. old has a maxSdk of 30, below the
        // run's SDK, so it is skipped. gone hits an unrouted APK and fails with "HTTP 404". manual
        // is not auto-install, so it stays pending.
        routes["/profile.json"] = ok(profileJson(
            appJson("com.example.new", 1, apk = server.url("/a.apk").toString()),
            appJson("com.example.mail", 5, apk = server.url("/a.apk").toString()),
            appJson("com.example.old", 1, apk = server.url("/a.apk").toString(), maxSdk = 30),
            appJson("com.example.gone", 1, apk = server.url("/gone.apk").toString()),
            appJson("com.example.manual", 1, auto = false, apk = server.url("/a.apk").toString())
        ))
        activity.click(R.id.btnRefresh)
        idleUntil { activity.rows().size == 5 }

        activity.click(R.id.btnInstall)
        // Read right after the click without idling, so the first row switches to downloading
        // synchronously.
        assertEquals(status(R.string.install_status_downloading), activity.rows()[0][3])
        // The label reaches provisioning_done only once every auto-install app is handled.
        idleUntil { activity.text(R.id.tvProgressLabel) == status(R.string.provisioning_done) }

        assertEquals(listOf(
            status(R.string.install_status_installed),
            status(R.string.install_status_up_to_date),
            status(R.string.install_status_skipped),
            "HTTP 404",
            status(R.string.install_status_pending)
        ), activity.rows().map { it[3] })
        val failed = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerApps)!!.getChildAt(3)
        // A failed row shows its reason in red.
        assertEquals(Color.RED, failed.findViewById<TextView>(R.id.tvStatus)!!.currentTextColor)
        val progress = activity.findViewById<LinearProgressIndicator>(R.id.progressInstall)!!
        // There are four auto-install apps, since manual is left out. Skipped and failed apps
        // count toward progress too, hence 4 of 4.
        assertEquals(4, progress.max)
        assertEquals(4, progress.progress)
        assertTrue(activity.findViewById<TextView>(R.id.btnRefresh)!!.isEnabled)
        assertTrue(activity.findViewById<TextView>(R.id.btnInstall)!!.isEnabled)
    }
}
