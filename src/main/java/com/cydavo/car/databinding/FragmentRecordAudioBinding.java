/*
 * Gives typed access to the record-audio layout, a ConstraintLayout root with an icon, a
 * MaterialButton and three text views. inflate creates the view tree and always routes through
 * bind. bind resolves the children by id one after another and stops at the first absent one,
 * throwing with that id's resource name. A partially filled binding is never returned.
 */
package com.cydavo.car.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.cydavo.car.R;

/**
 * Instances come only from bind through the private constructor, so every field is non-null once
 * construction succeeds.
 */
public final class FragmentRecordAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final MaterialButton imgRecord;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so that only bind creates instances, after every view has been checked.
   */
  private FragmentRecordAudioBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgIcon,
      @NonNull MaterialButton imgRecord, @NonNull TextView textView2,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.imgRecord = imgRecord;
    this.textView2 = textView2;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params, and attaching is done by addView below.
    // Passing true with a null parent therefore throws.
    View root = inflater.inflate(R.layout.fragment_record_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordAudioBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order sets which id is reported when several views are missing: imgIcon is
    // checked first and tvTitle last.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.imgRecord;
      MaterialButton imgRecord = ViewBindings.findChildViewById(rootView, id);
      if (imgRecord == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentRecordAudioBinding((ConstraintLayout) rootView, imgIcon, imgRecord,
          textView2, tvDescription, tvTitle);
    }
    // Reached only through a break, while id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
