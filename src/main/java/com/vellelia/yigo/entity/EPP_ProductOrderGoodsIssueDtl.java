/*
 * Fills one EPP_ProductOrderGoodsIssueDtl row, keyed by BillDtlID, with a goods issue line's
 * direction, movement type, material, plant, location, unit and quantity; it has setters only.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EPP_ProductOrderGoodsIssueDtl.
 */
public class EPP_ProductOrderGoodsIssueDtl extends AbstractTableEntity {
	public static final String TABLE = "EPP_ProductOrderGoodsIssueDtl";
	public static final String KEY = "BillDtlID";

	public void setDirection(int value) {
		set("Direction", value);
	}

	public void setSubMoveTypeId(int value) {
		set("SubMoveTypeId", value);
	}

	public void setSubmaterialID(int value) {
		set("SubmaterialID", value);
	}

	public void setSubPlantId(int value) {
		set("SubPlantId", value);
	}

	public void setStorageLocationId(int value) {
		set("StorageLocationId", value);
	}

	public void setUnitID(int value) {
		set("UnitID", value);
	}

	public void setQuantity(BigDecimal value) {
		set("Quantity", value);
	}

	/**
	 * Writes the SourceProductOrderBillDtlId column as given; nothing here checks that the id
	 * exists.
	 */
	public void setSourceProductOrderBillDtlId(int value) {
		set("SourceProductOrderBillDtlId", value);
	}
}
