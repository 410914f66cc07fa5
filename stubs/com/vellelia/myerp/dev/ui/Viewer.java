// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;

import java.util.StringJoiner;

/**
 * Stands in for the platform's viewer; showData prints the document's tables as text.
 */
public class Viewer implements IViewer {
	private final Env env;
	private final IDocument document;
	private final IViewer parent;
	private final int gridTable;
	private final int activeRow;

	public Viewer(Env env, IDocument document, IViewer parent, int gridTable, int activeRow) {
		this.env = env;
		this.document = document;
		this.parent = parent;
		this.gridTable = gridTable;
		this.activeRow = activeRow;
	}

	public Env getEnv() {
		return env;
	}

	public IDocument getDocument() {
		return document;
	}

	public IViewer getParentViewer() {
		return parent;
	}

	public int getGridTable() {
		return gridTable;
	}

	public int getActiveRow() {
		return activeRow;
	}

	public Object getCellValue(String column, int row) {
		return document.getRst(gridTable).getValue(row, column);
	}

	public void showData() {
		for (int i = 0; i < document.getTableCount(); i++) {
			BKRowSet rst = document.getRst(i);
			BillMetaTable table = document.getTable(i);
			System.out.println("[" + i + "] " + (table == null ? "-" : table.TableName) + ": " + rst.bkSize() + " rows");
			if (rst.bkSize() == 0) {
				continue;
			}
			System.out.println(String.join("\t", rst.getColumns()));
			for (int row = 0; row < rst.bkSize(); row++) {
				StringJoiner line = new StringJoiner("\t");
				for (String column : rst.getColumns()) {
					line.add(VariantConvertor.toString(rst.getValue(row, column)));
				}
				System.out.println(line);
			}
		}
	}
}
