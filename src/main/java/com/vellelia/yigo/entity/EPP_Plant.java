/*
 * Binds to one EPP_Plant row, keyed by ID, reading its company code id and its plant calendar id.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_Plant.
 */
public class EPP_Plant extends AbstractTableEntity {
	public static final String TABLE = "EPP_Plant";
	public static final String KEY = "ID";

	public int getCompanyCodeID() {
		return getInt("CompanyCodeID");
	}

	public int getPlantCalendarId() {
		return getInt("PlantCalendarId");
	}
}
