/*
 * Implements the media playback binding, which keeps the elapsed-time text and the play button
 * icon in step with a PlaybackViewModel. The model's secondsElapsed and isPlaying observables are
 * registered as local fields 0 and 1. Their change callbacks and setViewModel only OR bits into
 * mDirtyFlags and request a rebind. executeBindings then snapshots those bits and updates only the
 * views whose inputs changed. After construction, each read and write of mDirtyFlags sits inside
 * synchronized(this), so a rebind reads and clears the flags in one step while changes arrive.
 */
package com.cydavo.car.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cydavo.car.R;

public class FragmentMediaPlaybackBindingImpl extends FragmentMediaPlaybackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with ids but no binding expressions go to fixed slots 3 to 5 of the bindings
        // array. Slots 0 to 2 hold the root and the two expression-bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.audio_view, 3);
        sViewsWithIds.put(R.id.btnDelete, 4);
        sViewsWithIds.put(R.id.imgDelete, 5);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Bit flags: 0x1 means secondsElapsed changed, 0x2 isPlaying changed, 0x4 viewModel replaced
     * and 0x8 full invalidation. 0x10 and 0x20 mark the false and true branch of the icon choice.
     * Starting at -1 sets every bit until the constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1L;

    public FragmentMediaPlaybackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover the highest index used, 5, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentMediaPlaybackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields match the ids 0 and 1 passed to updateRegistration, and the casts
        // follow the slot numbers mapped above.
        super(bindingComponent, root, 2
                , (com.cydavo.car.audioVisualize.utils.AudioLevelView) bindings[3]
                , (androidx.cardview.widget.CardView) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[5]
        );
        // Clears the tags mapBindings used to find the expression-bound views.
        this.elapsedTime.setTag(null);
        this.fabPlay.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Marks the root as belonging to this binding, so a later lookup on the same view can
        // return it.
        setRootTag(root);
        // Forces a first full pass, so the views show model state, or defaults when no model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the 0x8 bit. Every mask in executeBindings (0xf, 0xd, 0xe) includes it, so
            // every view refreshes.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a change was recorded but executeBindings has not consumed it yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the only variable handled. Any other id leaves state untouched and returns
        // false, so callers can tell it was not applied.
        if (1 == variableId) {
            setViewModel((com.cydavo.car.audioVisualize.playback.viewmodel.PlaybackViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.cydavo.car.audioVisualize.playback.viewmodel.PlaybackViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps any bits already pending from observable changes.
            mDirtyFlags |= 4L;
        }
        // Notifies listeners of property id 1, the same id setVariable accepts, before scheduling
        // the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 and 1 are the slots registered in executeBindings for secondsElapsed and
        // isPlaying; other ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSecondsElapsed((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelIsPlaying((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSecondsElapsed(androidx.databinding.ObservableInt ViewModelSecondsElapsed, int fieldId) {
        // Only field id 0 marks the text dirty, and returning true tells the base class to
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsPlaying(androidx.databinding.ObservableBoolean ViewModelIsPlaying, int fieldId) {
        // Same rule as above, but it sets the bit that drives the play button icon.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copy, then clear under the lock. A change arriving during this pass sets fresh bits and
        // causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelSecondsElapsedInt0 = 0;
        boolean viewModelIsPlayingGet = false;
        java.lang.String viewModelSecondsElapsedIntUtilsFormatSecondsElapsedForChronometervie = null;
        com.cydavo.car.audioVisualize.playback.viewmodel.PlaybackViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable viewModelIsPlayingGetFabPlayAndroidXAppcompatContentResResDrawableIcMediaPauseViewModelIsPlayingGetFabPlayAndroidXAppcompatContentResResDrawableIcMediaPlay = null;
        androidx.databinding.ObservableInt viewModelSecondsElapsed = null;
        androidx.databinding.ObservableBoolean viewModelIsPlaying = null;

        // 0xf covers the four input bits, so all reads are skipped when nothing changed.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1, 0x4 and 0x8: a new seconds value, a new model or a full refresh. For
            // example, an isPlaying change alone gives 0x2, and 0x2 & 0xd is 0, so the text is
            // left alone.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.secondsElapsed
                        viewModelSecondsElapsed = viewModel.secondsElapsed;
                    }
                    // Called even when the observable is null, so a listener on a previous model's
                    // field is dropped and a new one is attached.
                    updateRegistration(0, viewModelSecondsElapsed);


                    // With no model or no observable the value stays 0, so the text shows the
                    // formatted value of 0.
                    if (viewModelSecondsElapsed != null) {
                        // read viewModel.secondsElapsed.get()
                        viewModelSecondsElapsedInt0 = viewModelSecondsElapsed.get();
                    }


                    // read com.cydavo.car.audioVisualize.utils.Utils.formatSecondsElapsedForChronometer(viewModel.secondsElapsed.get())
                    viewModelSecondsElapsedIntUtilsFormatSecondsElapsedForChronometervie = com.cydavo.car.audioVisualize.utils.Utils.formatSecondsElapsedForChronometer(viewModelSecondsElapsedInt0);
            }
            // 0xe is 0x2, 0x4 and 0x8, so only icon-related changes reach this block.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isPlaying
                        viewModelIsPlaying = viewModel.isPlaying;
                    }
                    updateRegistration(1, viewModelIsPlaying);


                    // A missing observable leaves false, which picks the play icon.
                    if (viewModelIsPlaying != null) {
                        // read viewModel.isPlaying.get()
                        viewModelIsPlayingGet = viewModelIsPlaying.get();
                    }
                // Records in the local copy which branch of the icon choice was taken. The icon
                // then resolves to ic_media_pause while playing, otherwise ic_media_play, through
                // AppCompatResources using fabPlay's context.
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelIsPlayingGet) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read viewModel.isPlaying.get() ? @drawable/ic_media_pause : @drawable/ic_media_play
                    viewModelIsPlayingGetFabPlayAndroidXAppcompatContentResResDrawableIcMediaPauseViewModelIsPlayingGetFabPlayAndroidXAppcompatContentResResDrawableIcMediaPlay = viewModelIsPlayingGet ? androidx.appcompat.content.res.AppCompatResources.getDrawable(fabPlay.getContext(), R.drawable.ic_media_pause) : androidx.appcompat.content.res.AppCompatResources.getDrawable(fabPlay.getContext(), R.drawable.ic_media_play);
            }
        }
        // Views are written only after all values are computed, under the same masks as the read
        // blocks.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elapsedTime, viewModelSecondsElapsedIntUtilsFormatSecondsElapsedForChronometervie);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.fabPlay, viewModelIsPlayingGetFabPlayAndroidXAppcompatContentResResDrawableIcMediaPauseViewModelIsPlayingGetFabPlayAndroidXAppcompatContentResResDrawableIcMediaPlay);
        }
    }

}
