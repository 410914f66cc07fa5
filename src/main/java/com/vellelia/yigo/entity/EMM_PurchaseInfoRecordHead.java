/*
 * Binds to one EMM_PurchaseInfoRecordHead row, keyed by ID, reading its material group, purchase
 * unit and vendor ids as ints.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EMM_PurchaseInfoRecordHead.
 */
public class EMM_PurchaseInfoRecordHead extends AbstractTableEntity {
	public static final String TABLE = "EMM_PurchaseInfoRecordHead";
	public static final String KEY = "ID";

	public int getMaterialGroupID() {
		return getInt("MaterialGroupID");
	}

	public int getPurchaseUnitID() {
		return getInt("PurchaseUnitID");
	}

	public int getVendorID() {
		return getInt("VendorID");
	}
}
