/*
 * Binds to one EGS_BillingType row, keyed by ID, and reads only that ID.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EGS_BillingType.
 */
public class EGS_BillingType extends AbstractTableEntity {
	public static final String TABLE = "EGS_BillingType";
	public static final String KEY = "ID";

	public int getID() {
		return getInt("ID");
	}
}
