// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.dev.common.IDocument;

/**
 * Stands in for the platform: a client action that the platform hands its viewer.
 */
public abstract class AbstractCustomViewerAction {
	private IViewer viewer;

	public void setViewer(IViewer viewer) {
		this.viewer = viewer;
	}

	public IViewer getViewer() {
		return viewer;
	}

	public IDocument getDocument() {
		return viewer.getDocument();
	}

	/** The metadata of the viewer's grid table. */
	public BillMetaTable getBillMetaLinkedTable() throws Throwable {
		return BillMetaData.withFields(viewer.getEnv(), getDocument().getTable(viewer.getGridTable()));
	}
}
