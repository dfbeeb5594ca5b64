/*
 * Stores and reads Department rows in the department_table through a DBManager. The add method
 * inserts one row per department of a DepartmentsDataList. The two readers select either the
 * top-level rows or the children of a given parent. They rebuild Department objects column by
 * column and wrap them in DepartmentsData and DepartmentsDataList. Each method opens its database
 * handle and closes it before returning.
 */
package com.valradex.guahao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valradex.guahao.model.Department;
import com.valradex.guahao.model.DepartmentsData;
import com.valradex.guahao.model.DepartmentsDataList;

import java.util.ArrayList;
import java.util.List;

public class DBService {

	/**
	 * Created once per service; each method takes its database handle from this manager.
	 */
	private DBManager dm;

	public DBService(Context context) {
		dm = new DBManager(context);
	}

	/**
	 * ==========================================================================
	 * 操作 部门数据
	 */

	public void addDepartmentsDataList(DepartmentsDataList departmentsDataList) {
		// Assumes departmentsDataList, its data and its department list are all non-null; any of
		// them being null throws before anything is written.
		SQLiteDatabase db = dm.getWritableDatabase();

		List<Department> departmentList = departmentsDataList.getData()
				.getDepartments();
		for (int i = 0; i < departmentList.size(); i++) {
			Department department = departmentList.get(i);
			// One insert per department, with values bound in column order; an empty list writes
			// nothing.
			db.execSQL(
					"insert into department_table (id,name,image,parent_id,last_update,status) values(?,?,?,?,?,?)",
					new Object[] { department.getId(), department.getName(),
							department.getImage(), department.getParent_id(),
							department.getLast_update(), department.getStatus() });
		}

		// Both the database and the manager are closed, so the next call on this service has to
		// obtain a fresh handle from dm.
		db.close();
		dm.close();
	}

	public DepartmentsDataList getDepartmntDataList() {
		DepartmentsDataList departmentsDataList = new DepartmentsDataList();
		DepartmentsData data = new DepartmentsData();
		
		List<Department> dList = new ArrayList<Department>();

		SQLiteDatabase db = dm.getDatabase();
		// Top-level departments are those whose parent_id is stored as the string '0'.
		Cursor c = db.rawQuery(
				"select * from department_table where parent_id = '0'", null);

	
		// With no matching rows the loop never runs, and an empty list, not null, is returned.
		while (c.moveToNext()) {
			Department department = new Department(
					c.getString(c.getColumnIndex("id")),
					c.getString(c.getColumnIndex("name")),
					c.getString(c.getColumnIndex("image")),
					c.getString(c.getColumnIndex("parent_id")),
					c.getString(c.getColumnIndex("last_update")),
					c.getString(c.getColumnIndex("status")));
			dList.add(department);
		}
		data.setDepartments(dList);
		departmentsDataList.setData(data);
		// The cursor is closed before the database it reads from.
		c.close();
		db.close();

		return departmentsDataList;
	}

	public DepartmentsDataList getChildDepartmntDataList(String parent_id) {
		DepartmentsDataList departmentsDataList = new DepartmentsDataList();
		DepartmentsData data = new DepartmentsData();

		List<Department> dList = new ArrayList<Department>();
		SQLiteDatabase db = dm.getDatabase();
		// The parent id is a bound argument; passing "0" yields the same rows as
		// getDepartmntDataList.
		Cursor c = db.rawQuery(
				"select * from department_table where parent_id = ?",
				new String[] { parent_id });

		while (c.moveToNext()) {
			// Columns are read by name in the same order as the top-level query, matching the
			// Department constructor's parameters.
			Department department = new Department(c.getString(c
					.getColumnIndex("id")), c.getString(c
					.getColumnIndex("name")), c.getString(c
					.getColumnIndex("image")), c.getString(c
					.getColumnIndex("parent_id")), c.getString(c
					.getColumnIndex("last_update")), c.getString(c
					.getColumnIndex("status")));
			
			dList.add(department);
		}
		data.setDepartments(dList);
		departmentsDataList.setData(data);
		c.close();
		db.close();

		return departmentsDataList;
	}
}
