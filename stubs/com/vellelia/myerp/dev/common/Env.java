// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.dev.common;

import com.vellelia.myerp.common.rowset.BKRowSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stands in for the platform's environment: the database connection of the running session and
 * its client. The database is H2 in MySQL mode, so the type is 3, the MySQL family.
 */
public class Env {
	private static Env current;
	private final Connection connection;
	private final int clusterID;

	public Env(Connection connection, int clusterID) {
		this.connection = connection;
		this.clusterID = clusterID;
		current = this;
	}

	/** The environment of the session the host runs now. */
	public static Env current() {
		return current;
	}

	public int getClusterID() {
		return clusterID;
	}

	/** 0 DB2, 1 Oracle, 2 SQL Server, 3 MySQL. */
	public int getDBType() {
		return 3;
	}

	public BKRowSet query(String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
			return new BKRowSet(rs);
		}
	}

	public int update(String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = prepare(sql, params)) {
			return statement.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}
}
