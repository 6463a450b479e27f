/*
 * Declares the typed handle for the media playback layout: it exposes the inflated views as final
 * fields and holds the bindable PlaybackViewModel. Change tracking lives in a subclass that
 * implements setViewModel. Callers get an instance through inflate or bind. Each path resolves to
 * the layout resource fragment_media_playback and uses the default binding component from
 * DataBindingUtil when none is passed.
 */
package com.cydavo.car.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydavo.car.R;
import com.cydavo.car.audioVisualize.playback.viewmodel.PlaybackViewModel;
import com.cydavo.car.audioVisualize.utils.AudioLevelView;

public abstract class FragmentMediaPlaybackBinding extends ViewDataBinding {
  @NonNull
  public final AudioLevelView audioView;

  @NonNull
  public final CardView btnDelete;

  @NonNull
  public final TextView elapsedTime;

  @NonNull
  public final ImageView fabPlay;

  @NonNull
  public final ImageView imgDelete;

  /**
   * Set only through the subclass's setViewModel, and getViewModel returns it as is, so it stays
   * null until a model is assigned.
   */
  @Bindable
  protected PlaybackViewModel mViewModel;

  /**
   * The local field count tells the base class how many observables the subclass will register for
   * change listening; the view arguments are stored unchanged.
   */
  protected FragmentMediaPlaybackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AudioLevelView audioView, CardView btnDelete, TextView elapsedTime, ImageView fabPlay,
      ImageView imgDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioView = audioView;
    this.btnDelete = btnDelete;
    this.elapsedTime = elapsedTime;
    this.fabPlay = fabPlay;
    this.imgDelete = imgDelete;
  }

  /**
   * The subclass stores the model, marks it dirty, notifies listeners and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable PlaybackViewModel viewModel);

  @Nullable
  public PlaybackViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so both paths inflate the
    // same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root, and the layout id decides which
    // binding is built behind the cast type.
    return ViewDataBinding.<FragmentMediaPlaybackBinding>inflateInternal(inflater, R.layout.fragment_media_playback, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMediaPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediaPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view itself.
    return ViewDataBinding.<FragmentMediaPlaybackBinding>inflateInternal(inflater, R.layout.fragment_media_playback, null, false, component);
  }

  public static FragmentMediaPlaybackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMediaPlaybackBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast holds only if that view came from
    // fragment_media_playback.
    return (FragmentMediaPlaybackBinding)bind(component, view, R.layout.fragment_media_playback);
  }
}
