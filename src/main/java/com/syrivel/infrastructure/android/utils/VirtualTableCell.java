/*
 * Holds one value placed in a virtual table: its column slot, the row it starts in, how many
 * further rows it covers, and the row that created it.
 */
package com.syrivel.infrastructure.android.utils;

public class VirtualTableCell<ValueType> implements Comparable<VirtualTableCell<ValueType>>
{
	private int height;
	private int index;
	private int startAt;
	private ValueType value;
	private VirtualTableRow<ValueType> owner;
	
	public VirtualTableCell(int height, int index, int rowIndex, ValueType value, VirtualTableRow<ValueType> owner) {
		
		this.height = height;
		this.index = index;
		this.startAt = rowIndex;
		this.value = value;
		this.owner = owner;
	}
	
	public VirtualTableRow<ValueType> getOwner() {
		return owner;
	}

	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getStartAt() {
		return startAt;
	}
	
	public void setStartAt(int startAt) {
		this.startAt = startAt;
	}
	
	public ValueType getValue() {
		return value;
	}
	
	public void setValue(ValueType value) {
		this.value = value;
	}

	public int compareTo(VirtualTableCell<ValueType> another) {
		// Reversed arguments sort taller cells first.
		return Integer.compare(another.height, height);
	}
	
	public Boolean isOwnedBy(VirtualTableRow<ValueType> row) {
		return row.getCurrentIndex() == startAt;
	}
	
	/**
	 * Last covered row, inclusive: startAt 3 and height 2 give 5, matching VirtualTableRow, which
	 * also places the cell in rows 4 and 5.
	 */
	public int getEndIndex() {
		return startAt + height; 
	}
	
}
