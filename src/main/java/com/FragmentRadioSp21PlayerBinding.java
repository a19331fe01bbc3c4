/*
 * View binding for the player layout. inflate creates the layout, adds it to the parent when
 * asked, and keeps the root together with its player controls view.
 */
package com;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.belrolia.radioSp21.audio.ui.PlayerControlsView;
import ru.belrolia.reader.R;

/**
 * Holds the views of the fragment_radio_sp21_player layout.
 */
public final class FragmentRadioSp21PlayerBinding {
  private final LinearLayout rootView;

  public final PlayerControlsView playerControls;

  private FragmentRadioSp21PlayerBinding(LinearLayout rootView, PlayerControlsView playerControls) {
    this.rootView = rootView;
    this.playerControls = playerControls;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentRadioSp21PlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attachToRoot false and added afterwards, so the returned view is
    // always the layout's own root, never the parent.
    View root = inflater.inflate(R.layout.fragment_radio_sp21_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A root that is not a LinearLayout throws ClassCastException here. A missing playerControls
    // id leaves the field null.
    return new FragmentRadioSp21PlayerBinding((LinearLayout) root,
        (PlayerControlsView) root.findViewById(R.id.playerControls));
  }
}
