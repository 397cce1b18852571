/*
 * Binds the settings screen's fourteen views to typed fields: six buttons, three text fields, two
 * toggles and three info texts. The inflate methods create the layout and pass its root to bind.
 * bind finds each child by ID in a fixed nested order and builds the instance only when all are
 * present; otherwise it throws naming the first absent view. Callers then read and write the
 * widgets through the public final fields, and getRoot returns the ScrollView to set as the
 * screen's content.
 */
package com.gallenor.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallenor.chat.R;

public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * Held apart from the public child fields and exposed only through getRoot; bind casts the
     * view it is given to ScrollView.
     */
    private final ScrollView rootView;

    public final Button btnBack;
    public final Button btnClear;
    public final Button btnClearMem;
    public final Button btnManageMem;
    public final Button btnSave;
    public final Button btnTest;
    public final EditText etKey;
    public final EditText etLogUrl;
    public final EditText etUrl;
    /**
     * Both toggles are typed as SwitchCompat; if a view with one of these IDs is a different
     * widget, the cast in bind throws ClassCastException instead of the NullPointerException used
     * for absent views.
     */
    public final SwitchCompat swMemory;
    public final SwitchCompat swPlus;
    public final TextView tvHistoryInfo;
    public final TextView tvMemInfo;
    public final TextView tvTestResult;

    /**
     * Parameter order must match the argument order at the return in bind; many parameters share a
     * type, so swapping two Buttons or two EditTexts still compiles but binds the wrong widget to
     * a field.
     */
    private ActivitySettingsBinding(final ScrollView rootView,
            final Button btnBack, final Button btnClear, final Button btnClearMem,
            final Button btnManageMem, final Button btnSave, final Button btnTest,
            final EditText etKey, final EditText etLogUrl, final EditText etUrl,
            final SwitchCompat swMemory, final SwitchCompat swPlus,
            final TextView tvHistoryInfo, final TextView tvMemInfo, final TextView tvTestResult) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnClear = btnClear;
        this.btnClearMem = btnClearMem;
        this.btnManageMem = btnManageMem;
        this.btnSave = btnSave;
        this.btnTest = btnTest;
        this.etKey = etKey;
        this.etLogUrl = etLogUrl;
        this.etUrl = etUrl;
        this.swMemory = swMemory;
        this.swPlus = swPlus;
        this.tvHistoryInfo = tvHistoryInfo;
        this.tvMemInfo = tvMemInfo;
        this.tvTestResult = tvTestResult;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivitySettingsBinding inflate(final LayoutInflater inflater) {
        // Produces a detached root with no parent layout params.
        return inflate(inflater, null, false);
    }

    public static ActivitySettingsBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // Inflation never attaches, so the returned root is the layout's own top view; with
        // attachToParent true, parent must be non-null or addView throws.
        final View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySettingsBinding bind(final View rootView) {
        // id always holds the ID of the lookup in progress, so the exception after the nesting
        // names the view that failed; lookups run in the order shown and stop at the first null,
        // e.g. with both etUrl and tvMemInfo missing only etUrl is reported.
        int id = R.id.btnBack;
        final Button btnBack = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.btnClear;
            final Button btnClear = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnClear != null) {
                id = R.id.btnClearMem;
                final Button btnClearMem = (Button) ViewBindings.findChildViewById(rootView, id);
                if (btnClearMem != null) {
                    id = R.id.btnManageMem;
                    final Button btnManageMem = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (btnManageMem != null) {
                        id = R.id.btnSave;
                        final Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
                        if (btnSave != null) {
                            id = R.id.btnTest;
                            final Button btnTest = (Button) ViewBindings.findChildViewById(rootView, id);
                            if (btnTest != null) {
                                id = R.id.etKey;
                                final EditText etKey = (EditText) ViewBindings.findChildViewById(rootView, id);
                                if (etKey != null) {
                                    id = R.id.etLogUrl;
                                    final EditText etLogUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
                                    if (etLogUrl != null) {
                                        id = R.id.etUrl;
                                        final EditText etUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
                                        if (etUrl != null) {
                                            id = R.id.swMemory;
                                            final SwitchCompat swMemory = (SwitchCompat) ViewBindings
                                                    .findChildViewById(rootView, id);
                                            if (swMemory != null) {
                                                id = R.id.swPlus;
                                                final SwitchCompat swPlus = (SwitchCompat) ViewBindings
                                                        .findChildViewById(rootView, id);
                                                if (swPlus != null) {
                                                    id = R.id.tvHistoryInfo;
                                                    final TextView tvHistoryInfo = (TextView) ViewBindings
                                                            .findChildViewById(rootView, id);
                                                    if (tvHistoryInfo != null) {
                                                        id = R.id.tvMemInfo;
                                                        final TextView tvMemInfo = (TextView) ViewBindings
                                                                .findChildViewById(rootView, id);
                                                        if (tvMemInfo != null) {
                                                            id = R.id.tvTestResult;
                                                            final TextView tvTestResult = (TextView) ViewBindings
                                                                    .findChildViewById(rootView, id);
                                                            if (tvTestResult != null) {
                                                                // Reached only when all fourteen lookups returned
                                                                // non-null, and the root cast to ScrollView happens
                                                                // here, last; adding a view means adding a field, a
                                                                // constructor parameter, a nested lookup and an
                                                                // argument here, all in matching order.
                                                                return new ActivitySettingsBinding((ScrollView) rootView,
                                                                        btnBack, btnClear, btnClearMem, btnManageMem,
                                                                        btnSave, btnTest, etKey, etLogUrl, etUrl,
                                                                        swMemory, swPlus, tvHistoryInfo, tvMemInfo,
                                                                        tvTestResult);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The failure is signalled as NullPointerException carrying the resource name, not as a
        // checked exception, so callers need no throws clause.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
