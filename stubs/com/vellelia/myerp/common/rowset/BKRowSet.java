// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the platform's row set: rows held in memory, column names matched without regard
 * to case, and a 1-based cursor (0 is before the first row, size + 1 after the last). SQL NULL
 * reads as 0, as "" and as a zero BigDecimal.
 */
public class BKRowSet {
	private final List<String> columns = new ArrayList<String>();
	private final List<HashMapKeyIgnoreCase<Object>> rows = new ArrayList<HashMapKeyIgnoreCase<Object>>();
	private int cursor = 0;

	public BKRowSet() {
	}

	/** Reads every row of a JDBC result. */
	public BKRowSet(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			addColumn(meta.getColumnLabel(i));
		}
		while (rs.next()) {
			HashMapKeyIgnoreCase<Object> row = new HashMapKeyIgnoreCase<Object>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				row.put(meta.getColumnLabel(i), rs.getObject(i));
			}
			rows.add(row);
		}
	}

	private void addColumn(String column) {
		for (String known : columns) {
			if (known.equalsIgnoreCase(column)) {
				return;
			}
		}
		columns.add(column);
	}

	public List<String> getColumns() {
		return columns;
	}

	/** Value of a column in a row (0-based), without moving the cursor. */
	public Object getValue(int row, String column) {
		return rows.get(row).get(column);
	}

	/** Writes a column of a row (0-based), adding the column when it is new. */
	public void setValue(int row, String column, Object value) {
		addColumn(column);
		rows.get(row).put(column, value);
	}

	/** Appends an empty row and returns its 0-based index; the cursor stays. */
	public int addRow() {
		rows.add(new HashMapKeyIgnoreCase<Object>());
		return rows.size() - 1;
	}

	public boolean bkBeforeFirst() {
		cursor = 0;
		return false;
	}

	public boolean bkFirst() {
		cursor = 1;
		return onRow();
	}

	public boolean bkLast() {
		cursor = rows.size();
		return onRow();
	}

	public boolean bkNext() {
		if (cursor <= rows.size()) {
			cursor++;
		}
		return onRow();
	}

	public boolean bkAbsolute(int row) {
		cursor = row;
		return onRow();
	}

	private boolean onRow() {
		return cursor >= 1 && cursor <= rows.size();
	}

	public int getRow() {
		return onRow() ? cursor : 0;
	}

	public boolean bkIsFirst() {
		return cursor == 1 && onRow();
	}

	public boolean bkIsAfterLast() {
		return cursor > rows.size();
	}

	public int bkSize() {
		return rows.size();
	}

	private Object current(String column) {
		if (!onRow()) {
			throw new IllegalStateException("the cursor is on no row");
		}
		return rows.get(cursor - 1).get(column);
	}

	public Object bkGetObject(String column) {
		return current(column);
	}

	public int bkGetInt(String column) {
		return VariantConvertor.toInt(current(column));
	}

	/** By 1-based column number. */
	public int bkGetInt(int column) {
		return bkGetInt(columns.get(column - 1));
	}

	public String bkGetString(String column) {
		return VariantConvertor.toString(current(column));
	}

	public BigDecimal bkGetBigDecimal(String column) {
		return VariantConvertor.toBigDecimal(current(column));
	}

	/** Adds an empty row after the cursor and moves onto it. */
	public void bkInsertRow() {
		rows.add(cursor, new HashMapKeyIgnoreCase<Object>());
		cursor++;
	}

	private void update(String column, Object value) {
		current(column);
		setValue(cursor - 1, column, value);
	}

	public void bkUpdateInt(String column, int value) {
		update(column, value);
	}

	public void bkUpdateString(String column, String value) {
		update(column, value);
	}

	public void bkUpdateBigDecimal(String column, BigDecimal value) {
		update(column, value);
	}

	/** Sorts the rows ascending by a column, as text; the cursor goes before the first row. */
	public void bkSort(String column) {
		rows.sort(Comparator.comparing(row -> VariantConvertor.toString(row.get(column))));
		cursor = 0;
	}

	public void close() throws SQLException {
		rows.clear();
		cursor = 0;
	}
}
