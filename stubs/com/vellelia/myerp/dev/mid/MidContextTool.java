// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the platform's server tools: a document's rows from, to and out of the database,
 * bill ids, the Sequence formula and the metadata.
 */
public class MidContextTool {
	private static final Pattern SEQUENCE = Pattern.compile("\\s*Sequence\\(\\s*(\\w+)\\s*,\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*\\)\\s*");

	/** The column that ties a table's rows to the bill: a head's key, a detail's head id. */
	private static String billColumn(BillMetaTable table) {
		return table.HeadColumn != null ? table.HeadColumn : table.KeyColumn;
	}

	public static void loadObject(IMidContext context, IDocument doc) throws Throwable {
		for (int i = 0; i < doc.getTableCount(); i++) {
			BillMetaTable table = doc.getTable(i);
			if (table != null) {
				doc.setRst(i, context.getEnv().query("select * from " + table.TableName + " where "
						+ billColumn(table) + "=? order by " + table.KeyColumn, doc.getBillID()));
			}
		}
	}

	/** Writes every row of the document in place of the bill's rows; new rows get their ids. */
	public static void saveObject(IMidContext context, IDocument doc) throws Throwable {
		Env env = context.getEnv();
		if (doc.getBillID() <= 0) {
			doc.setBillID(getBillAutoID(env, doc.getKey()));
		}
		deleteObject(context, doc);
		for (int i = 0; i < doc.getTableCount(); i++) {
			BillMetaTable table = doc.getTable(i);
			if (table == null) {
				continue;
			}
			BKRowSet rst = doc.getRst(i);
			BillMetaTable meta = BillMetaData.withFields(env, table);
			for (int row = 0; row < rst.bkSize(); row++) {
				if (table.HeadColumn != null) {
					rst.setValue(row, table.HeadColumn, doc.getBillID());
					if (VariantConvertor.toInt(rst.getValue(row, table.KeyColumn)) <= 0) {
						rst.setValue(row, table.KeyColumn, getBillAutoID(env, doc.getKey()));
					}
				} else {
					rst.setValue(row, table.KeyColumn, doc.getBillID());
				}
				List<String> columns = new ArrayList<String>();
				List<Object> values = new ArrayList<Object>();
				for (String column : rst.getColumns()) {
					BillMetaField field = meta.MetaFields.Item(column);
					if (field != null) {
						columns.add(field.DBColumnName);
						values.add(rst.getValue(row, column));
					}
				}
				env.update("insert into " + table.TableName + " (" + String.join(",", columns) + ") values ("
						+ "?,".repeat(columns.size() - 1) + "?)", values.toArray());
			}
		}
	}

	public static void deleteObject(IMidContext context, IDocument doc) throws Throwable {
		for (int i = 0; i < doc.getTableCount(); i++) {
			BillMetaTable table = doc.getTable(i);
			if (table != null) {
				context.getEnv().update("delete from " + table.TableName + " where " + billColumn(table) + "=?",
						doc.getBillID());
			}
		}
	}

	/** The next id of the platform's one id sequence. */
	public static int getBillAutoID(Env env, String key) throws Throwable {
		BKRowSet next = env.query("select next value for gp_billautoid as id");
		next.bkFirst();
		return next.bkGetInt("id");
	}

	/** Evaluates Sequence(key,start,step): the next number of that key, kept in gp_sequence. */
	public static Object evaluate(IMidContext context, IDocument doc, String formula, String scope) throws Throwable {
		Matcher sequence = SEQUENCE.matcher(formula);
		if (!sequence.matches()) {
			throw new UnsupportedOperationException("the stand-in evaluates Sequence(key,start,step) alone: " + formula);
		}
		Env env = context.getEnv();
		String key = sequence.group(1);
		int start = Integer.parseInt(sequence.group(2));
		int step = Integer.parseInt(sequence.group(3));
		if (env.update("update gp_sequence set SeqValue=SeqValue+? where SeqKey=?", step, key) == 0) {
			env.update("insert into gp_sequence (SeqKey, SeqValue) values (?, ?)", key, start);
		}
		BKRowSet value = env.query("select SeqValue from gp_sequence where SeqKey=?", key);
		value.bkFirst();
		return value.bkGetInt("SeqValue");
	}

	public static BillMetaData getBillMetaData() throws Throwable {
		return new BillMetaData(Env.current());
	}
}
