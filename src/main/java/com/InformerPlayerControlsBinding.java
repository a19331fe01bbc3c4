/*
 * Wraps the informer_player_controls layout and looks up its player buttons, time labels, radio
 * group view and seek bar once, so callers reach them through fields instead of repeated lookups.
 * inflate is the only way to create it: it inflates the layout, attaches it if asked, and builds
 * the binding on the root, which must be a LinearLayout.
 */
package com;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.belrolia.reader.R;

/**
 * Holds the views of the informer_player_controls layout.
 */
public final class InformerPlayerControlsBinding {
  private final LinearLayout rootView;

  public final ImageView informerPlayerButtonBack;

  public final ImageView informerPlayerButtonForward;

  public final ImageView informerPlayerButtonPlayPause;

  public final ImageView informerPlayerButtonShare;

  public final ImageView informerPlayerButtonSpeed;

  public final TextView informerPlayerControlsGroupCurrentTime;

  public final View informerPlayerControlsGroupRadio;

  public final TextView informerPlayerControlsGroupTotalTime;

  public final SeekBar informerPlayerControlsSeekBar;

  private InformerPlayerControlsBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // Each lookup gives null if the layout lacks that id; nothing here checks, so a missing view
    // only shows up when its field is used.
    informerPlayerButtonBack = rootView.findViewById(R.id.informerPlayerButtonBack);
    informerPlayerButtonForward = rootView.findViewById(R.id.informerPlayerButtonForward);
    informerPlayerButtonPlayPause = rootView.findViewById(R.id.informerPlayerButtonPlayPause);
    informerPlayerButtonShare = rootView.findViewById(R.id.informerPlayerButtonShare);
    informerPlayerButtonSpeed = rootView.findViewById(R.id.informerPlayerButtonSpeed);
    informerPlayerControlsGroupCurrentTime = rootView.findViewById(R.id.informerPlayerControlsGroupCurrentTime);
    informerPlayerControlsGroupRadio = rootView.findViewById(R.id.informerPlayerControlsGroupRadio);
    informerPlayerControlsGroupTotalTime = rootView.findViewById(R.id.informerPlayerControlsGroupTotalTime);
    informerPlayerControlsSeekBar = rootView.findViewById(R.id.informerPlayerControlsSeekBar);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static InformerPlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout's own root rather than
    // the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.informer_player_controls, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must not be null, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new InformerPlayerControlsBinding((LinearLayout) root);
  }
}
