/*
 * Read-only view of one sales order material line, keyed by BillDtlID. getBillID reads the column
 * that ESD_SaleOrderHead uses as its KEY, so its value can be passed to EntityUtil.find for that
 * class.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of ESD_SaleOrderMaterialDtl.
 */
public class ESD_SaleOrderMaterialDtl extends AbstractTableEntity {
	public static final String TABLE = "ESD_SaleOrderMaterialDtl";
	public static final String KEY = "BillDtlID";

	public BigDecimal getBaseAmount() {
		return getBigDecimal("BaseAmount");
	}

	public int getBillDtlID() {
		return getInt("BillDtlID");
	}

	public int getBillID() {
		return getInt("BillID");
	}

	public String getGlobalkey() {
		return getString("Globalkey");
	}

	public int getIsMRPMPS() {
		return getInt("IsMRPMPS");
	}

	public int getOutboundplanttime() {
		return getInt("Outboundplanttime");
	}

	public BigDecimal getSD_GoodIssueValue() {
		return getBigDecimal("SD_GoodIssueValue");
	}
}
