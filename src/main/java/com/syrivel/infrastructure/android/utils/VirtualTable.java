package com.syrivel.infrastructure.android.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of rowCount rows whose cells may span several rows downward. Rows are created on first
 * use; a row index past rowCount can still be created, because a cell near the end may reach
 * beyond the last row.
 */
public class VirtualTable<ValueType>
{
	private final int rowCount;
	private Map<Integer, VirtualTableRow<ValueType>> rows = new HashMap<Integer, VirtualTableRow<ValueType>>();

	public VirtualTable(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Returns null when the row has not been created yet.
	 */
	public VirtualTableRow<ValueType> getRow(int index) {
		return getRow(index, false);
	}

	public VirtualTableRow<ValueType> getRow(int index, boolean create) {
		VirtualTableRow<ValueType> row = rows.get(index);
		if (row == null && create) {
			row = new VirtualTableRow<ValueType>(this, index);
			rows.put(index, row);
		}
		return row;
	}

	/**
	 * Places value in the first free column of row rowIndex, covering span more rows below it.
	 */
	public VirtualTableCell<ValueType> addToRow(int rowIndex, ValueType value, int span) {
		return getRow(rowIndex, true).addElement(span, value);
	}

	/**
	 * Drops every row, and with them all cells, column counts and overlay marks.
	 */
	public void releaseCells() {
		for (VirtualTableRow<ValueType> row : rows.values()) {
			row.removeCells();
		}
		rows.clear();
	}
}
