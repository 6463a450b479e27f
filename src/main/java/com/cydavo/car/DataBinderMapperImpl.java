/*
 * Resolves the app's data-binding layouts to their generated bindings. getDataBinder turns a
 * layout resource id into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP, checks the
 * tag on the inflated root against the one tag that layout must carry, and builds the matching
 * BindingImpl. getLayoutId goes the other way, from a root tag to the layout id, and
 * convertBrIdToString from a BR id to its name. The two lookup holder classes are initialised only
 * when getLayoutId or convertBrIdToString first reads them.
 */
package com.cydavo.car;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydavo.car.databinding.FragmentMediaPlaybackBindingImpl;
import com.cydavo.car.databinding.FragmentRecordBindingImpl;

import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.HashMap;

/**
 * The app's data-binding layouts, fragment_media_playback and fragment_record, each mapped from
 * its layout id and the root tag the layout carries to its BindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has
   * to mean a layout this mapper does not know.
   */
  private static final int LAYOUT_FRAGMENTMEDIAPLAYBACK = 1;

  private static final int LAYOUT_FRAGMENTRECORD = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cydavo.car.R.layout.fragment_media_playback, LAYOUT_FRAGMENTMEDIAPLAYBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cydavo.car.R.layout.fragment_record, LAYOUT_FRAGMENTRECORD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id that is not in the table gives 0, skips the switch and falls through to the null
    // return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a layout variant, so the method throws instead
      // of guessing a binding class.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMEDIAPLAYBACK: {
          // Each layout accepts exactly one tag, the _0 tag also listed in InnerLayoutIdLookup;
          // any other tag throws and includes the received value.
          if ("layout/fragment_media_playback_0".equals(tag)) {
            return new FragmentMediaPlaybackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media_playback is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECORD: {
          if ("layout/fragment_record_0".equals(tag)) {
            return new FragmentRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper has no binding for the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout has a merge root, so no binding spans several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 or 1, so an unknown BR id comes back as
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class: its table is built on the first read of sKeys, not when the mapper itself loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/fragment_media_playback_0", com.cydavo.car.R.layout.fragment_media_playback);
      sKeys.put("layout/fragment_record_0", com.cydavo.car.R.layout.fragment_record);
    }
  }
}
