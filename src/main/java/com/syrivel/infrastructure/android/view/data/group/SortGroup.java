package com.syrivel.infrastructure.android.view.data.group;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered sort keys that GroupInjector adds to a query; the first key sorts first.
 */
public class SortGroup {

  private final List<FieldSort> fieldsSort = new ArrayList<>();

  public SortGroup add(FieldSort fieldSort) {
    fieldsSort.add(fieldSort);
    return this;
  }

  public List<FieldSort> getFieldsSort() {
    return fieldsSort;
  }
}
