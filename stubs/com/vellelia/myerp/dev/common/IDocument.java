// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.common;

import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.common.rowset.BKRowSet;

/**
 * Stands in for the platform's document: one bill of a form, with one row set per table of the
 * form list, in its order.
 */
public interface IDocument {
	String getKey();

	int getBillID();

	void setBillID(int billID);

	int getTableCount();

	/** The table's definition from the form list; null for a table that no job uses. */
	BillMetaTable getTable(int index);

	BKRowSet getRst(int index);

	void setRst(int index, BKRowSet rst);
}
