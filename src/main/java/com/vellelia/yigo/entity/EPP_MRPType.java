/*
 * Binds to one EPP_MRPType row, keyed by ID, and reads only its MRPForm string.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_MRPType.
 */
public class EPP_MRPType extends AbstractTableEntity {
	public static final String TABLE = "EPP_MRPType";
	public static final String KEY = "ID";

	public String getMRPForm() {
		return getString("MRPForm");
	}
}
