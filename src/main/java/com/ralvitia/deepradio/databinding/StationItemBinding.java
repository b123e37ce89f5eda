/*
 * Binds one station row layout: a LinearLayout root holding the station icon, the station name
 * text and a favorite ImageView. Both inflate methods build the row and pass its root to bind.
 * bind requires all three children by id, in the order favorite, icon, name, and throws
 * NullPointerException naming the first one missing.
 */
package com.ralvitia.deepradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvitia.deepradio.R;

public final class StationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final ImageView stationIcon;

  @NonNull
  public final TextView stationName;

  private StationItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView favoriteButton, @NonNull ImageView stationIcon,
      @NonNull TextView stationName) {
    this.rootView = rootView;
    this.favoriteButton = favoriteButton;
    this.stationIcon = stationIcon;
    this.stationName = stationName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given but attachToParent is false, the parent only supplies layout params for
    // the row root, and the row is not added to it.
    View root = inflater.inflate(R.layout.station_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StationItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the thrown message names the view that failed. If stationIcon
    // and stationName are both absent, it reports stationIcon.
    int id;
    missingId: {
      id = R.id.favoriteButton;
      ImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.stationIcon;
      ImageView stationIcon = ViewBindings.findChildViewById(rootView, id);
      if (stationIcon == null) {
        break missingId;
      }

      id = R.id.stationName;
      TextView stationName = ViewBindings.findChildViewById(rootView, id);
      if (stationName == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast throws ClassCastException if the
      // row root is not a LinearLayout.
      return new StationItemBinding((LinearLayout) rootView, favoriteButton, stationIcon,
          stationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a binding with a null field: a missing view ends it here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
