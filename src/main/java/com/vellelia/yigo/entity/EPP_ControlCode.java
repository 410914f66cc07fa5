/*
 * Binds to one EPP_ControlCode row, keyed by ID, reading its Code string and ConfirmType int.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_ControlCode.
 */
public class EPP_ControlCode extends AbstractTableEntity {
	public static final String TABLE = "EPP_ControlCode";
	public static final String KEY = "ID";

	public String getCode() {
		return getString("Code");
	}

	public int getConfirmType() {
		return getInt("ConfirmType");
	}
}
