package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The planned order; its lines are its only table.
 */
public class PP_PlannedOrder extends AbstractBillEntity {
	public static PP_PlannedOrder parseDocument(IDocument document) {
		return parse(new PP_PlannedOrder(), document);
	}

	public EPP_PlannedOrder newEPP_PlannedOrder() {
		return newRow(EPP_PlannedOrder.class, 0);
	}
}
