package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The multi-level BOM query; its result grid is table 1.
 */
public class PP_MaterialItemBomQuery extends AbstractBillEntity {
	public static PP_MaterialItemBomQuery parseDocument(IDocument document) {
		return parse(new PP_MaterialItemBomQuery(), document);
	}
}
