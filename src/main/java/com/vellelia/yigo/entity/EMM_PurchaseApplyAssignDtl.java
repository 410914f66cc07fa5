/*
 * Writes account assignment fields into one row of the row set named purchaseApplyAssignDtl, keyed
 * by BillDtlID_account; it has setters only.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of purchaseApplyAssignDtl.
 */
public class EMM_PurchaseApplyAssignDtl extends AbstractTableEntity {
	public static final String TABLE = "purchaseApplyAssignDtl";
	public static final String KEY = "BillDtlID_account";

	public void setAccountCompanyCodeID(int value) {
		set("AccountCompanyCodeID", value);
	}

	/**
	 * Sets the key column that this entity declares in KEY.
	 */
	public void setBillDtlID_account(int value) {
		set("BillDtlID_account", value);
	}

	/**
	 * Writes the BillID column, not a column named BillID_account.
	 */
	public void setBillID_account(int value) {
		set("BillID", value);
	}

	public void setProductionOrderNo(String value) {
		set("ProductionOrderNo", value);
	}

	public void setBomProcessNo(String value) {
		set("BomProcessNo", value);
	}

	public void setControllingAreaID(int value) {
		set("ControllingAreaID", value);
	}

	public void setAccountID(int value) {
		set("AccountID", value);
	}

	/**
	 * Stored as given; no scale or rounding is applied here.
	 */
	public void setAccountAssignAmount(BigDecimal value) {
		set("AccountAssignAmount", value);
	}

	public void set_AssignParentBillDtlID(int value) {
		set("AssignParentBillDtlID", value);
	}
}
