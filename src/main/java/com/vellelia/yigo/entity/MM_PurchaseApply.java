/*
 * Bill entity over a purchase application. parseDocument wraps a loaded IDocument, the head comes
 * back as EMM_PurchaseApplyHead, and the detail and assignment lines sit in tables 1 and 2.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

import java.util.List;

/**
 * The purchase application.
 */
public class MM_PurchaseApply extends AbstractBillEntity {
	public static MM_PurchaseApply parseDocument(IDocument document) {
		return parse(new MM_PurchaseApply(), document);
	}

	public String getNo() {
		return getString("No");
	}

	public EMM_PurchaseApplyHead emm_purchaseApplyHead() {
		return head(EMM_PurchaseApplyHead.class);
	}

	public List<EMM_PurchaseApplyDtl> emm_purchaseApplyDtls() {
		return rows(EMM_PurchaseApplyDtl.class, 1);
	}

	public List<EMM_PurchaseApplyAssignDtl> emm_purchaseApplyAssignDtls() {
		return rows(EMM_PurchaseApplyAssignDtl.class, 2);
	}

	/**
	 * These table indices must match the list getters above: 1 for details, 2 for assignments.
	 */
	public EMM_PurchaseApplyDtl newEMM_PurchaseApplyDtl() {
		return newRow(EMM_PurchaseApplyDtl.class, 1);
	}

	public EMM_PurchaseApplyAssignDtl newEMM_PurchaseApplyAssignDtl() {
		return newRow(EMM_PurchaseApplyAssignDtl.class, 2);
	}
}
