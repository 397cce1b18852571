/*
 * Binds one chat message row, giving typed access to its root LinearLayout and its message
 * TextView. Only the text view is looked up by ID; the container field is the root itself, so
 * container and getRoot return the same object.
 */
package com.gallenor.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallenor.chat.R;

public final class ItemMessageBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Not found by ID; bind fills it with the cast root, so it is the same object as rootView.
     */
    public final LinearLayout container;
    public final TextView tvMsg;

    private ItemMessageBinding(final LinearLayout rootView, final LinearLayout container, final TextView tvMsg) {
        this.rootView = rootView;
        this.container = container;
        this.tvMsg = tvMsg;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemMessageBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemMessageBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.item_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemMessageBinding bind(final View rootView) {
        // Casting first means a root that is not a LinearLayout fails with ClassCastException
        // before the text lookup runs.
        final LinearLayout container = (LinearLayout) rootView;
        final int id = R.id.tvMsg;
        final TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
        // tvMsg is the only required child, so it is the only view this error can name.
        if (tvMsg == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ItemMessageBinding((LinearLayout) rootView, container, tvMsg);
    }
}
