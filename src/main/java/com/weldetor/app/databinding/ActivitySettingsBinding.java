/*
 * Holds the settings form, a ScrollView root with two buttons, eight EditText fields and one
 * SwitchMaterial, after resolving each of them from the settings layout. inflate creates the
 * hierarchy and hands its root to bind. bind checks the eleven ids one after another and throws on
 * the first gap. Because construction happens only after every lookup succeeds, a caller never
 * receives a partly filled binding.
 */
package com.weldetor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.weldetor.app.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSaveSettings;

  @NonNull
  public final Button btnSyncNow;

  @NonNull
  public final EditText inputDept;

  @NonNull
  public final EditText inputEmpId;

  @NonNull
  public final EditText inputName;

  @NonNull
  public final EditText inputRateBike;

  @NonNull
  public final EditText inputRateCar;

  @NonNull
  public final EditText inputRateScooter;

  @NonNull
  public final EditText inputSyncKey;

  @NonNull
  public final EditText inputSyncUrl;

  @NonNull
  public final SwitchMaterial switchSyncEnabled;

  /**
   * Eight parameters share the EditText type, so a swapped argument in bind would compile and
   * quietly put the wrong field behind a name. The order here and in the call in bind has to stay
   * matched.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull Button btnSaveSettings,
      @NonNull Button btnSyncNow, @NonNull EditText inputDept, @NonNull EditText inputEmpId,
      @NonNull EditText inputName, @NonNull EditText inputRateBike, @NonNull EditText inputRateCar,
      @NonNull EditText inputRateScooter, @NonNull EditText inputSyncKey,
      @NonNull EditText inputSyncUrl, @NonNull SwitchMaterial switchSyncEnabled) {
    this.rootView = rootView;
    this.btnSaveSettings = btnSaveSettings;
    this.btnSyncNow = btnSyncNow;
    this.inputDept = inputDept;
    this.inputEmpId = inputEmpId;
    this.inputName = inputName;
    this.inputRateBike = inputRateBike;
    this.inputRateCar = inputRateCar;
    this.inputRateScooter = inputRateScooter;
    this.inputSyncKey = inputSyncKey;
    this.inputSyncUrl = inputSyncUrl;
    this.switchSyncEnabled = switchSyncEnabled;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root even when a parent is given. The parent
    // is still used to derive layout params, and the view is added to it only when attachToParent
    // asks for it.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // The labeled block lets each of the eleven lookups leave on its own break while id records
    // which one failed. The shared tail below then builds the error from that one variable.
    missingId: {
      id = R.id.btnSaveSettings;
      Button btnSaveSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSettings == null) {
        break missingId;
      }

      id = R.id.btnSyncNow;
      Button btnSyncNow = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncNow == null) {
        break missingId;
      }

      id = R.id.inputDept;
      EditText inputDept = ViewBindings.findChildViewById(rootView, id);
      if (inputDept == null) {
        break missingId;
      }

      id = R.id.inputEmpId;
      EditText inputEmpId = ViewBindings.findChildViewById(rootView, id);
      if (inputEmpId == null) {
        break missingId;
      }

      id = R.id.inputName;
      EditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputRateBike;
      EditText inputRateBike = ViewBindings.findChildViewById(rootView, id);
      if (inputRateBike == null) {
        break missingId;
      }

      id = R.id.inputRateCar;
      EditText inputRateCar = ViewBindings.findChildViewById(rootView, id);
      if (inputRateCar == null) {
        break missingId;
      }

      id = R.id.inputRateScooter;
      EditText inputRateScooter = ViewBindings.findChildViewById(rootView, id);
      if (inputRateScooter == null) {
        break missingId;
      }

      id = R.id.inputSyncKey;
      EditText inputSyncKey = ViewBindings.findChildViewById(rootView, id);
      if (inputSyncKey == null) {
        break missingId;
      }

      id = R.id.inputSyncUrl;
      EditText inputSyncUrl = ViewBindings.findChildViewById(rootView, id);
      if (inputSyncUrl == null) {
        break missingId;
      }

      id = R.id.switchSyncEnabled;
      // findChildViewById is generic, so the returned view is cast to SwitchMaterial on
      // assignment. A view with this id but of another class throws ClassCastException here rather
      // than breaking to the missing-id path.
      SwitchMaterial switchSyncEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchSyncEnabled == null) {
        break missingId;
      }

      // Runs only when all eleven views were found. Arguments follow the constructor's parameter
      // order exactly, including the eight same-typed EditTexts.
      return new ActivitySettingsBinding((ScrollView) rootView, btnSaveSettings, btnSyncNow,
          inputDept, inputEmpId, inputName, inputRateBike, inputRateCar, inputRateScooter,
          inputSyncKey, inputSyncUrl, switchSyncEnabled);
    }
    // For example, if everything up to inputSyncKey resolves but inputSyncUrl is absent, id equals
    // R.id.inputSyncUrl. The thrown message then names that resource and no later ones, even if
    // they are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
