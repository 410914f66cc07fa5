// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Env;

/**
 * Stands in for the platform's dictionary tools.
 */
public class DictionaryTool {
	/** A field of the dictionary entry with that id; null when there is none. */
	public static Object getDicPropValue(Env env, String dictKey, int id, String field) throws Throwable {
		BillMetaTable table = BillMetaData.withFields(env, BillMetaData.tablesOf(dictKey).get(0));
		String column = table.MetaFields.ItemNotNull(field).DBColumnName;
		BKRowSet rst = env.query("select " + column + " from " + table.TableName + " where " + table.KeyColumn + "=?", id);
		return rst.bkFirst() ? rst.bkGetObject(column) : null;
	}
}
