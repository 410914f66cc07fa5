// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Env;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the platform's metadata: the forms and dictionaries of the form list
 * (formlist.txt on the class path), each as its primary table with the fields the database has.
 */
public class BillMetaData {
	private static Map<String, List<BillMetaTable>> forms;
	public final MetaCollection<BillMetaTable> MetaTables = new MetaCollection<BillMetaTable>();

	public BillMetaData(Env env) throws SQLException {
		for (Map.Entry<String, List<BillMetaTable>> form : forms().entrySet()) {
			for (BillMetaTable table : form.getValue()) {
				if (table != null) {
					MetaTables.put(form.getKey(), withFields(env, table));
					break;
				}
			}
		}
	}

	/** The tables of a form or dictionary key, in document order; null where a table is unused. */
	public static List<BillMetaTable> tablesOf(String key) {
		List<BillMetaTable> tables = forms().get(key);
		if (tables == null) {
			throw new IllegalArgumentException("the form list has no " + key);
		}
		return tables;
	}

	/** A copy of the table with its fields, their grid index being their place in the table. */
	public static BillMetaTable withFields(Env env, BillMetaTable table) throws SQLException {
		BillMetaTable meta = new BillMetaTable();
		meta.TableName = table.TableName;
		meta.KeyColumn = table.KeyColumn;
		meta.HeadColumn = table.HeadColumn;
		BKRowSet columns = env.query("select COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS"
				+ " where upper(TABLE_NAME)=upper(?) order by ORDINAL_POSITION", table.TableName);
		while (columns.bkNext()) {
			BillMetaField field = new BillMetaField();
			field.DBColumnName = columns.bkGetString("COLUMN_NAME");
			field.GridIndex = columns.getRow() - 1;
			meta.MetaFields.put(field.DBColumnName, field);
		}
		return meta;
	}

	private static synchronized Map<String, List<BillMetaTable>> forms() {
		if (forms == null) {
			Map<String, List<BillMetaTable>> read = new LinkedHashMap<String, List<BillMetaTable>>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					BillMetaData.class.getResourceAsStream("/formlist.txt"), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					String[] words = line.trim().split("\\s+");
					if (words[0].isEmpty() || words[0].startsWith("#")) {
						continue;
					}
					List<BillMetaTable> tables = new ArrayList<BillMetaTable>();
					for (int i = 1; i < words.length; i++) {
						tables.add(words[i].equals("-") ? null : parse(words[i]));
					}
					read.put(words[0], tables);
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read formlist.txt", e);
			}
			forms = read;
		}
		return forms;
	}

	private static BillMetaTable parse(String word) {
		String[] parts = word.split(":");
		BillMetaTable table = new BillMetaTable();
		table.TableName = parts[0];
		table.KeyColumn = parts[1];
		table.HeadColumn = parts.length > 2 ? parts[2] : null;
		return table;
	}
}
