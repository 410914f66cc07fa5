package com.vellelia.yigo.entity;

import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.math.BigDecimal;

/**
 * One row of a row set, a document's table or a query's result, read and written by column.
 * Each table entity names its table in TABLE and its key column in KEY.
 */
public abstract class AbstractTableEntity {
	private BKRowSet rst;
	private int row;

	void bind(BKRowSet rst, int row) {
		this.rst = rst;
		this.row = row;
	}

	BKRowSet rowSet() {
		return rst;
	}

	Object getValue(String column) {
		return rst.getValue(row, column);
	}

	protected int getInt(String column) {
		return VariantConvertor.toInt(getValue(column));
	}

	protected String getString(String column) {
		return VariantConvertor.toString(getValue(column));
	}

	protected BigDecimal getBigDecimal(String column) {
		return VariantConvertor.toBigDecimal(getValue(column));
	}

	protected void set(String column, Object value) {
		rst.setValue(row, column, value);
	}
}
