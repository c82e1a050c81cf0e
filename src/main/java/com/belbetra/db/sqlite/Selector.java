/*
 * Gathers one query for DbUtils' findAll and count. The where and and calls all add terms to the
 * single WhereBuilder, joined by AND. The getters hand the parts over in the form
 * SQLiteDatabase.query takes, where null means no ORDER BY or LIMIT.
 */
package com.belbetra.db.sqlite;

/**
 * A query on one table: its WHERE terms, order and row limit.
 */
public class Selector {
	final Class<?> type;
	final WhereBuilder where = new WhereBuilder();
	String orderBy;
	/**
	 * -1 means no limit, and getLimit maps any negative value to null.
	 */
	int limit = -1;

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector where(WhereBuilder other) {
		where.and(other);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector and(WhereBuilder other) {
		where.and(other);
		return this;
	}

	/** desc true: largest first. */
	public Selector orderBy(String column, boolean desc) {
		// Each call replaces the earlier order, so only one column sorts: orderBy("time", true)
		// gives "time DESC".
		orderBy = column + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Class<?> getType() {
		return type;
	}

	public WhereBuilder getWhere() {
		return where;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public String getLimit() {
		// For example, limit(20) gives "20"; limit(0) passes "0" on as is.
		return limit < 0 ? null : String.valueOf(limit);
	}
}
