/*
 * Reads account assignment category head fields from a platform document, each getter taking a
 * named column of table 0's first row.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The account assignment category dictionary.
 */
public class AccountAssignmentCategory extends AbstractBillEntity {
	/**
	 * Wraps the given document itself, not a copy.
	 */
	public static AccountAssignmentCategory parseDocument(IDocument document) {
		return parse(new AccountAssignmentCategory(), document);
	}

	public String getGeneralModifyCode() {
		return getString("GeneralModifyCode");
	}

	public int getTransactionKeyID() {
		return getInt("TransactionKeyID");
	}
}
