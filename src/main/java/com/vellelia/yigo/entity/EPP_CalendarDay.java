/*
 * Binds to one EPP_CalendarDay row, keyed by OID, and reads its DBDate as an int.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_CalendarDay.
 */
public class EPP_CalendarDay extends AbstractTableEntity {
	public static final String TABLE = "EPP_CalendarDay";
	public static final String KEY = "OID";

	public int getDBDate() {
		return getInt("DBDate");
	}
}
