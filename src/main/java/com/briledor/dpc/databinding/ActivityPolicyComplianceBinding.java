/*
 * Binds the three views of the activity_policy_compliance layout to fields: a progress bar, a step
 * label and a title. inflate builds the layout and passes its root to bind. bind returns an
 * instance only when all three views are found and throws otherwise.
 */
package com.briledor.dpc.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.dpc.R;

public final class ActivityPolicyComplianceBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ProgressBar progressBar;
    public final TextView tvStep;
    public final TextView tvTitle;

    private ActivityPolicyComplianceBinding(LinearLayout rootView, ProgressBar progressBar, TextView tvStep, TextView tvTitle) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.tvStep = tvStep;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() { return rootView; }

    public static ActivityPolicyComplianceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. Inflating unattached makes the inflater
     * return the layout root, which is the view bind needs.
     */
    public static ActivityPolicyComplianceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(R.layout.activity_policy_compliance, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityPolicyComplianceBinding bind(android.view.View rootView) {
        // id keeps the last id tried, so after a failed lookup it names the missing view for the
        // exception below.
        int id;
        id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            id = R.id.tvStep;
            TextView tvStep = ViewBindings.findChildViewById(rootView, id);
            if (tvStep != null) {
                id = R.id.tvTitle;
                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null) {
                    // The cast requires the layout's root element to be a LinearLayout.
                    return new ActivityPolicyComplianceBinding((LinearLayout) rootView, progressBar, tvStep, tvTitle);
                }
            }
        }
        // Turns the numeric id into a readable resource name for the message. For example, if
        // tvStep is absent, the message names tvStep, and tvTitle is never looked up.
        String miss = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + miss);
    }
}
