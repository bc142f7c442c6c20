/*
 * Binds the purpose dialog layout to two buttons, a ChipGroup, two TextInputEditText fields and a
 * TextInputLayout, all under a LinearLayout root. inflate produces the view tree and passes its
 * root to bind, which resolves the six ids in a fixed order. A binding is built only when each
 * lookup succeeds. Otherwise the first absent id is named in a NullPointerException.
 */
package com.weldetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weldetor.app.R;

public final class DialogPurposeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMic;

  @NonNull
  public final Button btnSaveTrip;

  @NonNull
  public final ChipGroup chipGroupPurposes;

  @NonNull
  public final TextInputEditText inputClient;

  @NonNull
  public final TextInputEditText inputPurpose;

  /**
   * Looked up by its own id, independently of inputPurpose, so both ids must exist in the layout
   * even though they are separate fields here.
   */
  @NonNull
  public final TextInputLayout purposeLayout;

  private DialogPurposeBinding(@NonNull LinearLayout rootView, @NonNull Button btnMic,
      @NonNull Button btnSaveTrip, @NonNull ChipGroup chipGroupPurposes,
      @NonNull TextInputEditText inputClient, @NonNull TextInputEditText inputPurpose,
      @NonNull TextInputLayout purposeLayout) {
    this.rootView = rootView;
    this.btnMic = btnMic;
    this.btnSaveTrip = btnSaveTrip;
    this.chipGroupPurposes = chipGroupPurposes;
    this.inputClient = inputClient;
    this.inputPurpose = inputPurpose;
    this.purposeLayout = purposeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout root as the return value. The parent, when
    // present, contributes layout params, and the addView below performs the actual attachment.
    View root = inflater.inflate(R.layout.dialog_purpose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurposeBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // id is reassigned before each lookup, so when a break leaves this block it names exactly the
    // view that came back null.
    missingId: {
      id = R.id.btnMic;
      Button btnMic = ViewBindings.findChildViewById(rootView, id);
      if (btnMic == null) {
        break missingId;
      }

      id = R.id.btnSaveTrip;
      Button btnSaveTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveTrip == null) {
        break missingId;
      }

      id = R.id.chipGroupPurposes;
      // The Material types here are checked by the cast on assignment from the generic lookup. A
      // view with this id of another class throws ClassCastException instead of taking the
      // missing-id path.
      ChipGroup chipGroupPurposes = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupPurposes == null) {
        break missingId;
      }

      id = R.id.inputClient;
      TextInputEditText inputClient = ViewBindings.findChildViewById(rootView, id);
      if (inputClient == null) {
        break missingId;
      }

      id = R.id.inputPurpose;
      TextInputEditText inputPurpose = ViewBindings.findChildViewById(rootView, id);
      if (inputPurpose == null) {
        break missingId;
      }

      id = R.id.purposeLayout;
      TextInputLayout purposeLayout = ViewBindings.findChildViewById(rootView, id);
      if (purposeLayout == null) {
        break missingId;
      }

      // Only reached when all six views were found. The root must be a LinearLayout for this cast
      // to succeed.
      return new DialogPurposeBinding((LinearLayout) rootView, btnMic, btnSaveTrip,
          chipGroupPurposes, inputClient, inputPurpose, purposeLayout);
    }
    // If chipGroupPurposes is absent while both buttons resolve, id equals R.id.chipGroupPurposes.
    // The message ends with that id's full resource name, and the later lookups are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
