/*
 * Wraps the parking history layout, whose root is a LinearLayout, and exposes its ad banner,
 * empty-state container, progress container and list as typed final fields. inflate builds the
 * view tree and passes it to bind. bind looks up each child by id in a fixed order. It either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package com.cydavo.car.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.cydavo.car.R;

public final class FragmentParkingHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final RecyclerView rView;

  private FragmentParkingHistoryBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull LinearLayout llEmpty, @NonNull LinearLayout progressBar,
      @NonNull RecyclerView rView) {
    this.rootView = rootView;
    this.adView = adView;
    this.llEmpty = llEmpty;
    this.progressBar = progressBar;
    this.rView = rView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent supplies only
    // layout params and the view is added separately. With attachToParent true and a null parent,
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_parking_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingHistoryBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error after the block can name the view that
    // failed.
    int id;
    // A break leaves the labeled block, skips the return and falls through to the exception; a
    // full match returns from inside it.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rView;
      RecyclerView rView = ViewBindings.findChildViewById(rootView, id);
      if (rView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentParkingHistoryBinding((LinearLayout) rootView, adView, llEmpty,
          progressBar, rView);
    }
    // getResourceName turns the numeric id into its package-qualified name. For example, if the
    // rView lookup fails, the message carries that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
