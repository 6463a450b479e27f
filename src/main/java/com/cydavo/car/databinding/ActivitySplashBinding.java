/*
 * Binds the splash layout's views to typed fields: a continue button, two Group views and the
 * privacy and terms text views. inflate creates the tree from activity_splash and passes it to
 * bind. bind looks each id up in turn and builds the binding only when all five are found. A
 * missing view aborts with a NullPointerException that names its id.
 */
package com.cydavo.car.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cydavo.car.R;

/**
 * View binding for activity_splash; every listed view is required and the root must be a
 * ConstraintLayout.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Group groupContinue;

  @NonNull
  public final Group groupSplash;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTerms;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnContinue,
      @NonNull Group groupContinue, @NonNull Group groupSplash, @NonNull TextView tvPrivacy,
      @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.groupContinue = groupContinue;
    this.groupSplash = groupSplash;
    this.tvPrivacy = tvPrivacy;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params from it; the view is attached
    // separately, by addView, and only when the caller asks.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and the first null breaks out with id set to that view's id. For
    // example, a layout lacking both tvPrivacy and tvTerms reports tvPrivacy.
    missingId: {
      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.groupContinue;
      Group groupContinue = ViewBindings.findChildViewById(rootView, id);
      if (groupContinue == null) {
        break missingId;
      }

      id = R.id.groupSplash;
      Group groupSplash = ViewBindings.findChildViewById(rootView, id);
      if (groupSplash == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // All five views exist at this point; the cast throws ClassCastException if the layout root
      // is not a ConstraintLayout.
      return new ActivitySplashBinding((ConstraintLayout) rootView, btnContinue, groupContinue,
          groupSplash, tvPrivacy, tvTerms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
