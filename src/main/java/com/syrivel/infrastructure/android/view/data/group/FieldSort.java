package com.syrivel.infrastructure.android.view.data.group;

/**
 * One sort key of a query: a column name and its direction.
 */
public class FieldSort {

  /**
   * toString gives the SQL keyword.
   */
  public enum Direction {
    ASC,
    DESC
  }

  private final String fieldName;
  private final Direction direction;

  public FieldSort(String fieldName, Direction direction) {
    this.fieldName = fieldName;
    this.direction = direction;
  }

  public String getFieldName() {
    return fieldName;
  }

  public Direction getDirection() {
    return direction;
  }
}
