/*
 * Binds to one EPP_PlanIndependentDemand row, keyed by BillDtlID, reading a demand line's
 * material, planned quantity, requirement date, billing type and group key.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EPP_PlanIndependentDemand.
 */
public class EPP_PlanIndependentDemand extends AbstractTableEntity {
	public static final String TABLE = "EPP_PlanIndependentDemand";
	public static final String KEY = "BillDtlID";

	public int getBillDtlID() {
		return getInt("BillDtlID");
	}

	public int getBillingTypeID() {
		return getInt("BillingTypeID");
	}

	public String getGroupKey() {
		return getString("GroupKey");
	}

	public BigDecimal getPlannedQuantity() {
		return getBigDecimal("PlannedQuantity");
	}

	public int getRequirementDate() {
		return getInt("RequirementDate");
	}

	/**
	 * Reads MaterialId; the underscore prefix is only part of the name.
	 */
	public int get_MaterialId() {
		return getInt("MaterialId");
	}
}
