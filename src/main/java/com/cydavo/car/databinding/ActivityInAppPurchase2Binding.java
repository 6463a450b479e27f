/*
 * Binds the in-app purchase layout's three buttons and its LinearLayout root. inflate always
 * inflates without attaching, adds the root to the parent itself when asked, and passes the
 * inflated root to bind. bind looks up each button by id and throws, naming the first button it
 * cannot find.
 */
package com.cydavo.car.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cydavo.car.R;

/**
 * View binding for activity_in_app_purchase_2; every listed view is required and the root must be
 * a LinearLayout.
 */
public final class ActivityInAppPurchase2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRemoveAddA;

  @NonNull
  public final Button btnRemoveAddAll;

  @NonNull
  public final Button btnRemoveAddB;

  private ActivityInAppPurchase2Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnRemoveAddA, @NonNull Button btnRemoveAddAll,
      @NonNull Button btnRemoveAddB) {
    this.rootView = rootView;
    this.btnRemoveAddA = btnRemoveAddA;
    this.btnRemoveAddAll = btnRemoveAddAll;
    this.btnRemoveAddB = btnRemoveAddB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInAppPurchase2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInAppPurchase2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // which is what bind needs, while the parent still supplies layout params. When attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_in_app_purchase_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInAppPurchase2Binding bind(@NonNull View rootView) {
    // id holds the last id looked up, so after a break it names the view that was not found. The
    // buttons are checked in the order A, All, B.
    int id;
    missingId: {
      id = R.id.btnRemoveAddA;
      Button btnRemoveAddA = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAddA == null) {
        break missingId;
      }

      id = R.id.btnRemoveAddAll;
      Button btnRemoveAddAll = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAddAll == null) {
        break missingId;
      }

      id = R.id.btnRemoveAddB;
      Button btnRemoveAddB = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAddB == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityInAppPurchase2Binding((LinearLayout) rootView, btnRemoveAddA,
          btnRemoveAddAll, btnRemoveAddB);
    }
    // getResourceName gives the id in package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
