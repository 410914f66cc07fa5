/*
 * Viewer action base that looks up a bill field's grid column index in the linked table's field
 * metadata.
 */
package com.vellelia.eap.pp.ui;

import com.vellelia.myerp.dev.ui.AbstractCustomViewerAction;

public class BaseFormula extends AbstractCustomViewerAction {
	public BaseFormula() {
	}

	// 根据字段获取grid的索引
	public int getGridIndex(String fieldColName) throws Throwable {
		return getBillMetaLinkedTable().MetaFields.ItemNotNull(fieldColName).GridIndex;
	}

}
