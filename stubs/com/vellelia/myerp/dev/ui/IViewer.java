// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;

/**
 * Stands in for the platform's viewer: the form a user has open, its grid and active row.
 */
public interface IViewer {
	Env getEnv();

	IDocument getDocument();

	IViewer getParentViewer();

	/** The table index of the grid the user works in. */
	int getGridTable();

	/** The active row of the grid, 0-based. */
	int getActiveRow();

	Object getCellValue(String column, int row);

	void showData();
}
