/*
 * Holds typed references to the add-station dialog's category spinner and its station name and
 * station URL text fields, plus the LinearLayout root. Both inflate methods build the layout and
 * pass its root to bind. bind finds the three views by id in a fixed order and throws
 * NullPointerException naming the first one that is absent.
 */
package com.ralvitia.deepradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvitia.deepradio.R;

public final class DialogAddStationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner categorySpinner;

  @NonNull
  public final EditText stationNameEditText;

  @NonNull
  public final EditText stationUrlEditText;

  private DialogAddStationBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner categorySpinner, @NonNull EditText stationNameEditText,
      @NonNull EditText stationUrlEditText) {
    this.rootView = rootView;
    this.categorySpinner = categorySpinner;
    this.stationNameEditText = stationNameEditText;
    this.stationUrlEditText = stationUrlEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view, so bind gets the layout root and not the
    // parent. A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_add_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddStationBinding bind(@NonNull View rootView) {
    // Keeps the id of the latest lookup so the error after the block names the view that failed.
    int id;
    missingId: {
      id = R.id.categorySpinner;
      Spinner categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.stationNameEditText;
      EditText stationNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (stationNameEditText == null) {
        break missingId;
      }

      id = R.id.stationUrlEditText;
      EditText stationUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (stationUrlEditText == null) {
        break missingId;
      }

      // Only reached when the spinner and both text fields exist. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new DialogAddStationBinding((LinearLayout) rootView, categorySpinner,
          stationNameEditText, stationUrlEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with the resource name means a layout missing one field is reported when the dialog
    // is built, not when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
