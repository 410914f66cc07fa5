/*
 * Read-only view of one EPP_SpecialPurType row. It is keyed by ID rather than BillDtlID, so
 * EntityUtil.find looks it up with ID=?. Its plant and item fields come back as int and
 * SpecialGain as a String.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_SpecialPurType.
 */
public class EPP_SpecialPurType extends AbstractTableEntity {
	public static final String TABLE = "EPP_SpecialPurType";
	public static final String KEY = "ID";

	public int getAlternPlant() {
		return getInt("AlternPlant");
	}

	public int getIsuingPlant() {
		return getInt("IsuingPlant");
	}

	public int getPhantomItem() {
		return getInt("PhantomItem");
	}

	public int getRequirementPlantId() {
		return getInt("RequirementPlantId");
	}

	public String getSpecialGain() {
		return getString("SpecialGain");
	}
}
