/*
 * Declares a Student record whose fields are mapped to table columns through the project's
 * ColumnName, PrimaryKey and AutoIncrement annotations; CldDbTest itself only encloses it. Each of
 * the six column fields has a getter and a setter, and toString prints all six.
 */
package com.belbetra.activity;

import com.belbetra.db.annotation.AutoIncrement;
import com.belbetra.db.annotation.ColumnName;
import com.belbetra.db.annotation.PrimaryKey;

import java.sql.Date;

public class CldDbTest {
	public static class Student {

		/**
		 * Only id carries PrimaryKey and AutoIncrement; the other five fields are plain columns.
		 */
		@ColumnName(value = "id")
		@PrimaryKey
		@AutoIncrement
		private int id;
		@ColumnName(value = "name")
		private String name;
		@ColumnName(value = "age")
		private int age;
		/**
		 * The Java field is named man, but its column name is isMan, and toString also labels it
		 * isMan.
		 */
		@ColumnName(value = "isMan")
		private boolean man;
		@ColumnName(value = "time")
		private long time;
		/**
		 * This is java.sql.Date, as the import shows, not java.util.Date.
		 */
		@ColumnName(value = "date")
		private Date date;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getAge() {
			return age;
		}
		public void setAge(int age) {
			this.age = age;
		}
		public boolean isMan() {
			return man;
		}
		public void setMan(boolean man) {
			this.man = man;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public Date getDate() {
			return date;
		}
		public void setDate(Date date) {
			this.date = date;
		}
		@Override
		public String toString() {
			return "Student [id=" + id + ", name=" + name + ", age=" + age
					+ ", isMan=" + man + ", time=" + time + ", date=" + date
					+ "]";
		}
		
	}
}
