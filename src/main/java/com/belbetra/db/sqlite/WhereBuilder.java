package com.belbetra.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A WHERE clause: column, operator ("=", "!=", ">", "<", ...) and value terms joined by AND; the
 * values are bound as arguments.
 */
public class WhereBuilder {
	final StringBuilder sql = new StringBuilder();
	final List<String> args = new ArrayList<String>();

	public static WhereBuilder create(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append(column).append(' ').append(op).append(" ?");
		args.add(String.valueOf(value instanceof Boolean ? ((Boolean) value ? 1 : 0)
				: value instanceof Date ? ((Date) value).getTime() : value));
		return this;
	}

	/** The clause, or null when it has no terms. */
	public String getSql() {
		return sql.length() == 0 ? null : sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}

	WhereBuilder and(WhereBuilder other) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('(').append(other.sql).append(')');
		args.addAll(other.args);
		return this;
	}
}
