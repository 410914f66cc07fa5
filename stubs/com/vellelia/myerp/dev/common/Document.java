// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.common;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.util.List;

/**
 * Stands in for the platform's document: the form's tables, each an empty row set until loaded.
 */
public class Document implements IDocument {
	private final String key;
	private int billID;
	private final List<BillMetaTable> tables;
	private final BKRowSet[] rsts;

	public Document(String key, int billID) {
		this.key = key;
		this.billID = billID;
		this.tables = BillMetaData.tablesOf(key);
		this.rsts = new BKRowSet[tables.size()];
		for (int i = 0; i < rsts.length; i++) {
			rsts[i] = new BKRowSet();
		}
	}

	public String getKey() {
		return key;
	}

	public int getBillID() {
		return billID;
	}

	public void setBillID(int billID) {
		this.billID = billID;
	}

	public int getTableCount() {
		return tables.size();
	}

	public BillMetaTable getTable(int index) {
		return tables.get(index);
	}

	public BKRowSet getRst(int index) {
		return rsts[index];
	}

	public void setRst(int index, BKRowSet rst) {
		rsts[index] = rst;
	}
}
