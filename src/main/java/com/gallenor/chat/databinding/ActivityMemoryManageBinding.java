/*
 * Binds the memory-management screen's views to typed fields held by one object: add, back and
 * delete buttons, the delete-index and new-content fields, and the memory list and message text.
 * inflate builds the layout and passes its root to bind. bind looks up the seven views in a fixed
 * order and throws on the first one that is absent, so every field of a returned instance is set.
 * getRoot hands back the ScrollView so a screen can install it as its content.
 */
package com.gallenor.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallenor.chat.R;

public final class ActivityMemoryManageBinding implements ViewBinding {
    /**
     * The cast to ScrollView in bind runs only after every child lookup succeeds, so a wrong root
     * type surfaces as ClassCastException rather than as a missing-view error.
     */
    private final ScrollView rootView;

    public final Button btnAdd;
    public final Button btnBack;
    public final Button btnDel;
    public final EditText etDelIndex;
    public final EditText etNewContent;
    public final TextView tvMemList;
    public final TextView tvMsg;

    private ActivityMemoryManageBinding(final ScrollView rootView,
            final Button btnAdd, final Button btnBack, final Button btnDel,
            final EditText etDelIndex, final EditText etNewContent, final TextView tvMemList, final TextView tvMsg) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnBack = btnBack;
        this.btnDel = btnDel;
        this.etDelIndex = etDelIndex;
        this.etNewContent = etNewContent;
        this.tvMemList = tvMemList;
        this.tvMsg = tvMsg;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityMemoryManageBinding inflate(final LayoutInflater inflater) {
        // Leaves the root detached and without layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static ActivityMemoryManageBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // attachToParent is false here on purpose; the optional addView below does the attaching,
        // so bind always gets the inflated root itself.
        final View root = inflater.inflate(R.layout.activity_memory_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMemoryManageBinding bind(final View rootView) {
        // The lookup order fixes which ID the error names: if both etDelIndex and tvMsg were
        // missing, lookups stop at etDelIndex and only that name is reported.
        int id = R.id.btnAdd;
        final Button btnAdd = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnAdd != null) {
            id = R.id.btnBack;
            final Button btnBack = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnBack != null) {
                id = R.id.btnDel;
                final Button btnDel = (Button) ViewBindings.findChildViewById(rootView, id);
                if (btnDel != null) {
                    id = R.id.etDelIndex;
                    final EditText etDelIndex = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (etDelIndex != null) {
                        id = R.id.etNewContent;
                        final EditText etNewContent = (EditText) ViewBindings.findChildViewById(rootView, id);
                        if (etNewContent != null) {
                            id = R.id.tvMemList;
                            final TextView tvMemList = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (tvMemList != null) {
                                id = R.id.tvMsg;
                                final TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvMsg != null) {
                                    return new ActivityMemoryManageBinding((ScrollView) rootView,
                                            btnAdd, btnBack, btnDel, etDelIndex, etNewContent, tvMemList, tvMsg);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID still held in id into its resource name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
