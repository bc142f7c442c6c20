/*
 * Inflates or wraps the main screen layout and resolves its four required children, three buttons
 * and one RecyclerView, a single time into final fields. Both inflate overloads end in bind. bind
 * looks up each id in a fixed order and either builds the binding or throws, naming the first id
 * it could not find. Callers take getRoot as the content view and reach the children through the
 * public fields, with no further lookups.
 */
package com.weldetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldetor.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnReport;

  @NonNull
  public final Button btnSettings;

  @NonNull
  public final Button btnStartTrip;

  @NonNull
  public final RecyclerView recyclerRecentTrips;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnReport,
      @NonNull Button btnSettings, @NonNull Button btnStartTrip,
      @NonNull RecyclerView recyclerRecentTrips) {
    this.rootView = rootView;
    this.btnReport = btnReport;
    this.btnSettings = btnSettings;
    this.btnStartTrip = btnStartTrip;
    this.recyclerRecentTrips = recyclerRecentTrips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no layout params from a parent and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params from
    // it while still returning the inflated root. Attaching happens separately just below, so bind
    // receives the root and not the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that view's id,
    // which skips the constructor. Success returns from inside the block, so the code after it
    // runs only when a lookup fails.
    missingId: {
      id = R.id.btnReport;
      Button btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      Button btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnStartTrip;
      Button btnStartTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrip == null) {
        break missingId;
      }

      id = R.id.recyclerRecentTrips;
      RecyclerView recyclerRecentTrips = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecentTrips == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null views.
      return new ActivityMainBinding((LinearLayout) rootView, btnReport, btnSettings, btnStartTrip,
          recyclerRecentTrips);
    }
    // If btnReport is found but btnSettings is not, id still holds R.id.btnSettings here. The
    // message is then the fixed prefix followed by the full resource name, which ends in
    // id/btnSettings.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
