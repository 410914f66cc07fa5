/*
 * Binds to one EPP_MaterialBomHead row, keyed by BillID, reading its material, base amount and
 * ValidDateFrom.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EPP_MaterialBomHead.
 */
public class EPP_MaterialBomHead extends AbstractTableEntity {
	public static final String TABLE = "EPP_MaterialBomHead";
	public static final String KEY = "BillID";

	public BigDecimal getBaseAmount() {
		return getBigDecimal("BaseAmount");
	}

	/**
	 * Named getID but reads the BillID key column.
	 */
	public int getID() {
		return getInt("BillID");
	}

	public int getMaterialID() {
		return getInt("MaterialID");
	}

	public int getValidDateFrom() {
		return getInt("ValidDateFrom");
	}
}
