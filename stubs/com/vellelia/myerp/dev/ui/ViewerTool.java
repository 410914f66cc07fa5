// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Env;

/**
 * Stands in for the platform's client tools: a query of the session's database.
 */
public class ViewerTool {
	public static BKRowSet getResultSet(Env env, String sql) throws Throwable {
		return env.query(sql);
	}
}
