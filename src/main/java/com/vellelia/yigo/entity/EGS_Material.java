/*
 * Binds to one EGS_Material row, keyed by ID, reading its base unit id and its name.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EGS_Material.
 */
public class EGS_Material extends AbstractTableEntity {
	public static final String TABLE = "EGS_Material";
	public static final String KEY = "ID";

	public int getBaseUnitID() {
		return getInt("BaseUnitID");
	}

	public String getName() {
		return getString("Name");
	}
}
