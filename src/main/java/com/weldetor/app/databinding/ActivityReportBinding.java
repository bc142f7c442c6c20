/*
 * Binds the report layout, whose root is a LinearLayout, to its export button, trip RecyclerView
 * and summary TextView. Both inflate paths pass the inflated root to bind, which resolves the
 * three ids in order. bind returns a binding only when every id is present and throws otherwise,
 * so a held binding has all fields non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldetor.app.R;

public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnExportCsv;

  @NonNull
  public final RecyclerView recyclerTrips;

  @NonNull
  public final TextView txtSummary;

  private ActivityReportBinding(@NonNull LinearLayout rootView, @NonNull Button btnExportCsv,
      @NonNull RecyclerView recyclerTrips, @NonNull TextView txtSummary) {
    this.rootView = rootView;
    this.btnExportCsv = btnExportCsv;
    this.recyclerTrips = recyclerTrips;
    this.txtSummary = txtSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding the view is left to the attachToParent check
    // so that inflate returns the layout's own root rather than the container.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first absent id, so when several views are missing only the first in
    // this order (btnExportCsv, recyclerTrips, txtSummary) is reported.
    missingId: {
      id = R.id.btnExportCsv;
      Button btnExportCsv = ViewBindings.findChildViewById(rootView, id);
      if (btnExportCsv == null) {
        break missingId;
      }

      id = R.id.recyclerTrips;
      RecyclerView recyclerTrips = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTrips == null) {
        break missingId;
      }

      id = R.id.txtSummary;
      TextView txtSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtSummary == null) {
        break missingId;
      }

      // The cast to LinearLayout requires the layout's root to be that type. Any other root throws
      // ClassCastException instead of the missing-view error.
      return new ActivityReportBinding((LinearLayout) rootView, btnExportCsv, recyclerTrips,
          txtSummary);
    }
    // If only txtSummary is absent, id was last set to R.id.txtSummary. getResourceName turns it
    // into the package:type/entry form that ends the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
