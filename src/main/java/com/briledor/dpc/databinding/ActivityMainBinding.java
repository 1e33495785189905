/*
 * Ties the views of the activity_main layout to typed fields, so callers reach the owner-status
 * banner, the profile text, the app list, the three buttons and the install progress widgets
 * without looking them up. Callers get an instance through inflate, which builds the layout and
 * hands its root to bind, or by calling bind on a root that is already inflated. bind looks up
 * each required child by id. It either builds the object from all of them or throws, so every
 * field of a returned instance is non-null.
 */
package com.briledor.dpc.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.briledor.dpc.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * getRoot returns this. bind casts the root to LinearLayout, so the layout's top-level element
     * must be a LinearLayout.
     */
    private final LinearLayout rootView;
    public final LinearLayout bannerStatus;
    public final TextView tvOwnerStatus;
    public final TextView tvProfile;
    public final RecyclerView recyclerApps;
    public final MaterialButton btnInstall;
    public final MaterialButton btnRefresh;
    public final MaterialButton btnQr;
    public final LinearProgressIndicator progressInstall;
    public final TextView tvProgressLabel;

    /**
     * Private, so instances come only from bind. bind passes the views in the alphabetical order
     * of their ids, not in the order the fields are declared.
     */
    private ActivityMainBinding(
            LinearLayout rootView,
            LinearLayout bannerStatus,
            MaterialButton btnInstall,
            MaterialButton btnQr,
            MaterialButton btnRefresh,
            LinearProgressIndicator progressInstall,
            RecyclerView recyclerApps,
            TextView tvOwnerStatus,
            TextView tvProfile,
            TextView tvProgressLabel
    ) {
        this.rootView = rootView;
        this.bannerStatus = bannerStatus;
        this.btnInstall = btnInstall;
        this.btnQr = btnQr;
        this.btnRefresh = btnRefresh;
        this.progressInstall = progressInstall;
        this.recyclerApps = recyclerApps;
        this.tvOwnerStatus = tvOwnerStatus;
        this.tvProfile = tvProfile;
        this.tvProgressLabel = tvProgressLabel;
    }

    @Override
    public LinearLayout getRoot() { return rootView; }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because parent.addView is called
     * otherwise. Inflating with attach set to false still lets the inflater take layout parameters
     * from parent. It also makes the inflater return the layout root itself, which is what bind
     * expects. Passing true would return parent instead.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityMainBinding bind(android.view.View rootView) {
        // Holds the id of the view being sought. When a lookup returns null, the nested ifs fall
        // through with id still naming that view, and the error message below reports it.
        int id;
        id = R.id.bannerStatus;
        LinearLayout bannerStatus = ViewBindings.findChildViewById(rootView, id);
        if (bannerStatus != null) {
            id = R.id.btnInstall;
            MaterialButton btnInstall = ViewBindings.findChildViewById(rootView, id);
            if (btnInstall != null) {
                id = R.id.btnQr;
                MaterialButton btnQr = ViewBindings.findChildViewById(rootView, id);
                if (btnQr != null) {
                    id = R.id.btnRefresh;
                    MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
                    if (btnRefresh != null) {
                        id = R.id.progressInstall;
                        LinearProgressIndicator progressInstall = ViewBindings.findChildViewById(rootView, id);
                        if (progressInstall != null) {
                            id = R.id.recyclerApps;
                            RecyclerView recyclerApps = ViewBindings.findChildViewById(rootView, id);
                            if (recyclerApps != null) {
                                id = R.id.tvOwnerStatus;
                                TextView tvOwnerStatus = ViewBindings.findChildViewById(rootView, id);
                                if (tvOwnerStatus != null) {
                                    id = R.id.tvProfile;
                                    TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
                                    if (tvProfile != null) {
                                        id = R.id.tvProgressLabel;
                                        TextView tvProgressLabel = ViewBindings.findChildViewById(rootView, id);
                                        if (tvProgressLabel != null) {
                                            // Reached only when all nine lookups succeed. The cast
                                            // throws ClassCastException if the root is not a
                                            // LinearLayout.
                                            return new ActivityMainBinding((LinearLayout) rootView, bannerStatus, btnInstall, btnQr, btnRefresh, progressInstall, recyclerApps, tvOwnerStatus, tvProfile, tvProgressLabel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing view is reported, because the lookups stop there. For example,
        // with btnQr absent, id still holds R.id.btnQr, and the message ends with its resource
        // name in the form package:id/btnQr.
        String miss = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + miss);
    }
}
