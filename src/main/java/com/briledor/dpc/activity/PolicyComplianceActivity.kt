/*
 * Reads a profile URL from the provisioning admin extras and starts setup in a coroutine on the
 * main thread. Setup applies managed device policies on an IO thread, fetches the profile, and
 * installs each app marked for auto-install, showing every step on screen. The scope is cancelled
 * in onDestroy, which stops any setup still running.
 */
package com.briledor.dpc.activity

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import com.briledor.dpc.R
import com.briledor.dpc.databinding.ActivityPolicyComplianceBinding
import com.briledor.dpc.installer.ApkInstaller
import com.briledor.dpc.policy.DevicePolicyController
import com.briledor.dpc.repository.ProfileRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PolicyComplianceActivity : Activity() {

    private lateinit var binding: ActivityPolicyComplianceBinding
    /**
     * The Main dispatcher lets updateStep change views directly from inside the coroutine.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    companion object {
        private const val TAG = "PolicyCompliance"
        const val EXTRA_PROFILE_URL = "profile_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPolicyComplianceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The system passes the admin extras as a PersistableBundle. A missing bundle or key yields
        // null.
        val extras = intent.getParcelableExtra<PersistableBundle>(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE)
        val profileUrl = extras?.getString(EXTRA_PROFILE_URL)

        // The URL may be null here; runSetup handles that case.
        scope.launch { runSetup(profileUrl) }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private suspend fun runSetup(profileUrl: String?) {
        val policyController = DevicePolicyController(this)
        val profileRepo = ProfileRepository(this)
        val installer = ApkInstaller(this)

        // A null URL leaves whatever URL the repository already holds unchanged.
        if (profileUrl != null) {
            profileRepo.profileUrl = profileUrl
        }

        try {
            updateStep(getString(R.string.provisioning_step_policies))
            // Policy calls run on the IO dispatcher so they do not block the main thread.
            withContext(Dispatchers.IO) {
                policyController.applyManagedDevicePolicies()
            }

            updateStep(getString(R.string.provisioning_step_fetch))
            val profile = profileRepo.fetchProfile()

            val autoApps = profile.apps.filter { it.autoInstall }
            autoApps.forEachIndexed { i, app ->
                updateStep(getString(R.string.provisioning_step_install, i + 1, autoApps.size))
                val status = installer.installIfNeeded(app)
                Log.i(TAG, "${app.packageName}: $status")
            }

            updateStep(getString(R.string.provisioning_done))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Setup error", e)
            updateStep(getString(R.string.provisioning_error, e.message))
        }

        // This line runs after success and after a caught error alike, so the caller gets
        // RESULT_OK either way.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun updateStep(text: String) {
        binding.tvStep.text = text
        Log.i(TAG, text)
    }
}
