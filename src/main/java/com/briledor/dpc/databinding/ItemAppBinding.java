/*
 * Binds one row layout, item_app, exposing text views for an app's name, package, version and
 * status. inflate creates the row and hands its root to bind. bind requires all four views and
 * throws an exception naming the first one it cannot find.
 */
package com.briledor.dpc.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.dpc.R;

public final class ItemAppBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvAppName;
    public final TextView tvPackage;
    public final TextView tvVersion;
    /**
     * Declared last here but passed third to the constructor, which takes the views in the
     * alphabetical order of their ids.
     */
    public final TextView tvStatus;

    private ItemAppBinding(LinearLayout rootView, TextView tvAppName, TextView tvPackage, TextView tvStatus, TextView tvVersion) {
        this.rootView = rootView;
        this.tvAppName = tvAppName;
        this.tvPackage = tvPackage;
        this.tvStatus = tvStatus;
        this.tvVersion = tvVersion;
    }

    @Override
    public LinearLayout getRoot() { return rootView; }

    public static ItemAppBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. The row is inflated unattached, so the
     * inflated root, not parent, reaches bind.
     */
    public static ItemAppBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(R.layout.item_app, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemAppBinding bind(android.view.View rootView) {
        int id;
        id = R.id.tvAppName;
        TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
        if (tvAppName != null) {
            id = R.id.tvPackage;
            TextView tvPackage = ViewBindings.findChildViewById(rootView, id);
            if (tvPackage != null) {
                id = R.id.tvStatus;
                TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
                if (tvStatus != null) {
                    id = R.id.tvVersion;
                    TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
                    if (tvVersion != null) {
                        // The cast requires the row layout's top-level element to be a
                        // LinearLayout.
                        return new ItemAppBinding((LinearLayout) rootView, tvAppName, tvPackage, tvStatus, tvVersion);
                    }
                }
            }
        }
        // Reached when a lookup returned null. id still holds that view's id, for example
        // R.id.tvStatus when the status view is missing after the name and package views were
        // found.
        String miss = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + miss);
    }
}
