/*
 * Maps objects with @ColumnName fields to rows. Query, save and delete calls first run
 * createTable, which remembers the classes it has made so CREATE TABLE runs once per class per
 * instance. saveOne turns fields into ContentValues by type and writes a generated key back;
 * findAll builds one object per row and fills its fields from the columns by type. getInstance
 * replaces the instance, and with it the set of made tables, once its database is closed.
 */
package com.belbetra.db.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belbetra.db.annotation.AutoIncrement;
import com.belbetra.db.annotation.ColumnName;
import com.belbetra.db.annotation.PrimaryKey;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldPackage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's object store on SQLite (database cldsdk.db): one table per class, named after it, with
 * a column for each @ColumnName field. Tables are created on first use; the database is opened
 * again when it was closed.
 */
public class DbUtils {
	private static DbUtils instance;
	private final SQLiteDatabase db;
	/**
	 * Classes whose table this instance has made; it is changed under the instance's lock.
	 */
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils getInstance() {
		// A fresh instance starts with an empty set, so each table is created again, which CREATE
		// TABLE IF NOT EXISTS allows.
		if (instance == null || !instance.db.isOpen()) {
			instance = new DbUtils(CldPackage.getContext().openOrCreateDatabase("cldsdk.db", Context.MODE_PRIVATE, null));
		}
		return instance;
	}

	private static String table(Class<?> type) {
		return type.getSimpleName();
	}

	private static String column(Field f) {
		ColumnName c = f.getAnnotation(ColumnName.class);
		// name wins over value: @ColumnName("ts") on field time gives "ts", and with neither set
		// it gives "time".
		return !c.name().isEmpty() ? c.name() : !c.value().isEmpty() ? c.value() : f.getName();
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		// Only fields the class itself declares; inherited fields are not stored. setAccessible
		// lets private fields be read and set.
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(ColumnName.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * These are stored as INTEGER: boolean as 1/0 and Date as milliseconds. A boxed Boolean is not
	 * in this list; it is saved as the text "true"/"false" and parsed back by findAll.
	 */
	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
				|| t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
				|| java.util.Date.class.isAssignableFrom(t);
	}

	private synchronized void createTable(Class<?> type) {
		if (tables.contains(type)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
		String sep = "";
		for (Field f : fields(type)) {
			Class<?> t = f.getType();
			sql.append(sep).append(column(f)).append(isInteger(t) ? " INTEGER"
					: t == float.class || t == double.class ? " REAL" : t == byte[].class ? " BLOB" : " TEXT");
			if (f.isAnnotationPresent(PrimaryKey.class)) {
				sql.append(" PRIMARY KEY");
				// AUTOINCREMENT is added only to an integer-typed key.
				if (f.isAnnotationPresent(AutoIncrement.class) && isInteger(t)) {
					sql.append(" AUTOINCREMENT");
				}
			}
			sep = ", ";
		}
		db.execSQL(sql.append(')').toString());
		// The class is marked only after execSQL succeeds, so a failed create is tried again on
		// next use.
		tables.add(type);
	}

	/** Forgets that the class's table was made, so its next use makes it again if it is gone. */
	public static void uninit(Class<?> type) {
		synchronized (getInstance()) {
			getInstance().tables.remove(type);
		}
	}

	/** Saves each object as a row; a row with the same primary key is replaced. */
	public static void save(List<?> list) {
		DbUtils d = getInstance();
		try {
			// All rows share one transaction. Any exception skips setTransactionSuccessful, so
			// endTransaction rolls back every row; the failure is only logged.
			d.db.beginTransaction();
			for (Object o : list) {
				d.saveOne(o);
			}
			d.db.setTransactionSuccessful();
		} catch (Exception e) {
			CldLog.e("db", "save fail: " + e);
		} finally {
			d.db.endTransaction();
		}
	}

	public static void save(Object o) {
		try {
			getInstance().saveOne(o);
		} catch (Exception e) {
			CldLog.e("db", "save fail: " + e);
		}
	}

	private void saveOne(Object o) throws IllegalAccessException {
		createTable(o.getClass());
		ContentValues cv = new ContentValues();
		Field auto = null;
		for (Field f : fields(o.getClass())) {
			Object v = f.get(o);
			// An auto-increment key that is null or 0 is left out so the database picks one.
			// toLong gives null for non-integers, so such a key is stored as given. Example: id 0
			// is omitted, the insert returns row id 7, and set writes 7 into id.
			if (f.isAnnotationPresent(AutoIncrement.class) && (v == null || Long.valueOf(0).equals(toLong(v)))) {
				auto = f;
				continue;
			}
			String c = column(f);
			if (v == null) {
				cv.putNull(c);
			} else if (v instanceof byte[]) {
				cv.put(c, (byte[]) v);
			} else if (v instanceof Double || v instanceof Float) {
				cv.put(c, ((Number) v).doubleValue());
			} else if (isInteger(f.getType())) {
				cv.put(c, toLong(v));
			} else {
				cv.put(c, v.toString());
			}
		}
		// CONFLICT_REPLACE deletes any row with the same primary key and then inserts.
		long id = db.insertWithOnConflict(table(o.getClass()), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		if (auto != null && isInteger(auto.getType())) {
			set(auto, o, id);
		}
	}

	private static Long toLong(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v ? 1L : 0L;
		}
		if (v instanceof java.util.Date) {
			return ((java.util.Date) v).getTime();
		}
		// Double and Float give null rather than a truncated value.
		return v instanceof Number && !(v instanceof Double || v instanceof Float) ? ((Number) v).longValue() : null;
	}

	private static void set(Field f, Object o, long v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == int.class || t == Integer.class) {
			f.set(o, (int) v);
		} else if (t == long.class || t == Long.class) {
			f.set(o, v);
		} else if (t == short.class || t == Short.class) {
			f.set(o, (short) v);
		} else if (t == byte.class || t == Byte.class) {
			f.set(o, (byte) v);
		} else if (t == boolean.class) {
			f.setBoolean(o, v != 0);
		} else {
			// Any other type is taken as a Date: 0 gives null, and a java.sql.Date field gets its
			// own type.
			f.set(o, v == 0 ? null : t == java.sql.Date.class ? new java.sql.Date(v) : new java.util.Date(v));
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getType();
		List<T> list = new ArrayList<T>();
		Cursor c = null;
		try {
			createTable(type);
			c = db.query(table(type), null, selector.getWhere().getSql(), selector.getWhere().getArgs(),
					null, null, selector.getOrderBy(), selector.getLimit());
			while (c.moveToNext()) {
				// The class needs a no-argument constructor. A column that is missing or NULL
				// leaves the field at its default.
				Object o = type.getDeclaredConstructor().newInstance();
				for (Field f : fields(type)) {
					int i = c.getColumnIndex(column(f));
					Class<?> t = f.getType();
					if (i < 0 || c.isNull(i)) {
						continue;
					} else if (t == byte[].class) {
						f.set(o, c.getBlob(i));
					} else if (t == String.class) {
						f.set(o, c.getString(i));
					} else if (t == double.class || t == Double.class) {
						f.set(o, c.getDouble(i));
					} else if (t == float.class || t == Float.class) {
						f.set(o, c.getFloat(i));
					} else if (t == Boolean.class) {
						f.set(o, Boolean.valueOf(c.getString(i)));
					} else {
						set(f, o, c.getLong(i));
					}
				}
				list.add((T) o);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public long count(Selector selector) throws DbException {
		try {
			createTable(selector.getType());
			WhereBuilder w = selector.getWhere();
			// The arguments bind to the ? marks; with no terms every row is counted.
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table(selector.getType())
					+ (w.getSql() == null ? "" : " WHERE " + w.getSql()), w.getArgs());
			c.moveToFirst();
			long n = c.getLong(0);
			c.close();
			return n;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> type, WhereBuilder where) throws DbException {
		try {
			createTable(type);
			// A null clause deletes every row, which is how deleteAll clears a table.
			db.delete(table(type), where.getSql(), where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes the rows of these objects, by their primary keys. */
	public void delete(List<?> list) throws DbException {
		try {
			for (Object o : list) {
				for (Field f : fields(o.getClass())) {
					if (f.isAnnotationPresent(PrimaryKey.class)) {
						// One delete per primary-key field; its value is bound as a string through
						// WhereBuilder.
						delete(o.getClass(), WhereBuilder.create(column(f), "=", f.get(o)));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> type) throws DbException {
		delete(type, new WhereBuilder());
	}

	public synchronized void dropTable(Class<?> type) throws DbException {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + table(type));
			// The next use of the class creates the table again.
			tables.remove(type);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
