package com.vellelia.eap.pp;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.mid.MidContext;
import com.vellelia.myerp.dev.mid.MidContextTool;
import com.vellelia.myerp.host.HostRunner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.UUID;

/**
 * Runs actions as the host runner does, over a new in-memory database holding both schemas.
 */
public abstract class HostTestBase {
	protected Connection connection;
	protected Env env;

	@BeforeEach
	void openDatabase() throws Exception {
		connection = HostRunner.open("jdbc:h2:mem:" + UUID.randomUUID());
		env = new Env(connection, 1);
	}

	@AfterEach
	void closeDatabase() throws Exception {
		connection.close();
	}

	protected void sql(String script) throws Exception {
		HostRunner.runScript(connection, script);
	}

	protected IDocument doc(String formKey, int billID) throws Throwable {
		return HostRunner.document(env, formKey, billID);
	}

	/** Calls a server formula on the document. */
	protected Object mid(IDocument doc, String action, String method, String... args) throws Throwable {
		return HostRunner.run(env, doc, null, 0, 0, action, method, args);
	}

	/** Calls a viewer action on the document, its grid and active row, under an optional parent. */
	protected Object view(IDocument doc, IDocument parent, int grid, int row, String action, String method,
			String... args) throws Throwable {
		return HostRunner.run(env, doc, parent, grid, row, action, method, args);
	}

	protected void save(IDocument doc) throws Throwable {
		MidContextTool.saveObject(new MidContext(env, doc), doc);
	}

	protected BKRowSet query(String sql, Object... params) throws Exception {
		BKRowSet rst = env.query(sql, params);
		rst.bkFirst();
		return rst;
	}

	/** A decimal equal in value, whatever its scale. */
	protected static void assertAmount(String expected, Object actual) {
		org.junit.jupiter.api.Assertions.assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) actual),
				expected + " <> " + actual);
	}

	/** What a piece of work prints on standard output. */
	protected String printed(ThrowingRunnable work) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			work.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	protected interface ThrowingRunnable {
		void run() throws Throwable;
	}
}
