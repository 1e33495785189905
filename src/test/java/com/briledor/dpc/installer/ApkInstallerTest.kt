/*
 * Calls installIfNeeded directly on apps built by Gson from appJson. It covers the early Skipped
 * and UpToDate exits, the download and checksum failures, a committed session and AbiSelector's
 * choice of APK.
 */
package com.briledor.dpc.installer

import com.briledor.dpc.*
import com.briledor.dpc.model.ApkFile
import com.briledor.dpc.model.AppInfo
import com.briledor.dpc.util.AbiSelector
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class ApkInstallerTest {

    private val routes = mutableMapOf<String, MockResponse>()
    private val server = profileServer(routes)
    /**
     * A getter, so each read lists the sessions as they are now.
     */
    private val sessions get() = context.packageManager.packageInstaller.allSessions

    @After fun stopServer() = server.shutdown()

    private fun install(appJson: String): ApkInstaller.Result {
        val app = Gson().fromJson(appJson, AppInfo::class.java)
        // Runs on IO so the test thread is free to idle the main looper, where install's session
        // callback is delivered.
        val result = CoroutineScope(Dispatchers.IO).async { ApkInstaller(context).installIfNeeded(app) }
        idleUntil { result.isCompleted }
        // The result is already complete, so runBlocking returns at once, rethrowing any
        // exception.
        return runBlocking { result.await() }
    }

    @Test
    fun appsThatDoNotFitTheDeviceAreSkippedAndInstalledVersionsAreUpToDate() {
        val apk = server.url("/a.apk").toString()
        // The range 21..34 is expected to exclude the run's SDK.
        assertEquals(ApkInstaller.Result.Skipped, install(appJson("com.example.a", 1, apk = apk, maxSdk = 34)))
        // Without apk, the apks map is empty, so no APK is selected.
        assertEquals(ApkInstaller.Result.Skipped, install(appJson("com.example.a", 1)))
        installPackage("com.example.a", 2)
        assertEquals(ApkInstaller.Result.UpToDate, install(appJson("com.example.a", 2, apk = apk)))
        // None of the early exits touched the network.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun downloadErrorsAndChecksumMismatchesAreFailuresThatInstallNothing() {
        // The APK path has no route yet, so it gets 404.
        assertEquals(ApkInstaller.Result.Failure("HTTP 404"), install(appJson("com.example.a", 1, apk = server.url("/a.apk").toString())))

        routes["/a.apk"] = ok("not the APK")
        val mismatch = install(appJson("com.example.a", 1, apk = server.url("/a.apk").toString()))
        // The result is used as the assertion message, so a wrong result shows itself.
        assertTrue(mismatch.toString(), (mismatch as ApkInstaller.Result.Failure).reason.contains("MD5"))
        // Neither failure reached session creation.
        assertTrue(sessions.isEmpty())
    }

    @Test
    fun aVerifiedApkIsCommittedInAnInstallSessionForItsPackage() {
        routes["/a.apk"] = ok(APK_BODY)

        assertEquals(ApkInstaller.Result.Success, install(appJson("com.example.a", 1, apk = server.url("/a.apk").toString())))
        // The package name comes from setAppPackageName on the session params.
        assertEquals("com.example.a", sessions.single().appPackageName)
    }

    @Test
    fun abiSelectorTakesTheDevicesPreferredAbiElseTheFirstApk() {
        val arm = ApkFile("arm", "")
        val x86 = ApkFile("x86", "")
        val x86x64 = ApkFile("x86_64", "")
        // The device's ABIs, in preference order.
        ShadowBuild.setSupportedAbis(arrayOf("x86", "x86_64"))
        // The first device ABI present in the map wins. That is x86, though arm is listed first
        // and x86_64 is present too.
        assertEquals(x86, AbiSelector.selectApk(linkedMapOf("arm64-v8a" to arm, "x86" to x86, "x86_64" to x86x64)))
        // No key matches a device ABI, so the first entry in insertion order is taken.
        assertEquals(arm, AbiSelector.selectApk(linkedMapOf("arm64-v8a" to arm, "armeabi-v7a" to x86)))
    }
}
