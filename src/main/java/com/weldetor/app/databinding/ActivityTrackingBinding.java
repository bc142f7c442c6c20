/*
 * Connects the tracking layout's LinearLayout root to one stop button and two TextViews. inflate
 * builds the hierarchy and bind resolves the three ids in sequence. Every field is final and
 * assigned only after all lookups pass, and a missing view ends in a NullPointerException that
 * names its id.
 */
package com.weldetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldetor.app.R;

public final class ActivityTrackingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtStationary;

  private ActivityTrackingBinding(@NonNull LinearLayout rootView, @NonNull Button btnStop,
      @NonNull TextView txtDistance, @NonNull TextView txtStationary) {
    this.rootView = rootView;
    this.btnStop = btnStop;
    this.txtDistance = txtDistance;
    this.txtStationary = txtStationary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is false so the inflated root is returned. When attachToParent is set it
    // is added to the parent afterwards, and the parent also provides its layout params during
    // inflation.
    View root = inflater.inflate(R.layout.activity_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrackingBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Breaking out of this block is the only way to reach the throw below. Completing all three
    // lookups returns from inside it.
    missingId: {
      id = R.id.btnStop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.txtDistance;
      TextView txtDistance = ViewBindings.findChildViewById(rootView, id);
      if (txtDistance == null) {
        break missingId;
      }

      id = R.id.txtStationary;
      TextView txtStationary = ViewBindings.findChildViewById(rootView, id);
      if (txtStationary == null) {
        break missingId;
      }

      return new ActivityTrackingBinding((LinearLayout) rootView, btnStop, txtDistance,
          txtStationary);
    }
    // If btnStop and txtDistance resolve but txtStationary does not, id holds R.id.txtStationary.
    // Its resource name, ending in id/txtStationary, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
