// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;

/**
 * Stands in for the platform's server context over one document and session.
 */
public class MidContext implements IMidContext {
	private final Env env;
	private final IDocument document;

	public MidContext(Env env, IDocument document) {
		this.env = env;
		this.document = document;
	}

	public IDocument getDocument() {
		return document;
	}

	public Env getEnv() {
		return env;
	}

	public BKRowSet getResultSet(String sql) throws Throwable {
		return env.query(sql);
	}

	public int executeUpdate(String sql) throws Throwable {
		return env.update(sql);
	}
}
