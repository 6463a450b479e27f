package com.cydavo.car;

/**
 * Ids of the app's bindable properties, as the data-binding compiler numbers them: 0 is "all
 * properties", 1 the layouts' viewModel variable.
 */
public class BR {
  public static final int _all = 0;

  /**
   * This must match InnerBrLookup in DataBinderMapperImpl, which names each id.
   */
  public static final int viewModel = 1;
}
