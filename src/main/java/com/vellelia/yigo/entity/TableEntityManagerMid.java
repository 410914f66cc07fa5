/*
 * Writes table entities back with one SQL update per entity. The table is resolved from the entity
 * class through EntityUtil.tableOf and BillMetaData.withFields, using the context's environment.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.dev.mid.IMidContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes changed table entities back to their table.
 */
public class TableEntityManagerMid {
	private final IMidContext context;

	public TableEntityManagerMid(IMidContext context) {
		this.context = context;
	}

	/** Updates each entity's row, found by the key column, with every column the row holds. */
	public <T extends AbstractTableEntity> void save(Class<T> type, List<T> entities, String keyColumn) throws Throwable {
		BillMetaTable table = BillMetaData.withFields(context.getEnv(), EntityUtil.tableOf(type));
		for (T entity : entities) {
			List<String> columns = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			for (String column : entity.rowSet().getColumns()) {
				// Only columns found both in the row and in the table's MetaFields are written.
				// The key is left out of the set list, and the key match ignores case.
				if (table.MetaFields.Item(column) != null && !column.equalsIgnoreCase(keyColumn)) {
					columns.add(column + "=?");
					values.add(entity.getValue(column));
				}
			}
			// The key value goes last to fill the where placeholder. For example, columns
			// BillDtlID 7, ProcessNo and Text give "set ProcessNo=?,Text=? where BillDtlID=?" with
			// the values ProcessNo, Text, 7.
			values.add(entity.getValue(keyColumn));
			context.getEnv().update("update " + table.TableName + " set " + String.join(",", columns) + " where "
					+ keyColumn + "=?", values.toArray());
		}
	}
}
