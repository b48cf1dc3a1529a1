/*
 * Models one row of a virtual table whose cells may span rows downward. An added cell gets a
 * column slot here and is also inserted into the rows it covers. Those rows are marked as
 * overlaid, remember the earliest row reaching them and take this row's cell count. In an overlaid
 * row a free slot is reused before widening.
 */
package com.syrivel.infrastructure.android.utils;

import java.util.HashMap;
import java.util.Map;

public class VirtualTableRow<ValueType>
{
	public final static int NO_OVERLAY = -1;

	private Map<Integer, VirtualTableCell<ValueType> > cells = new HashMap<Integer, VirtualTableCell<ValueType> >();
	private int cellCount = 0;
	private int firstOverlayIndex = NO_OVERLAY;
	private Boolean containOverlayCell = false;
	private int currentIndex;
	VirtualTable<ValueType> owner;
	
	public VirtualTableRow(VirtualTable<ValueType> owner, int currentIndex) {
		this.currentIndex = currentIndex;
		this.owner = owner;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public VirtualTableCell<ValueType> getCells(int key)
	{
		if (!cells.containsKey(key))
		{
			return null;
		}
		
		return cells.get(key);
	}
	
	public int getCellCount()
	{
		return cellCount;
	}
	
	public void pushCell(VirtualTableCell<ValueType> tableCell) {
		cells.put(tableCell.getIndex(), tableCell);
	}
	
	public void removeCells() {
		cells.clear();
		cellCount = 0;
	}
	
	public VirtualTableCell<ValueType> addElement(int rowCount, ValueType value) {
		
		VirtualTableCell<ValueType> cell = null;
		if(!containOverlayCell) {
			cell = new VirtualTableCell<ValueType>(rowCount, cellCount, currentIndex, value, this);
			cells.put(cellCount, cell);
			cellCount++;
		} else {
			int slot = -1;
			// Use the first slot below cellCount that is missing here and free in every row from
			// this one to currentIndex + rowCount.
			for (int i = 0; (i != cellCount) && (slot == -1); i++) {
				if (!cells.containsKey(i)) {
					Boolean overlayCell = false;
					for (int rowIndex = currentIndex; rowIndex <= currentIndex + rowCount && overlayCell == false; rowIndex++) {
						VirtualTableRow<ValueType> row = owner.getRow(rowIndex);
						if(row != null) {
							if (row.cells.containsKey(i)) {
								overlayCell = true;
							}
						}
					}
					if (overlayCell == false) {
						slot = i;
					}
				}
			}
			// No free slot: append a column and copy the new count to rows back to the first
			// overlaying row so their widths match.
			if(slot == -1) {
				cell = new VirtualTableCell<ValueType>(rowCount, cellCount, currentIndex, value, this);
				cells.put(cellCount, cell);
				cellCount++;
				if(firstOverlayIndex != NO_OVERLAY) {
					for (int rowIndex = currentIndex; rowIndex >= firstOverlayIndex && rowIndex >=0; rowIndex--) {
						owner.getRow(rowIndex, true).cellCount = cellCount;
					}
				}
			} else {
				cell = new VirtualTableCell<>(rowCount, slot, currentIndex, value, this);
				cells.put(slot, cell);
			}
		}
		int cellLastIndex = getLastIndex();
		// Walks later rows up to the furthest row reached through chained spans, within the
		// table's row count; only rows in the new cell's span receive it.
		for (int rowIndex = currentIndex + 1; rowIndex <= cellLastIndex
				&& rowIndex < owner.getRowCount(); rowIndex++) {
			if(rowIndex <= currentIndex + rowCount) {
				owner.getRow(rowIndex, true).pushCell(cell);				
			}
			owner.getRow(rowIndex, true).cellCount = cellCount;
			owner.getRow(rowIndex, true).containOverlayCell = true;
			if(owner.getRow(rowIndex, true).firstOverlayIndex > currentIndex || owner.getRow(rowIndex, true).firstOverlayIndex == NO_OVERLAY) {
				owner.getRow(rowIndex, true).firstOverlayIndex = currentIndex;				
			}
		}
		return cell;
	}
	
	private int getLastIndex() {
		int rowLastIndex = -1;
		for(Map.Entry<Integer, VirtualTableCell<ValueType>> entry : cells.entrySet()) {
			  if(entry.getValue().getEndIndex() > rowLastIndex) {
				  rowLastIndex = entry.getValue().getEndIndex();
			  }
		}
		// When the furthest row found has a cell reaching further, follow it recursively to the
		// chain's final row; with no cells the row's own index is returned.
		if(rowLastIndex != -1 && rowLastIndex != currentIndex && owner.getRow(rowLastIndex, true).getLastIndex() != rowLastIndex) {
			rowLastIndex = owner.getRow(rowLastIndex, true).getLastIndex();
		}
		return rowLastIndex == -1 ? currentIndex : rowLastIndex;
	}
}
