/*
 * Exposes the views of the activity_qr layout: five text inputs (etDpcUrl, etChecksum,
 * etProfileUrl, etTimezone, etLocale), a generate button, an image view and a scan-hint text.
 * inflate creates the layout and routes its root through bind. bind resolves all eight views by id
 * before building the object and throws if any is absent. The root is a ScrollView, unlike the
 * LinearLayout roots of the other bindings here, so getRoot returns that type.
 */
package com.briledor.dpc.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.briledor.dpc.R;

public final class ActivityQrBinding implements ViewBinding {
    /**
     * Its type must match the layout's top-level element, because bind casts the root to
     * ScrollView.
     */
    private final ScrollView rootView;
    public final TextInputEditText etDpcUrl;
    public final TextInputEditText etChecksum;
    public final TextInputEditText etProfileUrl;
    public final TextInputEditText etTimezone;
    public final TextInputEditText etLocale;
    public final MaterialButton btnGenerate;
    public final ImageView ivQrCode;
    public final TextView tvScanHint;

    private ActivityQrBinding(ScrollView rootView, MaterialButton btnGenerate, TextInputEditText etChecksum, TextInputEditText etDpcUrl, TextInputEditText etLocale, TextInputEditText etProfileUrl, TextInputEditText etTimezone, ImageView ivQrCode, TextView tvScanHint) {
        this.rootView = rootView;
        this.btnGenerate = btnGenerate;
        this.etChecksum = etChecksum;
        this.etDpcUrl = etDpcUrl;
        this.etLocale = etLocale;
        this.etProfileUrl = etProfileUrl;
        this.etTimezone = etTimezone;
        this.ivQrCode = ivQrCode;
        this.tvScanHint = tvScanHint;
    }

    @Override
    public ScrollView getRoot() { return rootView; }

    public static ActivityQrBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, the caller must supply a non-null parent. Inflation always
     * passes false, so the inflater returns the inflated root rather than parent. Attaching is
     * then done separately by addView.
     */
    public static ActivityQrBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(R.layout.activity_qr, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityQrBinding bind(android.view.View rootView) {
        // Each lookup overwrites id before searching. If a view is missing, id names it when
        // control leaves the nested checks.
        int id;
        id = R.id.btnGenerate;
        MaterialButton btnGenerate = ViewBindings.findChildViewById(rootView, id);
        if (btnGenerate != null) {
            id = R.id.etChecksum;
            TextInputEditText etChecksum = ViewBindings.findChildViewById(rootView, id);
            if (etChecksum != null) {
                id = R.id.etDpcUrl;
                TextInputEditText etDpcUrl = ViewBindings.findChildViewById(rootView, id);
                if (etDpcUrl != null) {
                    id = R.id.etLocale;
                    TextInputEditText etLocale = ViewBindings.findChildViewById(rootView, id);
                    if (etLocale != null) {
                        id = R.id.etProfileUrl;
                        TextInputEditText etProfileUrl = ViewBindings.findChildViewById(rootView, id);
                        if (etProfileUrl != null) {
                            id = R.id.etTimezone;
                            TextInputEditText etTimezone = ViewBindings.findChildViewById(rootView, id);
                            if (etTimezone != null) {
                                id = R.id.ivQrCode;
                                ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
                                if (ivQrCode != null) {
                                    id = R.id.tvScanHint;
                                    TextView tvScanHint = ViewBindings.findChildViewById(rootView, id);
                                    if (tvScanHint != null) {
                                        // All eight views were found. The constructor receives
                                        // them in the alphabetical order of their ids, which
                                        // differs from the field declaration order.
                                        return new ActivityQrBinding((ScrollView) rootView, btnGenerate, etChecksum, etDpcUrl, etLocale, etProfileUrl, etTimezone, ivQrCode, tvScanHint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into a readable name for the message. For example,
        // a layout lacking etLocale fails after btnGenerate, etChecksum and etDpcUrl were found,
        // and the message names etLocale.
        String miss = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + miss);
    }
}
