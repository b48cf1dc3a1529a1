/*
 * Builds an exhibitor row from a database cursor, reading featured and visited flags, hall and
 * booth fields, colors, icon index and the logo path from named columns, on top of what
 * AbstractEntity's cursor constructor reads. The no-argument constructor keeps the field defaults,
 * including a distance of Int.MAX_VALUE, which the map adapter treats as no known distance.
 */
package com.syrivel.android.uicomponents.entitylistview.items

import android.database.Cursor
import android.text.TextUtils

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils

/**
* This class holds the exhibitor shortlist data, and the additional fields
*
*/
class ExhibitorShortlist : AbstractEntity {
  /**
   * Int.MAX_VALUE means unknown; the cursor constructor leaves it at that value.
   */
  var distance = Int.MAX_VALUE

  var isFeatured: Boolean = false
  var isVisited: Boolean = false
  var exhibitHall: String? = null

  var booth: String? = null
  var boothId: String? = null
  private var iconIndex: Int = 0
  var boothTextColor: String? = null
  var boothBackgroundColor: String? = null
  private var hallTextColor: String? = null
  var path: String? = null

  constructor(cursor: Cursor) : super(cursor) {
    isFeatured = SQLiteQueryUtils.getBoolean(cursor, "featured")
    isVisited = SQLiteQueryUtils.getBoolean(cursor, "visited")

    exhibitHall = SQLiteQueryUtils.getStringFromFieldName(cursor, EXHIBIT_HALL)

    booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth")
    boothId = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth_id")
    iconIndex = SQLiteQueryUtils.getInt(cursor, ICON_INDEX)
    boothTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothTextColor")
    boothBackgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothBackgroundColor")
    hallTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "hallTextColor")

    path = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_filename_full")

    // Joins directory and filename when a filename exists, for example "logos/" and "a.png" become
    // "logos/a.png". An empty or missing filename leaves path as "".
    val query = if (TextUtils.isEmpty(path)) "" else SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path") + path!!
    path = query
  }

  /**
   * Leaves every field at its default; the map adapter creates one this way only to get the class.
   */
  constructor() : super() {}

  override fun getIconIndex(): Int {
    return iconIndex
  }

  /**
   * Returns false, so these rows are never offered for shortlisting.
   */
  override fun isShortlistable(): Boolean {
    return false
  }

  override fun getDataType(): DataTypeEnum {
    return DataTypeEnum.EXHIBITOR
  }


  companion object {
    private const val EXHIBIT_HALL = "exhibitHall"
    private const val ICON_INDEX = "icon_index"
  }

}
