/*
 * Binds the extended control screen's layout into one object whose fields give typed, non-null
 * access to its views. These cover the play/pause, favorites, lock and back buttons, the song,
 * artist and station texts, the HD label, the large station icon and the two panel frames. Both
 * inflate methods build the layout and pass its root to bind. bind looks each view up by id and
 * constructs the instance only when every lookup succeeds. If any view is absent, bind throws an
 * exception naming it. Every field is final, so a binding always refers to the same views.
 */
package com.ralvitia.deepradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvitia.deepradio.R;

public final class ActivityExtendedControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addToFavoritesButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FrameLayout bottomPanelFrame;

  @NonNull
  public final TextView extendedArtistName;

  /**
   * bind does not look this view up by id: it stores the root view here, so this field and getRoot
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout extendedControlPanel;

  @NonNull
  public final FloatingActionButton extendedPlayPauseButton;

  @NonNull
  public final TextView extendedSongName;

  @NonNull
  public final TextView extendedStationName;

  @NonNull
  public final TextView hdIndicator;

  @NonNull
  public final ImageView largeStationIcon;

  @NonNull
  public final FloatingActionButton lockControlButton;

  @NonNull
  public final TextView openBetaTest;

  @NonNull
  public final FrameLayout topPanelFrame;

  /**
   * Private, so instances come only from bind, which has already checked every view argument
   * against null.
   */
  private ActivityExtendedControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addToFavoritesButton, @NonNull ImageButton backButton,
      @NonNull FrameLayout bottomPanelFrame, @NonNull TextView extendedArtistName,
      @NonNull ConstraintLayout extendedControlPanel,
      @NonNull FloatingActionButton extendedPlayPauseButton, @NonNull TextView extendedSongName,
      @NonNull TextView extendedStationName, @NonNull TextView hdIndicator,
      @NonNull ImageView largeStationIcon, @NonNull FloatingActionButton lockControlButton,
      @NonNull TextView openBetaTest, @NonNull FrameLayout topPanelFrame) {
    this.rootView = rootView;
    this.addToFavoritesButton = addToFavoritesButton;
    this.backButton = backButton;
    this.bottomPanelFrame = bottomPanelFrame;
    this.extendedArtistName = extendedArtistName;
    this.extendedControlPanel = extendedControlPanel;
    this.extendedPlayPauseButton = extendedPlayPauseButton;
    this.extendedSongName = extendedSongName;
    this.extendedStationName = extendedStationName;
    this.hdIndicator = hdIndicator;
    this.largeStationIcon = largeStationIcon;
    this.lockControlButton = lockControlButton;
    this.openBetaTest = openBetaTest;
    this.topPanelFrame = topPanelFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, already cast to ConstraintLayout there.
    return rootView;
  }

  @NonNull
  public static ActivityExtendedControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not build layout params for the root element from a
    // parent, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExtendedControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, because LayoutInflater returns the
    // parent instead of the layout root when attach is true, and bind needs the layout root. If
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_extended_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExtendedControlBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after an early exit from the labeled block it
    // still names the view that was not found.
    int id;
    // Each failed lookup breaks out of this block. Lookups run in a fixed order, so only the first
    // missing view is reported: if both backButton and hdIndicator are absent, the message names
    // backButton.
    missingId: {
      id = R.id.addToFavoritesButton;
      FloatingActionButton addToFavoritesButton = ViewBindings.findChildViewById(rootView, id);
      if (addToFavoritesButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomPanelFrame;
      FrameLayout bottomPanelFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanelFrame == null) {
        break missingId;
      }

      id = R.id.extendedArtistName;
      TextView extendedArtistName = ViewBindings.findChildViewById(rootView, id);
      if (extendedArtistName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, which ends bind before
      // the remaining lookups.
      ConstraintLayout extendedControlPanel = (ConstraintLayout) rootView;

      id = R.id.extendedPlayPauseButton;
      FloatingActionButton extendedPlayPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (extendedPlayPauseButton == null) {
        break missingId;
      }

      id = R.id.extendedSongName;
      TextView extendedSongName = ViewBindings.findChildViewById(rootView, id);
      if (extendedSongName == null) {
        break missingId;
      }

      id = R.id.extendedStationName;
      TextView extendedStationName = ViewBindings.findChildViewById(rootView, id);
      if (extendedStationName == null) {
        break missingId;
      }

      id = R.id.hdIndicator;
      TextView hdIndicator = ViewBindings.findChildViewById(rootView, id);
      if (hdIndicator == null) {
        break missingId;
      }

      id = R.id.largeStationIcon;
      ImageView largeStationIcon = ViewBindings.findChildViewById(rootView, id);
      if (largeStationIcon == null) {
        break missingId;
      }

      id = R.id.lockControlButton;
      FloatingActionButton lockControlButton = ViewBindings.findChildViewById(rootView, id);
      if (lockControlButton == null) {
        break missingId;
      }

      id = R.id.openBetaTest;
      TextView openBetaTest = ViewBindings.findChildViewById(rootView, id);
      if (openBetaTest == null) {
        break missingId;
      }

      id = R.id.topPanelFrame;
      FrameLayout topPanelFrame = ViewBindings.findChildViewById(rootView, id);
      if (topPanelFrame == null) {
        break missingId;
      }

      // Reached only when all twelve id lookups returned non-null views.
      return new ActivityExtendedControlBinding((ConstraintLayout) rootView,
          addToFavoritesButton, backButton, bottomPanelFrame, extendedArtistName,
          extendedControlPanel, extendedPlayPauseButton, extendedSongName, extendedStationName,
          hdIndicator, largeStationIcon, lockControlButton, openBetaTest, topPanelFrame);
    }
    // getResourceName returns the full "package:type/entry" form of the id, which makes the
    // message point to one exact view.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws here instead of returning a partial binding, so a binding never holds a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
