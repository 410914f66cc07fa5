/*
 * Read-only view of a sales order head row, keyed by BillID and exposing only BillingTypeID.
 */
package com.vellelia.yigo.entity;

/**
 * A row of ESD_SaleOrderHead.
 */
public class ESD_SaleOrderHead extends AbstractTableEntity {
	public static final String TABLE = "ESD_SaleOrderHead";
	public static final String KEY = "BillID";

	public int getBillingTypeID() {
		return getInt("BillingTypeID");
	}
}
