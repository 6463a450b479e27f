/*
 * Data binding for the record screen that keeps three views in step with a RecordViewModel: the
 * elapsed-time text, the record button icon and the status text. The views come from mapBindings
 * as a 25-slot array, which the constructor hands to the generated superclass. setViewModel,
 * invalidateAll and onFieldChange set dirty bits and request a rebind; onFieldChange does so when
 * secondsElapsed or isRecording reports a change. executeBindings then takes and clears those bits
 * under the lock, reads the model, re-registers both observables and writes only the views whose
 * mask the bits hit.
 */
package com.cydavo.car.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cydavo.car.R;

public class FragmentRecordBindingImpl extends FragmentRecordBinding {

    /**
     * The layout includes no other layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 0 to 3 are the root and the tagged views bound by expression (elapsedTime,
        // btnRecord, recordingStatusText); 4 to 24 are plain id lookups.
        sViewsWithIds = new SparseIntArray();
        // mapBindings stores the view with this id at slot 4, and the constructor casts slot 4 to
        // LinearLayout for the superclass. Every entry pairs an id with the slot the constructor
        // reads.
        sViewsWithIds.put(R.id.fragment_record, 4);
        sViewsWithIds.put(R.id.tvTimeStamp, 5);
        sViewsWithIds.put(R.id.audio_view, 6);
        sViewsWithIds.put(R.id.tvLabelRemain, 7);
        sViewsWithIds.put(R.id.time_remaining, 8);
        sViewsWithIds.put(R.id.tvLength, 9);
        sViewsWithIds.put(R.id.tvRecordLength, 10);
        sViewsWithIds.put(R.id.cardTakePhoto, 11);
        sViewsWithIds.put(R.id.btnSaveLocation, 12);
        sViewsWithIds.put(R.id.imgLocation, 13);
        sViewsWithIds.put(R.id.btnPhoto, 14);
        sViewsWithIds.put(R.id.imgPhoto, 15);
        sViewsWithIds.put(R.id.btnTakeNote, 16);
        sViewsWithIds.put(R.id.imgNote, 17);
        sViewsWithIds.put(R.id.bottom_bar, 18);
        sViewsWithIds.put(R.id.btnPlay, 19);
        sViewsWithIds.put(R.id.imgPlay, 20);
        sViewsWithIds.put(R.id.btnSave, 21);
        sViewsWithIds.put(R.id.imgIcon, 22);
        sViewsWithIds.put(R.id.btnDelete, 23);
        sViewsWithIds.put(R.id.btnShare, 24);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts with every bit set so the binding counts as pending from the outset; the
     * constructor's invalidateAll replaces it with 8 before any executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the slot count: 4 tagged slots plus the 21 id entries in sViewsWithIds, which fill
        // slots 4 to 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private FragmentRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 is secondsElapsed and slot 1 is isRecording, matching
        // onFieldChange.
        super(bindingComponent, root, 2
                , (com.cydavo.car.audioVisualize.utils.AudioLevelView) bindings[6]
                , (androidx.cardview.widget.CardView) bindings[18]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[24]
                , (android.widget.LinearLayout) bindings[16]
                , (androidx.cardview.widget.CardView) bindings[11]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[5]
        );
        // Clears the binding tags once the views are resolved.
        this.btnRecord.setTag(null);
        this.elapsedTime.setTag(null);
        this.recordingStatusText.setTag(null);
        // Slot 0 is the root view itself; its tag is cleared like the others before setRootTag
        // ties root to this binding.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind. With no view model set yet, this shows the text formatted from
        // 0 seconds, the record icon and the record_prompt string.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment is enough: bit 8 already reruns everything, so any bits set before add
        // nothing.
        synchronized (this) {
            // Bit 8 lies inside both the 0xd and 0xe masks, so every branch runs once.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any variable id this layout does not declare, so the caller can tell
        // the value was ignored.
        boolean variableSet = true;
        // Variable id 1 is the viewModel variable (BR.viewModel).
        if (com.cydavo.car.BR.viewModel == variableId) {
            setViewModel((com.cydavo.car.audioVisualize.record.viewmodel.RecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.cydavo.car.audioVisualize.record.viewmodel.RecordViewModel ViewModel) {
        // The field is stored before bit 4 is set, so the rebind reads the new model and
        // re-registers that model's observables in place of the old ones.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 4: the view model itself changed, so both observables are re-read.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(com.cydavo.car.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result tells the base class to schedule a rebind; any other localFieldId returns
        // false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSecondsElapsed((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelIsRecording((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSecondsElapsed(androidx.databinding.ObservableInt ViewModelSecondsElapsed, int fieldId) {
        // Only the whole-object notice counts; a change reported under any other property id
        // returns false and sets no bit.
        if (fieldId == com.cydavo.car.BR._all) {
            synchronized(this) {
                    // Bit 1 only reruns the elapsed-time text.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsRecording(androidx.databinding.ObservableBoolean ViewModelIsRecording, int fieldId) {
        // Same rule as secondsElapsed: only BR._all marks the icon and status text as dirty.
        if (fieldId == com.cydavo.car.BR._all) {
            synchronized(this) {
                    // Bit 2 reruns the record button icon and the status text.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags under the lock means a change that arrives while the views
        // are being written sets fresh bits and leads to another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelSecondsElapsedGet = 0;
        boolean viewModelIsRecordingGet = false;
        java.lang.String elapsedText = null;
        android.graphics.drawable.Drawable recordIcon = null;
        java.lang.String statusText = null;
        com.cydavo.car.audioVisualize.record.viewmodel.RecordViewModel viewModel = mViewModel;
        androidx.databinding.ObservableInt viewModelSecondsElapsed = null;
        androidx.databinding.ObservableBoolean viewModelIsRecording = null;

        // 0xd is bits 1, 4 and 8, so a secondsElapsed change, a new model or a full rebind reaches
        // this block. An isRecording change alone does not: flags of 2 skip it.
        if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.secondsElapsed
                    viewModelSecondsElapsed = viewModel.secondsElapsed;
                }
                // Registering on every pass ties slot 0 to whichever observable the current model
                // holds, so after a model swap the new secondsElapsed is the one watched.
                updateRegistration(0, viewModelSecondsElapsed);

                if (viewModelSecondsElapsed != null) {
                    // read viewModel.secondsElapsed.get()
                    viewModelSecondsElapsedGet = viewModelSecondsElapsed.get();
                }

                // read Utils.formatSecondsElapsedForChronometer(viewModel.secondsElapsed.get())
                elapsedText = com.cydavo.car.audioVisualize.utils.Utils.formatSecondsElapsedForChronometer(viewModelSecondsElapsedGet);
        }
        // 0xe covers isRecording (2), viewModel (4) and full invalidate (8).
        if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isRecording
                    viewModelIsRecording = viewModel.isRecording;
                }
                // Slot 1 follows the current model's isRecording the same way slot 0 follows
                // secondsElapsed.
                updateRegistration(1, viewModelIsRecording);

                if (viewModelIsRecording != null) {
                    // read viewModel.isRecording.get()
                    viewModelIsRecordingGet = viewModelIsRecording.get();
                }

                // read viewModel.isRecording.get() ? @drawable/ic_media_stop : @drawable/ic_media_record
                recordIcon = viewModelIsRecordingGet ? androidx.appcompat.content.res.AppCompatResources.getDrawable(btnRecord.getContext(), R.drawable.ic_media_stop) : androidx.appcompat.content.res.AppCompatResources.getDrawable(btnRecord.getContext(), R.drawable.ic_media_record);
                // read viewModel.isRecording.get() ? @string/record_in_progress : @string/record_prompt
                statusText = viewModelIsRecordingGet ? recordingStatusText.getResources().getString(R.string.record_in_progress) : recordingStatusText.getResources().getString(R.string.record_prompt);
        }
        // The same masks decide which views are written, so a pass with only bit 1 writes
        // elapsedTime and leaves btnRecord and recordingStatusText untouched.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elapsedTime, elapsedText);
        }
        // The icon and the status text are always written together, from the same isRecording
        // value.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.btnRecord, recordIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.recordingStatusText, statusText);
        }
    }

}
