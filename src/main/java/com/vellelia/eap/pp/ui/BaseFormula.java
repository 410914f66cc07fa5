package com.vellelia.eap.pp.ui;

import com.vellelia.myerp.dev.ui.AbstractCustomViewerAction;

public class BaseFormula extends AbstractCustomViewerAction {
	private int gridIndex = -1;
	public BaseFormula() {
	}

	// 根据字段获取grid的索引
	public int getGridIndex(String fieldColName) throws Throwable {
		// Looked up once and cached, so later calls return the first field's index whatever
		// fieldColName is passed.
		if (gridIndex == -1) {
			gridIndex = getBillMetaLinkedTable().MetaFields.ItemNotNull(fieldColName).GridIndex;
		}

		return gridIndex;
	}

}
