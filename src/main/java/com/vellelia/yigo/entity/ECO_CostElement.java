/*
 * Binds to one row of ECO_CostElement, keyed by ID, and reads its account and controlling area ids
 * as ints.
 */
package com.vellelia.yigo.entity;

/**
 * A row of ECO_CostElement.
 */
public class ECO_CostElement extends AbstractTableEntity {
	public static final String TABLE = "ECO_CostElement";
	public static final String KEY = "ID";

	public int getAccountID() {
		return getInt("AccountID");
	}

	public int getControllingAreaID() {
		return getInt("ControllingAreaID");
	}
}
