/*
 * Reads two optional system properties, profile for the stored profile URL and shot for a PNG
 * path. It then launches the launcher activity, waits for rows or a toast, and prints the banner,
 * profile line, last toast and each row of the list.
 */
package com.briledor.dpc

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.briledor.dpc.repository.ProfileRepository
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app in Robolectric, its host here, and prints its main screen. Not a test: surefire's
 * normal run leaves it out, and it asserts nothing. See the README for the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        // This is set before the activity is built, so the launch fetches this URL. Without the
        // property, the stored URL stays.
        System.getProperty("profile")?.let { ProfileRepository(context).profileUrl = it }
        // Resolves whichever activity the manifest marks as launcher, instead of naming a class.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerApps)!!
        // runCatching swallows the ten-second timeout, so a load that shows nothing still gets
        // printed.
        runCatching { idleUntil { list.childCount > 0 || ShadowToast.getTextOfLatestToast() != null } }

        System.getProperty("shot")?.let { path ->
            val window = activity.window.decorView
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            // PNG is lossless, so the quality argument of 100 has no effect.
            File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println(activity.text(R.id.tvOwnerStatus))
        println(activity.text(R.id.tvProfile))
        ShadowToast.getTextOfLatestToast()?.let { println("Toast : $it") }
        activity.rows().forEach { println(it.joinToString(" | ")) }
    }
}
