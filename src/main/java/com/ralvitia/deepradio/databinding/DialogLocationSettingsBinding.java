/*
 * Wraps the location settings dialog layout, exposing its LinearLayout root and a title TextView.
 * bind requires only the title view. If the title is absent, bind throws NullPointerException
 * naming that id, and both inflate paths run the same check.
 */
package com.ralvitia.deepradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvitia.deepradio.R;

public final class DialogLocationSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  private DialogLocationSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the dialog layout without a parent, so the root gets no layout params from one and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind receives the layout root. Adding to parent happens
    // afterwards, and only when asked.
    View root = inflater.inflate(R.layout.dialog_location_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is named dialog_title, so the message on failure shows that name.
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new DialogLocationSettingsBinding((LinearLayout) rootView, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
