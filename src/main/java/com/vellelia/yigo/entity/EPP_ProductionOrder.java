/*
 * Binds to one EPP_ProductionOrder row, keyed by BillID, reading a production order's material,
 * BOM, dates, status, quantities and source links, and writing back its confirmation dates, order
 * status and NeedReceiptQuantity. Writes go straight into the bound row set, so a later
 * getOrderStatus on the same entity returns the value just set.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EPP_ProductionOrder.
 */
public class EPP_ProductionOrder extends AbstractTableEntity {
	public static final String TABLE = "EPP_ProductionOrder";
	public static final String KEY = "BillID";

	/**
	 * Reads the column spelled BillId, while KEY names BillID.
	 */
	public int getBillId() {
		return getInt("BillId");
	}

	public int getBomBillId() {
		return getInt("BomBillId");
	}

	/**
	 * Confirmation dates are ints and can be both read and set here.
	 */
	public int getConfirmEndDate() {
		return getInt("ConfirmEndDate");
	}

	public int getConfirmstartDate() {
		return getInt("ConfirmstartDate");
	}

	public String getGroupKey() {
		return getString("GroupKey");
	}

	public int getIsMPS() {
		return getInt("IsMPS");
	}

	public int getMaterialID() {
		return getInt("MaterialID");
	}

	public int getOrderEndDate() {
		return getInt("OrderEndDate");
	}

	public int getOrderStartDate() {
		return getInt("OrderStartDate");
	}

	public int getOrderStatus() {
		return getInt("OrderStatus");
	}

	public int getProductOrderTypeID() {
		return getInt("ProductOrderTypeID");
	}

	public int getReceiptHandleTime() {
		return getInt("ReceiptHandleTime");
	}

	public BigDecimal getReceiptQuantity() {
		return getBigDecimal("ReceiptQuantity");
	}

	public BigDecimal getScrapQuantity() {
		return getBigDecimal("ScrapQuantity");
	}

	public int getSourcePlannedOrderId() {
		return getInt("SourcePlannedOrderId");
	}

	public int getSourcePlantId() {
		return getInt("SourcePlantId");
	}

	public BigDecimal getTotalQuantity() {
		return getBigDecimal("TotalQuantity");
	}

	public void setConfirmEndDate(int value) {
		set("ConfirmEndDate", value);
	}

	public void setConfirmstartDate(int value) {
		set("ConfirmstartDate", value);
	}

	public void setOrderStatus(int value) {
		set("OrderStatus", value);
	}

	/**
	 * NeedReceiptQuantity is write-only here; no getter reads it back.
	 */
	public void setNeedReceiptQuantity(BigDecimal value) {
		set("NeedReceiptQuantity", value);
	}
}
