/*
 * Decides whether a profile app needs installing and, if it does, downloads its APK into the
 * cache, checks the MD5 and writes the file into a PackageInstaller session. installIfNeeded is
 * the only entry point. It filters by SDK range, by ABI and by installed version, then moves to
 * the IO dispatcher for downloadAndInstall. That method calls install only once the checksum
 * matches. install turns the platform's session callback, which runs on the main looper, into a
 * suspending wait through a CompletableDeferred. Only IOException from the download is turned into
 * a Failure; other exceptions propagate to the caller.
 */
package com.briledor.dpc.installer

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.briledor.dpc.model.ApkFile
import com.briledor.dpc.model.AppInfo
import com.briledor.dpc.util.AbiSelector
import com.briledor.dpc.util.Md5Verifier

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a profile app's APK, checks its MD5 and installs it through the PackageInstaller.
 */
class ApkInstaller(private val context: Context) {

    companion object {
        private const val ACTION_INSTALL_STATUS = "com.briledor.dpc.INSTALL_STATUS"
    }

    /**
     * Skipped means the app does not fit this device, by SDK range or by APK choice. Failure
     * carries text that callers show as it is, such as "HTTP 404". Data objects and the data class
     * compare by value, so tests can use assertEquals on results.
     */
    sealed class Result {
        data object Success : Result()
        data object UpToDate : Result()
        data object Skipped : Result()
        data class Failure(val reason: String) : Result()
    }

    /**
     * One client per installer. Its calls are blocking execute calls, made only from the IO
     * dispatcher.
     */
    private val http = OkHttpClient()

    suspend fun installIfNeeded(app: AppInfo): Result {
        // Both ends of the range are inclusive. For example, with min 21 and max 30, any device
        // SDK above 30 returns here, before any network use.
        if (Build.VERSION.SDK_INT !in app.minSdkVersion..app.maxSdkVersion) return Result.Skipped
        // A null result, as with an empty apks map, also ends as Skipped.
        val apk = AbiSelector.selectApk(app.apks) ?: return Result.Skipped
        // This check comes after the fit checks, so an installed app that does not fit the device
        // is Skipped, never UpToDate.
        if (isUpToDate(app)) return Result.UpToDate
        return withContext(Dispatchers.IO) { downloadAndInstall(app.packageName, apk) }
    }

    /**
     * The rule of MainActivity.resolveInitialStatus: the installed version, cut to an Int, is at
     * least the profile's.
     */
    private fun isUpToDate(app: AppInfo): Boolean = try {
        // Example: an installed longVersionCode of 5 against a profile versionCode of 5 gives
        // true; against 6 it gives false.
        context.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toInt() >= app.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        // A package that is not installed always needs installing.
        false
    }

    private suspend fun downloadAndInstall(packageName: String, apk: ApkFile): Result {
        // Each package has one cache file, and every attempt rewrites it.
        val file = File(context.cacheDir, "$packageName.apk")
        try {
            // use closes the response on every path, including the non-local return for a non-2xx
            // code.
            http.newCall(Request.Builder().url(apk.url).build()).execute().use { response ->
                if (!response.isSuccessful) return Result.Failure("HTTP ${response.code}")
                // outputStream truncates the file first. A null body therefore leaves it empty,
                // and the MD5 check below rejects it.
                file.outputStream().use { out -> response.body?.byteStream()?.copyTo(out) }
            }
        } catch (e: IOException) {
            // A null message falls back to the exception's class name.
            return Result.Failure(e.message ?: e.javaClass.simpleName)
        }
        // A mismatch returns before any session is created.
        if (!Md5Verifier.verify(file, apk.md5)) return Result.Failure("Somme de contrôle MD5 incorrecte")
        return if (install(packageName, file)) Result.Success else Result.Failure("Installation refusée")
    }

    /**
     * Commits a full-install session and waits for its end, which the session callback reports.
     */
    private suspend fun install(packageName: String, file: File): Boolean {
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setAppPackageName(packageName)
        // The session callback reports every session of this installer. This id is how onFinished
        // picks out its own session.
        val sessionId = installer.createSession(params)
        val finished = CompletableDeferred<Boolean>()
        val callback = object : PackageInstaller.SessionCallback() {
            override fun onCreated(sessionId: Int) {}
            override fun onBadgingChanged(sessionId: Int) {}
            override fun onActiveChanged(sessionId: Int, active: Boolean) {}
            override fun onProgressChanged(sessionId: Int, progress: Float) {}
            override fun onFinished(id: Int, success: Boolean) {
                // Events for other sessions are ignored. A second complete is a no-op.
                if (id == sessionId) finished.complete(success)
            }
        }
        // The callback is registered before commit, so the finish event cannot be missed. It runs
        // only when the main looper processes its messages.
        installer.registerSessionCallback(callback, Handler(Looper.getMainLooper()))
        try {
            installer.openSession(sessionId).use { session ->
                session.openWrite("base.apk", 0, file.length()).use { out ->
                    file.inputStream().use { it.copyTo(out) }
                    // Flushes the written bytes to storage before the stream closes and the
                    // session is committed.
                    session.fsync(out)
                }
                val status = Intent(ACTION_INSTALL_STATUS).setPackage(context.packageName)
                // Using sessionId as the request code keeps the PendingIntents of different
                // sessions apart.
                session.commit(
                    PendingIntent.getBroadcast(context, sessionId, status, PendingIntent.FLAG_MUTABLE).intentSender
                )
            }
            // Suspends until onFinished reports this session, then returns its success flag.
            return finished.await()
        } finally {
            // Runs on success, failure and cancellation alike, so no callback stays registered.
            installer.unregisterSessionCallback(callback)
        }
    }
}
