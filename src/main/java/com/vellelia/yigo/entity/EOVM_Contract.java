/*
 * Binds to one EOVM_Contract row, keyed by ID, reading its ID and CorrespondingProject as ints.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EOVM_Contract.
 */
public class EOVM_Contract extends AbstractTableEntity {
	public static final String TABLE = "EOVM_Contract";
	public static final String KEY = "ID";

	public int getCorrespondingProject() {
		return getInt("CorrespondingProject");
	}

	public int getID() {
		return getInt("ID");
	}
}
