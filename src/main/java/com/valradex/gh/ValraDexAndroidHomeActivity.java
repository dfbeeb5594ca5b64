/*
 * Shows the departments stored in the local database as a three-column grid under a header with
 * the current city, and opens DoctorListTestActivity for the department tapped. The list is read
 * once in initView and shared by the adapter and the click listener.
 */
package com.valradex.gh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valradex.guahao.adapter.DepartmentGridAdapter;
import com.valradex.guahao.db.DBService;
import com.valradex.guahao.model.DepartmentsDataList;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.log.IWLog;
import com.munix.gridviewheader.GridView;


public class ValraDexAndroidHomeActivity extends BaseActivity {
	
	public static final String TAG = "ValraDexAndroidHomeActivity";
	
	private GridView list = null;
	private TextView homeGridHeadCity = null;
	private DBService dbService = null;
	
	private DepartmentsDataList departmentsDataList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		initView();
	}
	
	private void initView() {
		
		dbService = new DBService(getApplicationContext());
		
		// Read synchronously from the database during onCreate; the same object backs both the
		// adapter and the click handler.
		departmentsDataList = dbService.getDepartmntDataList();

		list = (GridView) findViewById(R.id.main_GridView);
		// Inflated without a parent; the grid attaches it as its header.
		View header = View.inflate(this, R.layout.home_grid_head, null);
		
		list.addHeaderView(header);
		list.setNumColumns(3);

		homeGridHeadCity = (TextView) findViewById(R.id.home_grid_head_city);
		// The city comes from stored preferences, not from a fresh lookup.
		homeGridHeadCity.setText(ValraDexAndroidPreference.getCurCity(getApplicationContext()));
		
        DepartmentGridAdapter mAdapter = new DepartmentGridAdapter(this, list, departmentsDataList);
        list.setAdapter(mAdapter);
        
        //事件处理
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IWLog.i(TAG, "onItemClick: " + position);
				
				Intent intentDoctorList = new Intent(ValraDexAndroidHomeActivity.this, DoctorListTestActivity.class); 
				// The clicked position is used directly as an index into the departments list read
				// above.
				intentDoctorList.putExtra("department", departmentsDataList.getData().getDepartments().get(position));
				ValraDexAndroidHomeActivity.this.startActivity(intentDoctorList);
			}
        });
	}

}
