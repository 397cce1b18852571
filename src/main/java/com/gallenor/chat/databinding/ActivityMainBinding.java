/*
 * Binds the chat screen's views to typed fields, so callers reach the connect, send and settings
 * buttons, the input box, the message list and the status text without repeated lookups. A caller
 * either inflates the layout through one of the inflate methods, which always end in bind, or
 * hands bind a root it already inflated. bind checks every required view before it builds the
 * instance, so no field of a returned object is null. The root is kept apart from the child fields
 * and is returned by getRoot.
 */
package com.gallenor.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallenor.chat.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * bind casts the passed view to LinearLayout only after all lookups succeed, so a root of
     * another type fails there with ClassCastException.
     */
    private final LinearLayout rootView;

    public final Button btnConnect;
    public final Button btnSend;
    public final Button btnSettings;
    public final EditText input;
    public final RecyclerView recycler;
    public final TextView tvStatus;

    private ActivityMainBinding(final LinearLayout rootView,
            final Button btnConnect, final Button btnSend, final Button btnSettings,
            final EditText input, final RecyclerView recycler, final TextView tvStatus) {
        this.rootView = rootView;
        this.btnConnect = btnConnect;
        this.btnSend = btnSend;
        this.btnSettings = btnSettings;
        this.input = input;
        this.recycler = recycler;
        this.tvStatus = tvStatus;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(final LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // Always inflates with attachToParent false so that bind receives the layout's own root,
        // while the parent still supplies layout params; if attaching is requested, parent must be
        // non-null or addView throws.
        final View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(final View rootView) {
        // id is reassigned before each lookup so that when one returns null it still holds that
        // view's ID for the error below; lookups stop at the first missing view.
        int id = R.id.btnConnect;
        final Button btnConnect = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnConnect != null) {
            id = R.id.btnSend;
            final Button btnSend = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnSend != null) {
                id = R.id.btnSettings;
                final Button btnSettings = (Button) ViewBindings.findChildViewById(rootView, id);
                if (btnSettings != null) {
                    id = R.id.input;
                    final EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (input != null) {
                        id = R.id.recycler;
                        final RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (recycler != null) {
                            id = R.id.tvStatus;
                            final TextView tvStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (tvStatus != null) {
                                return new ActivityMainBinding((LinearLayout) rootView,
                                        btnConnect, btnSend, btnSettings, input, recycler, tvStatus);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent; getResourceName gives a name such as
        // com.gallenor.chat:id/tvStatus when only the status text is missing.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
