// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;

/**
 * Stands in for the platform's server context: the document a formula runs on and its session.
 */
public interface IMidContext {
	IDocument getDocument();

	Env getEnv();

	BKRowSet getResultSet(String sql) throws Throwable;

	int executeUpdate(String sql) throws Throwable;
}
