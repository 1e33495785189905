/*
 * Shared fixtures for the Robolectric tests. They build profile JSON, run a MockWebServer that
 * answers by path, install packages and grant device owner through shadows, and read views out of
 * activities. The dispatcher reads the live routes map on each request, so tests can fill or
 * change routes after the server exists. idleUntil advances the main looper by hand, where
 * Robolectric queues UI work and installer callbacks, while IO threads keep running.
 */
package com.briledor.dpc

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briledor.dpc.receiver.AdminReceiver
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The body of the test APKs, and its MD5. */
const val APK_BODY = "APK"
/**
 * appJson puts this MD5 on every APK, so a served body equal to APK_BODY passes verification and
 * any other body fails.
 */
const val APK_MD5 = "55a0ae3442d43976cb4e9c092ffb8a43"

/**
 * A getter, so each access returns the application of the test that is running.
 */
val context: Context get() = RuntimeEnvironment.getApplication()

/** One app in the JSON form that AppInfo maps. */
fun appJson(pkg: String, version: Int, auto: Boolean = true, apk: String? = null, labels: String = "", maxSdk: Int = 99) =
    """{"package":"$pkg","icon":"","versionCode":$version,"versionName":"$version.0","minSdkVersion":21,""" +
        """"maxSdkVersion":$maxSdk,"autoInstall":$auto,"details":{$labels},""" +
        """"apks":{${apk?.let { """"x86_64":{"url":"$it","md5":"$APK_MD5"}""" } ?: ""}},"devices":[]}"""

/**
 * Each app is a raw JSON string, for example from appJson, joined into the array unchanged.
 */
fun profileJson(vararg apps: String) = """{"version":1,"message":"","apps":[${apps.joinToString(",")}]}"""

fun ok(body: String) = MockResponse().setBody(body)

/** Serves each path's response from routes, else 404. */
fun profileServer(routes: Map<String, MockResponse>) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        // The lookup happens per request. An unrouted path gives 404, which the app reports as
        // "HTTP 404".
        override fun dispatch(request: RecordedRequest) = routes[request.path] ?: MockResponse().setResponseCode(404)
    }
}

/**
 * getPackageInfo then finds the package with this longVersionCode, which is what the up-to-date
 * checks compare.
 */
fun installPackage(name: String, version: Long) = shadowOf(context.packageManager).installPackage(
    PackageInfo().apply { packageName = name; longVersionCode = version; applicationInfo = ApplicationInfo().apply { packageName = name } }
)

fun becomeDeviceOwner() {
    val admin = AdminReceiver.getComponentName(context)
    val dpm = shadowOf(context.getSystemService(DevicePolicyManager::class.java))
    // The admin is recorded as active before it is made device owner, in this test's shadow
    // DevicePolicyManager.
    dpm.setActiveAdmin(admin)
    dpm.setDeviceOwner(admin)
}

/** Runs the main looper until done() holds; work on other threads goes on meanwhile. */
fun idleUntil(done: () -> Boolean) {
    // A budget of ten seconds; past it, check throws IllegalStateException "timed out".
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // idle runs everything queued so far. The sleep lets background threads post more work
        // before done is asked again.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

/**
 * performClick runs the click listener at once, on the test thread.
 */
fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()

/** Name, package, version and status of each row of the app list, laid out as on a screen. */
fun Activity.rows(): List<List<String>> {
    val list = findViewById<RecyclerView>(R.id.recyclerApps)!!
    // RecyclerView creates children only for rows that fit. The 1080 by 4000 pixel layout fits
    // every row of these short lists, and a longer list would be cut off.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    // Children are read in layout order, which from an unscrolled top is adapter order.
    return (0 until list.childCount).map { i ->
        listOf(R.id.tvAppName, R.id.tvPackage, R.id.tvVersion, R.id.tvStatus).map { list.getChildAt(i).findViewById<TextView>(it)!!.text.toString() }
    }
}
