/*
 * Binds to one row of EGS_Material_MRP, keyed by BillDtlID, and exposes a material's planning
 * settings as typed reads plus one writable LowLevelCode. Reads go through VariantConvertor on the
 * bound row, and the write changes that same row set in place.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EGS_Material_MRP.
 */
public class EGS_Material_MRP extends AbstractTableEntity {
	public static final String TABLE = "EGS_Material_MRP";
	public static final String KEY = "BillDtlID";

	public int getLowLevelCode() {
		return getInt("LowLevelCode");
	}

	/**
	 * Writes into the bound row set, so any other entity bound to the same row sees the new value.
	 */
	public void setLowLevelCode(int value) {
		set("LowLevelCode", value);
	}

	public BigDecimal getPPAssemblyScrapRate() {
		return getBigDecimal("PPAssemblyScrapRate");
	}

	public int getPPBlackflush() {
		return getInt("PPBlackflush");
	}

	public int getPPIn_houseProductionTime() {
		return getInt("PPIn_houseProductionTime");
	}

	public int getPPInspectionTime() {
		return getInt("PPInspectionTime");
	}

	public int getPPLeadTime() {
		return getInt("PPLeadTime");
	}

	public int getPPMRPBillID() {
		return getInt("PPMRPBillID");
	}

	public int getPPMRPTypeId() {
		return getInt("PPMRPTypeId");
	}

	public BigDecimal getPPMinBatch() {
		return getBigDecimal("PPMinBatch");
	}

	public String getPPPurType() {
		return getString("PPPurType");
	}

	public int getPPSafeStock() {
		return getInt("PPSafeStock");
	}

	public int getPPSpecialPurTypeId() {
		return getInt("PPSpecialPurTypeId");
	}

	public int getPPStrategy() {
		return getInt("PPStrategy");
	}

	public int get_BillDtlID() {
		return getInt("BillDtlID");
	}

	public int get_ID() {
		return getInt("ID");
	}

	public int get_MRP_PlantID() {
		return getInt("MRP_PlantID");
	}
}
