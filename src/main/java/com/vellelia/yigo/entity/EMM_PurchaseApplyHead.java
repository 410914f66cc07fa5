/*
 * Binds to one EMM_PurchaseApplyHead row, keyed by BillID, and fills the head of a purchase
 * application; only the key can be read back.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EMM_PurchaseApplyHead.
 */
public class EMM_PurchaseApplyHead extends AbstractTableEntity {
	public static final String TABLE = "EMM_PurchaseApplyHead";
	public static final String KEY = "BillID";

	/**
	 * Named getID but reads the BillID column, the KEY of this table.
	 */
	public int getID() {
		return getInt("BillID");
	}

	/**
	 * BillDate and MakeDate are ints, stored as given.
	 */
	public void setBillDate(int value) {
		set("BillDate", value);
	}

	public void setMakeDate(int value) {
		set("MakeDate", value);
	}

	public void setNo(String value) {
		set("No", value);
	}

	public void setSequence(int value) {
		set("Sequence", value);
	}

	public void setClientID(int value) {
		set("ClientID", value);
	}

	public void setMaker(int value) {
		set("Maker", value);
	}

	public void setMender(int value) {
		set("Mender", value);
	}

	public void setVendorID(int value) {
		set("VendorID", value);
	}

	public void setBillingTypeID(int value) {
		set("BillingTypeID", value);
	}

	public void setPurchasingOrganizationID(int value) {
		set("PurchasingOrganizationID", value);
	}
}
