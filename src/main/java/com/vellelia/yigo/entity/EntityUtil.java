package com.vellelia.yigo.entity;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Document;
import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.mid.MidContext;
import com.vellelia.myerp.dev.mid.MidContextTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters as maps, and the one routine that loads entities for the server and the viewer actions.
 */
public class EntityUtil {
	/** Field keys and values in turn: toMap("PlantID", 1, "MaterialID", 2). */
	public static Map<String, Object> toMap(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static <T extends AbstractTableEntity> T entity(Class<T> type, BKRowSet rst, int row) {
		try {
			T entity = type.getDeclaredConstructor().newInstance();
			entity.bind(rst, row);
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The table a class stands on: a table entity's TABLE and KEY, a bill's first table. */
	static BillMetaTable tableOf(Class<?> type) throws ReflectiveOperationException {
		if (AbstractBillEntity.class.isAssignableFrom(type)) {
			return BillMetaData.tablesOf(type.getSimpleName()).get(0);
		}
		BillMetaTable table = new BillMetaTable();
		table.TableName = (String) type.getField("TABLE").get(null);
		table.KeyColumn = (String) type.getField("KEY").get(null);
		return table;
	}

	/** A bill loaded by its id, or null when it has no head row. */
	static <T> T loadBill(Env env, Class<T> type, int id) throws Throwable {
		IDocument document = new Document(type.getSimpleName(), id);
		MidContextTool.loadObject(new MidContext(env, document), document);
		if (document.getRst(0).bkSize() == 0) {
			return null;
		}
		return type.cast(AbstractBillEntity.parse((AbstractBillEntity) type.getDeclaredConstructor().newInstance(), document));
	}

	/** A table entity by its key, or a bill by its id; null when there is none. */
	public static <T> T find(Env env, Class<T> type, int id) throws Throwable {
		if (AbstractBillEntity.class.isAssignableFrom(type)) {
			return loadBill(env, type, id);
		}
		return first(findList(env, type, tableOf(type).KeyColumn + "=?", id));
	}

	/** The entities whose rows meet the where clause, or null when there are none. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> findList(Env env, Class<T> type, String where, Object... params) throws Throwable {
		BillMetaTable table = tableOf(type);
		BKRowSet rst = env.query("select * from " + table.TableName + " " + table.TableName + " where " + where
				+ " order by " + table.TableName + "." + table.KeyColumn, params);
		if (rst.bkSize() == 0) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		for (int row = 0; row < rst.bkSize(); row++) {
			if (AbstractTableEntity.class.isAssignableFrom(type)) {
				list.add((T) entity((Class<? extends AbstractTableEntity>) type, rst, row));
			} else {
				list.add(loadBill(env, type, VariantConvertor.toInt(rst.getValue(row, table.KeyColumn))));
			}
		}
		return list;
	}

	/**
	 * The entities whose fields equal the map's values. A field key that is no column of the table
	 * loses its suffix after the last "_", as BillID_1 stands for BillID.
	 */
	public static <T> List<T> findList(Env env, Class<T> type, Map<String, Object> fields) throws Throwable {
		BillMetaTable table = BillMetaData.withFields(env, tableOf(type));
		StringBuilder where = new StringBuilder("1=1");
		for (String field : fields.keySet()) {
			String column = field;
			if (table.MetaFields.Item(field) == null && field.lastIndexOf('_') > 0) {
				column = field.substring(0, field.lastIndexOf('_'));
			}
			where.append(" and ").append(column).append("=?");
		}
		return findList(env, type, where.toString(), fields.values().toArray());
	}

	public static <T> T first(List<T> list) {
		return list == null ? null : list.get(0);
	}
}
