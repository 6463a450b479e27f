/*
 * Declares the typed handle for the record screen layout, exposing its inflated views as final
 * fields and holding a bindable RecordViewModel. A subclass supplies setViewModel and the rebind
 * logic; this class only stores what that subclass passes in. Every inflate and bind path resolves
 * to the layout fragment_record. When no component is passed, each uses the default binding
 * component from DataBindingUtil.
 */
package com.cydavo.car.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydavo.car.R;
import com.cydavo.car.audioVisualize.record.viewmodel.RecordViewModel;
import com.cydavo.car.audioVisualize.utils.AudioLevelView;

/**
 * Has the same shape and entry points as the media playback binding, but differs in layout id,
 * view set and model type.
 */
public abstract class FragmentRecordBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor. The non-null promise depends on the
   * subclass passing real views.
   */
  @NonNull
  public final AudioLevelView audioView;

  @NonNull
  public final CardView bottomBar;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnPhoto;

  @NonNull
  public final LinearLayout btnPlay;

  @NonNull
  public final ImageView btnRecord;

  @NonNull
  public final LinearLayout btnSave;

  @NonNull
  public final LinearLayout btnSaveLocation;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final LinearLayout btnTakeNote;

  @NonNull
  public final CardView cardTakePhoto;

  @NonNull
  public final TextView elapsedTime;

  @NonNull
  public final LinearLayout fragmentRecord;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgLocation;

  @NonNull
  public final ImageView imgNote;

  @NonNull
  public final ImageView imgPhoto;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final TextView recordingStatusText;

  @NonNull
  public final TextView timeRemaining;

  @NonNull
  public final TextView tvLabelRemain;

  @NonNull
  public final TextView tvLength;

  @NonNull
  public final TextView tvRecordLength;

  @NonNull
  public final TextView tvTimeStamp;

  /**
   * Stays null until setViewModel runs, and getViewModel returns this field directly.
   */
  @Bindable
  protected RecordViewModel mViewModel;

  /**
   * Parameters follow the alphabetical order of the field names, and a subclass must pass views in
   * exactly that order. Swapping two of the same type, such as the LinearLayout buttons, would
   * compile but wire the wrong views.
   */
  protected FragmentRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AudioLevelView audioView, CardView bottomBar, LinearLayout btnDelete, LinearLayout btnPhoto,
      LinearLayout btnPlay, ImageView btnRecord, LinearLayout btnSave,
      LinearLayout btnSaveLocation, LinearLayout btnShare, LinearLayout btnTakeNote,
      CardView cardTakePhoto, TextView elapsedTime, LinearLayout fragmentRecord,
      ImageView imgIcon, ImageView imgLocation, ImageView imgNote, ImageView imgPhoto,
      ImageView imgPlay, TextView recordingStatusText, TextView timeRemaining,
      TextView tvLabelRemain, TextView tvLength, TextView tvRecordLength, TextView tvTimeStamp) {
    // The local field count goes straight to the base class, which sizes its listener slots from
    // it.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioView = audioView;
    this.bottomBar = bottomBar;
    this.btnDelete = btnDelete;
    this.btnPhoto = btnPhoto;
    this.btnPlay = btnPlay;
    this.btnRecord = btnRecord;
    this.btnSave = btnSave;
    this.btnSaveLocation = btnSaveLocation;
    this.btnShare = btnShare;
    this.btnTakeNote = btnTakeNote;
    this.cardTakePhoto = cardTakePhoto;
    this.elapsedTime = elapsedTime;
    this.fragmentRecord = fragmentRecord;
    this.imgIcon = imgIcon;
    this.imgLocation = imgLocation;
    this.imgNote = imgNote;
    this.imgPhoto = imgPhoto;
    this.imgPlay = imgPlay;
    this.recordingStatusText = recordingStatusText;
    this.timeRemaining = timeRemaining;
    this.tvLabelRemain = tvLabelRemain;
    this.tvLength = tvLength;
    this.tvRecordLength = tvRecordLength;
    this.tvTimeStamp = tvTimeStamp;
  }

  /**
   * Abstract because the subclass owns the dirty flags and the rebind scheduling that a new model
   * must trigger.
   */
  public abstract void setViewModel(@Nullable RecordViewModel viewModel);

  @Nullable
  public RecordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience form that fills in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the return type, and the layout id decides which binding is built.
    return ViewDataBinding.<FragmentRecordBinding>inflateInternal(inflater, R.layout.fragment_record, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component; the result has no parent attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view itself.
    return ViewDataBinding.<FragmentRecordBinding>inflateInternal(inflater, R.layout.fragment_record, null, false, component);
  }

  public static FragmentRecordBinding bind(@NonNull View view) {
    // Meant for a view already inflated from fragment_record.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view was inflated from another layout.
    return (FragmentRecordBinding)bind(component, view, R.layout.fragment_record);
  }
}
