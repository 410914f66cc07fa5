/*
 * Binds to one row of EGS_AccountAssignmentCategory, keyed by ID, reading its Distribute flag and
 * its ID as ints.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EGS_AccountAssignmentCategory.
 */
public class EGS_AccountAssignmentCategory extends AbstractTableEntity {
	public static final String TABLE = "EGS_AccountAssignmentCategory";
	public static final String KEY = "ID";

	public int getDistribute() {
		return getInt("Distribute");
	}

	public int getID() {
		return getInt("ID");
	}
}
