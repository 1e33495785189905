/*
 * Shows each app's install state as one RecyclerView row. submitList replaces the whole list and
 * redraws every row, while updateItem swaps a single entry found by package name and redraws only
 * that row. bind turns a state into a label and a status color.
 */
package com.briledor.dpc.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.briledor.dpc.R
import com.briledor.dpc.databinding.ItemAppBinding
import com.briledor.dpc.model.AppInstallState
import com.briledor.dpc.model.InstallStatus

class AppsAdapter(private val context: Context) : RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

    /**
     * Positions in this list are the adapter positions, so every change here is paired with a
     * notify call.
     */
    private val items = mutableListOf<AppInstallState>()

    fun submitList(list: List<AppInstallState>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the first entry with a matching package name is updated, and an unknown package is
     * ignored. Leaving out error clears any earlier message, because copy always overwrites
     * errorMessage.
     */
    fun updateItem(packageName: String, status: InstallStatus, error: String? = null) {
        val idx = items.indexOfFirst { it.app.packageName == packageName }
        if (idx != -1) {
            items[idx] = items[idx].copy(status = status, errorMessage = error)
            notifyItemChanged(idx)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(private val binding: ItemAppBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(state: AppInstallState) {
            val app = state.app
            // The label is always requested for "fr", whatever the device locale is.
            binding.tvAppName.text  = app.labelFor("fr")
            binding.tvPackage.text  = app.packageName
            binding.tvVersion.text  = "${app.versionName} (${app.versionCode})"

            // The when has no else and covers each InstallStatus value, so a new status fails to
            // compile here until it gets a branch.
            val (statusText, color) = when (state.status) {
                InstallStatus.PENDING      -> context.getString(R.string.install_status_pending) to Color.parseColor("#FF9800")
                InstallStatus.DOWNLOADING  -> context.getString(R.string.install_status_downloading) to Color.parseColor("#FF9800")
                InstallStatus.INSTALLING   -> context.getString(R.string.install_status_installing) to Color.parseColor("#2196F3")
                InstallStatus.INSTALLED    -> context.getString(R.string.install_status_installed) to Color.parseColor("#4CAF50")
                InstallStatus.UP_TO_DATE   -> context.getString(R.string.install_status_up_to_date) to Color.parseColor("#4CAF50")
                InstallStatus.SKIPPED      -> context.getString(R.string.install_status_skipped) to Color.GRAY
                // The stored message is shown when present, and the generic error string only when
                // errorMessage is null.
                InstallStatus.ERROR        -> (state.errorMessage ?: context.getString(R.string.install_status_error)) to Color.RED
                InstallStatus.UNKNOWN      -> "—" to Color.GRAY
            }

            binding.tvStatus.text  = statusText
            binding.tvStatus.setTextColor(color)
        }
    }
}
