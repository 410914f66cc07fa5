package com.vellelia.yigo.entity;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.IDocument;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A bill over its document: head fields on the first row of table 0, detail tables as lists of
 * table entities. The form key is the class's name.
 */
public abstract class AbstractBillEntity {
	public IDocument document;

	static <T extends AbstractBillEntity> T parse(T bill, IDocument document) {
		bill.document = document;
		return bill;
	}

	public String key() {
		return getClass().getSimpleName();
	}

	/** The row of table 0 that holds the head; a new document gets it, keyed by the bill id. */
	protected <T extends AbstractTableEntity> T head(Class<T> type) {
		BKRowSet rst = document.getRst(0);
		if (rst.bkSize() == 0) {
			rst.addRow();
			rst.setValue(0, document.getTable(0).KeyColumn, document.getBillID());
		}
		return EntityUtil.entity(type, rst, 0);
	}

	protected int getInt(String column) {
		return head(HeadRow.class).getInt(column);
	}

	protected String getString(String column) {
		return head(HeadRow.class).getString(column);
	}

	protected BigDecimal getBigDecimal(String column) {
		return head(HeadRow.class).getBigDecimal(column);
	}

	protected void set(String column, Object value) {
		head(HeadRow.class).set(column, value);
	}

	/** The rows of a table as entities. */
	protected <T extends AbstractTableEntity> List<T> rows(Class<T> type, int table) {
		BKRowSet rst = document.getRst(table);
		List<T> rows = new ArrayList<T>();
		for (int row = 0; row < rst.bkSize(); row++) {
			rows.add(EntityUtil.entity(type, rst, row));
		}
		return rows;
	}

	/** Appends a row to a table; a detail row gets the bill id in its head id column. */
	protected <T extends AbstractTableEntity> T newRow(Class<T> type, int table) {
		BKRowSet rst = document.getRst(table);
		int row = rst.addRow();
		if (document.getTable(table) != null && document.getTable(table).HeadColumn != null) {
			rst.setValue(row, document.getTable(table).HeadColumn, document.getBillID());
		}
		return EntityUtil.entity(type, rst, row);
	}

	/** The head row when a bill has no entity class for it. */
	static class HeadRow extends AbstractTableEntity {
	}
}
