/*
 * Keeps an ordered list of cell objects with the int code of their CellType and a row height. The
 * no-argument constructor reads UiDimens.cellHeightAlt when it is called, which may be before or
 * after initDimens converts that value.
 */
package com.unionpay.uppay.auxutil;

import com.unionpay.uppay.model.UiDimens;

import java.util.ArrayList;
import java.util.List;

public final class CellList
{
	private List cells = null;

	public int cellType = 0;

	public int cellHeight = -2;

	public CellList()
	{
		this(UiDimens.cellHeightAlt);
	}

	public CellList(int cellHeight)
	{
		cells = new ArrayList();
		// value of CellType.ECellNormal
		cellType = 2;
		this.cellHeight = cellHeight;
	}

	public final int size()
	{
		return cells.size();
	}

	public final void setCellType(CellType cellType)
	{
		this.cellType = cellType.value;
	}

	public final void addCell(Object obj)
	{
		cells.add(obj);
	}

	public final List getCells()
	{
		return cells;
	}

}
