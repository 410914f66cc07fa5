/*
 * Reads the chart of accounts of a company code document from the head row of table 0.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The company code dictionary.
 */
public class CompanyCode extends AbstractBillEntity {
	public static CompanyCode parseDocument(IDocument document) {
		return parse(new CompanyCode(), document);
	}

	public int getAccountChartID() {
		return getInt("AccountChartID");
	}
}
