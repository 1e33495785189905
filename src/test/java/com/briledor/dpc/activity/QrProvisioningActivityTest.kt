/*
 * Checks the QR screen end to end. The button on MainActivity starts it, and three filled fields
 * produce a bitmap that ZXing decodes back into the provisioning JSON. A missing required field
 * shows an error toast and leaves no image.
 */
package com.briledor.dpc.activity

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.briledor.dpc.*
import com.briledor.dpc.repository.ProfileRepository
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QrProvisioningActivityTest {

    /**
     * Sets the text of the EditText with this id.
     */
    private fun QrProvisioningActivity.fill(id: Int, value: String) = findViewById<EditText>(id)!!.setText(value)

    @Test
    fun theQrButtonOpensTheScreenWhoseCodeHoldsTheProvisioningJson() {
        // No routes, so MainActivity's profile fetch at launch gets a 404 from a live local
        // server.
        val server = profileServer(emptyMap())
        ProfileRepository(context).profileUrl = server.url("/profile.json").toString()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.btnQr)
        // The shadow records the started intent without launching it. The QR activity is then
        // built from that intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(QrProvisioningActivity::class.java.name, intent.component!!.className)

        val qr = Robolectric.buildActivity(QrProvisioningActivity::class.java, intent).setup().get()
        qr.fill(R.id.etDpcUrl, "https://dpc.example/dpc.apk")
        // The checksum is copied unchanged into the JSON.
        qr.fill(R.id.etChecksum, "c2lnbmF0dXJl")
        qr.fill(R.id.etProfileUrl, "https://profiles.example/profil.json")
        qr.click(R.id.btnGenerate)

        val bitmap = (qr.findViewById<ImageView>(R.id.ivQrCode)!!.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Reads the pixels back and decodes them. HybridBinarizer turns luminance into the black
        // and white grid the reader needs.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        val json = JsonParser.parseString(text).asJsonObject
        // Every key shares the platform's android.app.extra.PROVISIONING_ prefix.
        fun extra(name: String) = json.get("android.app.extra.PROVISIONING_$name")
        // The component comes in the short package/.class form.
        assertEquals("com.briledor.dpc/.receiver.AdminReceiver", extra("DEVICE_ADMIN_COMPONENT_NAME").asString)
        assertEquals("c2lnbmF0dXJl", extra("DEVICE_ADMIN_SIGNATURE_CHECKSUM").asString)
        assertEquals("https://dpc.example/dpc.apk", extra("DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION").asString)
        // Locale, time zone and skip-encryption are fixed values, not taken from any field.
        assertEquals("fr_FR", extra("LOCALE").asString)
        assertEquals("Europe/Paris", extra("TIME_ZONE").asString)
        assertEquals(false, extra("SKIP_ENCRYPTION").asBoolean)
        // The profile URL sits nested in the admin extras bundle, where
        // PolicyComplianceActivityTest's intent carries it.
        assertEquals("https://profiles.example/profil.json", extra("ADMIN_EXTRAS_BUNDLE").asJsonObject.get("profile_url").asString)
        assertEquals(View.VISIBLE, qr.findViewById<View>(R.id.tvScanHint)!!.visibility)
        server.shutdown()
    }

    @Test
    fun aBlankRequiredFieldShowsTheErrorAndNoCode() {
        // Built without an intent, which this screen accepts.
        val qr = Robolectric.buildActivity(QrProvisioningActivity::class.java).setup().get()
        qr.fill(R.id.etDpcUrl, "https://dpc.example/dpc.apk")
        // The other two fields stay empty.
        qr.click(R.id.btnGenerate)

        assertEquals(context.getString(R.string.error_fill_required), ShadowToast.getTextOfLatestToast())
        val image = qr.findViewById<ImageView>(R.id.ivQrCode)!!
        assertNull(image.drawable)
        // No bitmap is set, and the image view stays hidden.
        assertEquals(View.GONE, image.visibility)
    }
}
