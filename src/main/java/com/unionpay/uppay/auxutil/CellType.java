/*
 * Kinds of list cell, each with the int code that CellList stores in cellType.
 */
package com.unionpay.uppay.auxutil;

public enum CellType
{

	ECellTitle(0),

	ECellTail(1),

	ECellNormal(2),

	ECellContainBtn(3),

	ECellContainChkBox(4),
	
	ECellContainEditText(5),
	ECellCardDetail(6);
	
	public int value;

	CellType(int value)
	{
		this.value = value;
	}
}
