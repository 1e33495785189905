/*
 * Shows the apps listed in a fetched profile together with their install state, and installs them
 * one at a time. onCreate wires the list and buttons, shows whether the app is device owner, then
 * starts the first profile load. loadProfile stores the fetched profile in currentProfile, which
 * installApps later reads. Both run in lifecycleScope coroutines and use setLoading to disable the
 * refresh and install buttons while they work. Each list row's status is first guessed from the
 * installed package version, then updated by package name as installation runs.
 */
package com.briledor.dpc.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.briledor.dpc.R
import com.briledor.dpc.databinding.ActivityMainBinding
import com.briledor.dpc.installer.ApkInstaller
import com.briledor.dpc.model.AppInstallState
import com.briledor.dpc.model.InstallStatus
import com.briledor.dpc.model.Profile
import com.briledor.dpc.policy.DevicePolicyController
import com.briledor.dpc.repository.ProfileRepository
import com.briledor.dpc.ui.AppsAdapter
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var adapter: AppsAdapter

    /**
     * Created on first use, which is refreshUiStatus during onCreate.
     */
    private val profileRepo by lazy { ProfileRepository(this) }
    private val policyController by lazy { DevicePolicyController(this) }
    private val installer by lazy { ApkInstaller(this) }

    /**
     * Stays null until a fetch succeeds; a failed refresh keeps the previously loaded profile.
     */
    private var currentProfile: Profile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupRecycler()
        setupButtons()
        // The owner banner is computed once here and is not recomputed after later loads or
        // installs.
        refreshUiStatus()
        loadProfile()
    }

    private fun setupRecycler() {
        adapter = AppsAdapter(this)
        binding.recyclerApps.apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            addItemDecoration(DividerItemDecoration(this@MainActivity, DividerItemDecoration.VERTICAL))
            adapter = this@MainActivity.adapter
        }
    }

    private fun setupButtons() {
        binding.btnRefresh.setOnClickListener { loadProfile() }

        binding.btnInstall.setOnClickListener { installApps() }

        binding.btnQr.setOnClickListener {
            startActivity(Intent(this, QrProvisioningActivity::class.java))
        }
    }

    private fun refreshUiStatus() {
        val isOwner = policyController.isDeviceOwner
        if (isOwner) {
            binding.tvOwnerStatus.text = getString(R.string.status_device_owner)
            binding.bannerStatus.setBackgroundColor(resources.getColor(R.color.teal_700, theme))
        } else {
            binding.tvOwnerStatus.text = getString(R.string.status_not_device_owner)
            binding.bannerStatus.setBackgroundColor(
                resources.getColor(android.R.color.holo_orange_dark, theme)
            )
        }
        // Shows the repository's profile URL, not whether a profile was actually loaded.
        binding.tvProfile.text = getString(R.string.status_profile, profileRepo.profileUrl)
    }

    private fun loadProfile() {
        lifecycleScope.launch {
            setLoading(true)
            try {
                val profile = profileRepo.fetchProfile()
                currentProfile = profile
                // Every app in the profile is listed, including those with autoInstall off, which
                // installApps will not touch.
                val items = profile.apps.map { app ->
                    AppInstallState(
                        app,
                        resolveInitialStatus(app.packageName, app.versionCode)
                    )
                }
                adapter.submitList(items)
            } catch (e: Exception) {
                Toast.makeText(this@MainActivity, "Erreur : ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on both success and failure, so the buttons are always re-enabled after a
                // load.
                setLoading(false)
            }
        }
    }

    private fun installApps() {
        // Refuses to install before a profile has been loaded successfully.
        val profile = currentProfile ?: run {
            Toast.makeText(this, "Chargez d'abord un profil", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            val apps = profile.apps.filter { it.autoInstall }
            setLoading(true)
            binding.progressInstall.max = apps.size
            binding.progressInstall.progress = 0
            binding.progressInstall.visibility = View.VISIBLE
            binding.tvProgressLabel.visibility = View.VISIBLE

            // Apps are installed strictly one after another, since each installIfNeeded call
            // finishes before the next app starts. With 3 apps, the bar reads 0, 1 and 2 during
            // the steps, and the label receives 1, 2 and 3 with a total of 3.
            apps.forEachIndexed { index, app ->
                binding.progressInstall.progress = index
                binding.tvProgressLabel.text =
                    getString(R.string.provisioning_step_install, index + 1, apps.size)

                // Marks the row busy before the install call so the user sees which app is in
                // progress.
                adapter.updateItem(app.packageName, InstallStatus.DOWNLOADING)

                val result = installer.installIfNeeded(app)
                val status = when (result) {
                    is ApkInstaller.Result.Success  -> InstallStatus.INSTALLED
                    is ApkInstaller.Result.UpToDate -> InstallStatus.UP_TO_DATE
                    is ApkInstaller.Result.Skipped  -> InstallStatus.SKIPPED
                    is ApkInstaller.Result.Failure  -> InstallStatus.ERROR
                }
                // A failure reason is passed only for Failure results; for the other outcomes it
                // is null.
                adapter.updateItem(
                    app.packageName,
                    status,
                    (result as? ApkInstaller.Result.Failure)?.reason
                )
            }

            // Fills the bar completely once the loop ends, since during the loop it only reaches
            // apps.size minus 1.
            binding.progressInstall.progress = apps.size
            binding.tvProgressLabel.text = getString(R.string.provisioning_done)
            setLoading(false)
        }
    }

    /**
     * An installed version of 12 with 10 required gives UP_TO_DATE; with 15 required, it gives
     * PENDING. A package that is not installed throws NameNotFoundException and is also PENDING.
     */
    private fun resolveInitialStatus(packageName: String, requiredVersionCode: Int): InstallStatus {
        return try {
            val info = packageManager.getPackageInfo(packageName, 0)
            val installed = info.longVersionCode.toInt()
            when {
                installed >= requiredVersionCode -> InstallStatus.UP_TO_DATE
                else -> InstallStatus.PENDING
            }
        } catch (e: PackageManager.NameNotFoundException) {
            InstallStatus.PENDING
        }
    }

    /**
     * Only the refresh and install buttons are toggled; the QR button stays usable while work
     * runs.
     */
    private fun setLoading(loading: Boolean) {
        binding.btnRefresh.isEnabled = !loading
        binding.btnInstall.isEnabled = !loading
    }
}
