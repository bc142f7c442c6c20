/*
 * Wraps one inflated trip row, a LinearLayout holding three TextViews for amount, meta and purpose
 * text, after resolving them by id. inflate creates the row and passes its root to bind. bind
 * checks the three ids in order and either returns a filled binding or throws on the first missing
 * one.
 */
package com.weldetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldetor.app.R;

public final class ItemTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tripAmount;

  @NonNull
  public final TextView tripMeta;

  @NonNull
  public final TextView tripPurpose;

  private ItemTripBinding(@NonNull LinearLayout rootView, @NonNull TextView tripAmount,
      @NonNull TextView tripMeta, @NonNull TextView tripPurpose) {
    this.rootView = rootView;
    this.tripAmount = tripAmount;
    this.tripMeta = tripMeta;
    this.tripPurpose = tripPurpose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row root gets no layout params from a container during inflation and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the row layout params from that parent while
    // still returning the row root for bind. attachToParent then decides whether it is added.
    View root = inflater.inflate(R.layout.item_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out with id set to the failing view. A full set of lookups returns
    // from inside, so nothing after the block runs on success.
    missingId: {
      id = R.id.tripAmount;
      TextView tripAmount = ViewBindings.findChildViewById(rootView, id);
      if (tripAmount == null) {
        break missingId;
      }

      id = R.id.tripMeta;
      TextView tripMeta = ViewBindings.findChildViewById(rootView, id);
      if (tripMeta == null) {
        break missingId;
      }

      id = R.id.tripPurpose;
      TextView tripPurpose = ViewBindings.findChildViewById(rootView, id);
      if (tripPurpose == null) {
        break missingId;
      }

      return new ItemTripBinding((LinearLayout) rootView, tripAmount, tripMeta, tripPurpose);
    }
    // With tripMeta missing, id holds R.id.tripMeta and the message names that resource.
    // tripPurpose is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
