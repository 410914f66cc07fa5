/*
 * Binds to one EMM_PurchaseOrderMaterialDtl row, keyed by BillDtlID, and reads its material,
 * amounts, requested arrival date and source line, with no setters.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EMM_PurchaseOrderMaterialDtl.
 */
public class EMM_PurchaseOrderMaterialDtl extends AbstractTableEntity {
	public static final String TABLE = "EMM_PurchaseOrderMaterialDtl";
	public static final String KEY = "BillDtlID";

	public BigDecimal getItemAmount() {
		return getBigDecimal("ItemAmount");
	}

	public int getMaterialID() {
		return getInt("MaterialID");
	}

	public int getRequestArrivalDate() {
		return getInt("RequestArrivalDate");
	}

	public int getSrcbilldtlid() {
		return getInt("Srcbilldtlid");
	}

	/**
	 * Read alongside getItemAmount; both come back as BigDecimal through VariantConvertor.
	 */
	public BigDecimal getStockInItemAmount() {
		return getBigDecimal("StockInItemAmount");
	}
}
