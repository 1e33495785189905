/*
 * Builds an Android device-owner provisioning QR code from form input. onCreate inflates the
 * layout, prefills the profile URL and wires the button to generateQr. generateQr reads and trims
 * the fields, fills in a default locale and time zone, and stops with a toast if a required field
 * is empty. It then builds the provisioning JSON, with the profile URL inside the admin extras.
 * encodeQr renders that JSON into a 900×900 bitmap, which is then shown with the scan hint.
 */
package com.briledor.dpc.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.briledor.dpc.R
import com.briledor.dpc.databinding.ActivityQrBinding

class QrProvisioningActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the click listener exists, so generateQr can always use it.
     */
    private lateinit var binding: ActivityQrBinding
    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Pré-remplissage de l'URL du profil
        binding.etProfileUrl.setText("https://provisioning.example/json/ExclusiveMobile.json")

        binding.btnGenerate.setOnClickListener { generateQr() }
    }

    private fun generateQr() {
        val downloadUrl = binding.etDpcUrl.text?.toString()?.trim() ?: ""
        val checksum = binding.etChecksum.text?.toString()?.trim() ?: ""
        val profileUrl = binding.etProfileUrl.text?.toString()?.trim() ?: ""
        // A blank or whitespace-only entry trims to "" and falls back to fr_FR; the time zone
        // below falls back to Europe/Paris the same way.
        val locale = (binding.etLocale.text?.toString()?.trim() ?: "").ifEmpty { "fr_FR" }
        val timezone = (binding.etTimezone.text?.toString()?.trim() ?: "").ifEmpty { "Europe/Paris" }

        // Only these three fields are required, because locale and time zone always have a value
        // by now.
        if (downloadUrl.isEmpty() || checksum.isEmpty() || profileUrl.isEmpty()) {
            Toast.makeText(this, R.string.error_fill_required, Toast.LENGTH_SHORT).show()
            return
        }

        // Extras admin (profile_url transmis au DPC après provisioning)
        val adminExtras = JsonObject().apply {
            // The key is PolicyComplianceActivity's constant, so the same key names the profile
            // URL on both sides.
            addProperty(PolicyComplianceActivity.EXTRA_PROFILE_URL, profileUrl)
        }

        // JSON de provisioning Android
        val provisioningJson = JsonObject().apply {
            // The component name is this app's package plus a relative receiver class.
            addProperty(
                "android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME",
                "$packageName/.receiver.AdminReceiver"
            )
            addProperty(
                "android.app.extra.PROVISIONING_DEVICE_ADMIN_SIGNATURE_CHECKSUM",
                checksum
            )
            addProperty(
                "android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION",
                downloadUrl
            )
            addProperty("android.app.extra.PROVISIONING_LOCALE", locale)
            addProperty("android.app.extra.PROVISIONING_TIME_ZONE", timezone)
            // Written as a JSON boolean false, not as a string.
            addProperty("android.app.extra.PROVISIONING_SKIP_ENCRYPTION", false)
            add("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE", adminExtras)
        }

        val jsonString = gson.toJson(provisioningJson)

        // The image and hint become visible only on success; any encoding exception shows a toast
        // instead.
        try {
            val bitmap = encodeQr(jsonString, 900)
            binding.ivQrCode.setImageBitmap(bitmap)
            binding.ivQrCode.visibility = View.VISIBLE
            binding.tvScanHint.visibility = View.VISIBLE
        } catch (e: Exception) {
            Toast.makeText(this, "Erreur QR : ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun encodeQr(content: String, size: Int): Bitmap {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")
        // The UTF-8 hint sets the character set used to encode the JSON text.
        val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // RGB_565 is enough because only black and white pixels are written.
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        // Sets each pixel one at a time: 900 × 900 = 810,000 setPixel calls on the UI thread.
        for (x in 0 until size) {
            for (y in 0 until size) {
                bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return bmp
    }

    /**
     * The Up arrow closes the activity.
     */
    override fun onSupportNavigateUp(): Boolean { finish(); return true }
}
