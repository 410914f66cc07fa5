// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.host;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Document;
import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.mid.ICustomContextAction;
import com.vellelia.myerp.dev.mid.MidContext;
import com.vellelia.myerp.dev.mid.MidContextTool;
import com.vellelia.myerp.dev.ui.AbstractCustomViewerAction;
import com.vellelia.myerp.dev.ui.IViewer;
import com.vellelia.myerp.dev.ui.Viewer;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the platform as the start: opens the database, builds the document of a form, hands
 * an action its context or viewer, calls one method as a form would, prints what it returns and,
 * when asked, saves the document afterwards as the platform's save does.
 *
 * Arguments: [--db FILE] [--data FILE.sql] [--grid TABLE] [--row N]
 * [--parent FORM:BILLID] [--save] [--show] FORMKEY BILLID ACTIONCLASS METHOD [ARGS...]
 */
public class HostRunner {
	public static void main(String[] args) throws Throwable {
		String db = "pp-data";
		String data = null;
		String parent = null;
		int grid = 0;
		int row = 0;
		boolean save = false;
		boolean show = false;
		List<String> rest = new ArrayList<String>(Arrays.asList(args));
		while (!rest.isEmpty() && rest.get(0).startsWith("--")) {
			String option = rest.remove(0);
			if (option.equals("--save")) {
				save = true;
				continue;
			}
			if (option.equals("--show")) {
				show = true;
				continue;
			}
			String value = rest.remove(0);
			switch (option) {
			case "--db": db = value; break;
			case "--data": data = value; break;
			case "--grid": grid = Integer.parseInt(value); break;
			case "--row": row = Integer.parseInt(value); break;
			case "--parent": parent = value; break;
			default: throw new IllegalArgumentException("unknown option " + option);
			}
		}
		if (rest.size() < 4) {
			System.err.println("usage: [--db FILE] [--data FILE.sql] [--grid TABLE] [--row N]"
					+ " [--parent FORM:BILLID] [--save] [--show] FORMKEY BILLID ACTIONCLASS METHOD [ARGS...]");
			System.exit(2);
		}
		try (Connection connection = open("jdbc:h2:" + Paths.get(db).toAbsolutePath())) {
			Env env = new Env(connection, 1);
			if (data != null) {
				runScript(connection, new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
			}
			IDocument doc = document(env, rest.get(0), Integer.parseInt(rest.get(1)));
			IDocument parentDoc = null;
			if (parent != null) {
				parentDoc = document(env, parent.split(":")[0], Integer.parseInt(parent.split(":")[1]));
			}
			Object result = run(env, doc, parentDoc, grid, row, rest.get(2), rest.get(3),
					rest.subList(4, rest.size()).toArray(new String[0]));
			if (save) {
				MidContextTool.saveObject(new MidContext(env, doc), doc);
			}
			if (show) {
				new Viewer(env, doc, null, grid, row).showData();
			}
			if (result != null) {
				System.out.println(format(result));
			}
		} catch (Exception e) {
			System.err.println(e);
			System.exit(1);
		}
	}

	/**
	 * Opens an H2 database in MySQL mode, comparing text without regard to case as MySQL does, and
	 * creates both schemas where missing.
	 */
	public static Connection open(String url) throws Exception {
		Connection connection = DriverManager.getConnection(url + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;IGNORECASE=TRUE");
		for (String schema : new String[] { "/platform.sql", "/schema.sql" }) {
			try (InputStream in = HostRunner.class.getResourceAsStream(schema)) {
				runScript(connection, new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return connection;
	}

	/** Runs statements separated by ";" at the end of a line; lines starting "--" are comments. */
	public static void runScript(Connection connection, String script) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			StringBuilder sql = new StringBuilder();
			for (String line : script.split("\r?\n")) {
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					statement.execute(sql.toString().trim().replaceAll(";$", ""));
					sql.setLength(0);
				}
			}
		}
	}

	/** The document of a form: loaded when the bill id is above 0, else new with a new bill id. */
	public static IDocument document(Env env, String formKey, int billID) throws Throwable {
		if (billID <= 0) {
			return new Document(formKey, MidContextTool.getBillAutoID(env, formKey));
		}
		IDocument doc = new Document(formKey, billID);
		MidContextTool.loadObject(new MidContext(env, doc), doc);
		return doc;
	}

	/**
	 * Hands the action its context, or a viewer (with the parent's viewer when a parent document is
	 * given), and calls the method with the arguments converted to its parameter types.
	 */
	public static Object run(Env env, IDocument doc, IDocument parent, int grid, int row, String actionClass,
			String methodName, String... args) throws Throwable {
		Object action = Class.forName(actionClass).getDeclaredConstructor().newInstance();
		if (action instanceof ICustomContextAction) {
			((ICustomContextAction) action).setMidContext(new MidContext(env, doc));
		} else {
			IViewer parentViewer = parent == null ? null : new Viewer(env, parent, null, 0, 0);
			((AbstractCustomViewerAction) action).setViewer(new Viewer(env, doc, parentViewer, grid, row));
		}
		Method method = find(action.getClass(), methodName, args.length);
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = convert(env, args[i], method.getParameterTypes()[i]);
		}
		try {
			return method.invoke(action, values);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static Method find(Class<?> type, String name, int count) throws NoSuchMethodException {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == count) {
				return method;
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name + " with " + count + " arguments");
	}

	/** Text to a parameter: numbers, "null", comma lists for BigDecimal[], a query for a BKRowSet. */
	private static Object convert(Env env, String text, Class<?> type) throws Throwable {
		if (text.equals("null") && !type.isPrimitive()) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		if (type == BigDecimal.class) {
			return new BigDecimal(text);
		}
		if (type == BigDecimal[].class) {
			return Arrays.stream(text.split(",")).map(s -> new BigDecimal(s.trim())).toArray(BigDecimal[]::new);
		}
		if (type == BKRowSet.class) {
			return env.query(text);
		}
		return text;
	}

	private static String format(Object result) {
		if (result instanceof Object[]) {
			return Arrays.deepToString((Object[]) result);
		}
		return String.valueOf(result);
	}
}
