/*
 * Lists the account's patients and lets the user open one for editing, add a new one, or delete
 * one by long press. GetPatientListTask fetches the list by account id off the UI thread. In
 * onPostExecute it stores the result in patientList and builds the adapter from it; the click
 * handlers and the delete thread then index into that field by list position. A delete runs on a
 * plain thread that posts a result code to handler, and on success the handler reloads the list
 * with a new task. Loading also runs from initView and from every onResume.
 */
package com.valradex.gh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.adapter.PatientListAdapter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.PatientDelete;
import com.valradex.guahao.model.PatientList;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;

public class PatientListActivity extends BaseActivity {
public static final String TAG = "PatientListActivity";
	
	private TextView topTitle;
	private Button backBtn;
	
	private PatientList patientList;
	private ListView patientListView;
	private Button addNewPatientBtn;
	
	private PatientDelete patientDelete;
    
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
	
	/**
	 * Holds only the most recent load. Each reload replaces it, and onDestroy cancels whichever
	 * task this refers to.
	 */
	private GetPatientListTask getPatientListTask;
	
	/**
	 * Rebuilt on the worker thread for each delete; it holds the single id parameter.
	 */
	private Map<String, String> apiParmasPatientDelete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_list);
		this.initView();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		
		this.progressBar = (ProgressBar) findViewById(R.id.progress_pb);
        this.progressBar.requestLayout();
        
        // Created once and reused by every delete. It is shown when a request starts and cancelled
        // in either handler branch.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("删除中，请稍后...");
        this.progressDialog.setIndeterminate(true);
        
		this.topTitle = (TextView) findViewById(R.id.top_title);
		this.topTitle.setText("就诊人");
		
		this.backBtn = (Button) findViewById(R.id.back_btn);
		this.backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PatientListActivity.this.finish();
			}
		});
		
		this.patientListView = (ListView) findViewById(R.id.patient_list);
		this.patientListView.setDividerHeight(20);
		this.patientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position indexes patientList as set by the last finished load. The adapter was
				// built from that same object, so the row and the patient match.
				Intent goUpdatePatientIntent = new Intent(PatientListActivity.this, UpdatePatientActivity.class);
				// The patient goes to the edit screen as a Serializable extra.
				goUpdatePatientIntent.putExtra("patient", patientList.getData().get(position));
				startActivity(goUpdatePatientIntent);				
			}
		});
		
		
		this.patientListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				new AlertDialog.Builder(PatientListActivity.this)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle("删除就诊人")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// The position is captured from the long press and passed on. The patient
                    	// id is looked up later, on the worker thread.
                    	PatientListActivity.this.deletePatientMethod(position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
				
				// Consuming the long press keeps the item click from also opening the edit screen.
				return true;
			}
			
		});

		
		this.addNewPatientBtn = (Button) findViewById(R.id.add_new_patient_btn);
		this.addNewPatientBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent goAddNewPatientIntent = new Intent(PatientListActivity.this, AddNewPatientActivity.class);
				startActivity(goAddNewPatientIntent);
				// Finishing here removes the list from the back stack, so leaving the add screen
				// does not return to this instance.
				PatientListActivity.this.finish();
			}
		});
		
		getPatientListTask = new GetPatientListTask();
        getPatientListTask.execute();
	}
	
	/**
	 * Sends the delete request on a worker thread. The handler gets 25 for "ok", compared ignoring
	 * case, and 32 for any other err value or no reply.
	 */
	private void deletePatientMethod(final int position) {
		
		progressDialog.show();
		
		new Thread() {

			@Override
			public void run() {
				
				apiParmasPatientDelete = new HashMap<String, String>();
				apiParmasPatientDelete.put("id", patientList.getData().get(position).getId());
				// Blocking POST of {"id": patient id}. It runs off the UI thread because it waits
				// for the server reply.
				String userPatientDeleteJson = HttpUtils.doPost(getApplicationContext(), apiParmasPatientDelete, URLData.URL_NAMESPACE, URLData.URL_PATIENT_DELETE);
				
				IWLog.i(TAG, "userPatientDeleteJson:" + userPatientDeleteJson);
				
				patientDelete = JsonUtils.parsePatientDeleteFromJson(userPatientDeleteJson);
				
				if (patientDelete != null && "ok".equalsIgnoreCase(patientDelete.getErr())) {
					
					// The result is handed to handler instead of changing views here, because
					// views may only be changed on the UI thread.
					Message msg = new Message();
					msg.what = ValraDexMessage.USER_DELETE_PATIENT_FINISH;
					handler.sendMessage(msg);
				} else {
					
					Message msg = new Message();
					msg.what = ValraDexMessage.USER_DELETE_PATIENT_ERROR;
					handler.sendMessage(msg);
				}
			}
			
		}.start();
	}
	
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there.
	 * That lets it cancel the dialog, show toasts and start a new AsyncTask.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case ValraDexMessage.USER_DELETE_PATIENT_FINISH:
				
				progressDialog.cancel();
				
				Toast.makeText(getApplicationContext(), "删除就诊人成功", Toast.LENGTH_SHORT)
				.show();

				// A fresh task is needed because an AsyncTask instance can be executed only once.
				// The finished load replaces the adapter with the server's current list.
				getPatientListTask = new GetPatientListTask();
		        getPatientListTask.execute();

				break;
				
			case ValraDexMessage.USER_DELETE_PATIENT_ERROR:

				progressDialog.cancel();
				
				Toast.makeText(getApplicationContext(), "删除就诊人失败", Toast.LENGTH_SHORT)
				.show();
				
				break;
			}
		}
		
	};
	
	@Override
	protected void onResume() {

		// Runs before super.onResume. On the first start this is a second load after the one from
		// initView, and each finished load replaces the adapter, so coming back from the edit
		// screen shows the edits.
		getPatientListTask = new GetPatientListTask();
        getPatientListTask.execute();
		
		super.onResume();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(false) lets a running request finish but runs onCancelled instead of
        // onPostExecute, so the views of the destroyed activity are not touched.
        getPatientListTask.cancel(false);
    }
	
	private class GetPatientListTask extends AsyncTask<Void, Void, PatientList>{
		
		@Override
		protected PatientList doInBackground(Void... params) {
			
			// The query "?aid=" plus the stored account id is passed separately from the base URL
			// path.
			String jsonPatientList = HttpUtils.doGet(PatientListActivity.this, URLData.URL_NAMESPACE + URLData.URL_PATIENT_OBJECTS, "?aid=" + ValraDexAndroidPreference.getAccountId(getApplicationContext()));
			
			IWLog.i(TAG, "jsonPatientList : " + jsonPatientList);
			
			return JsonUtils.parsePatientListFromJson(jsonPatientList);
		}
		
		@Override
		protected void onPostExecute(PatientList patientList) {
        	
        	// The result is also kept in the field, with the adapter that shows it, so click
        	// handlers and the delete thread look up patients by the positions shown.
        	PatientListActivity.this.patientList = patientList;
        	patientListView.setAdapter(new PatientListAdapter(PatientListActivity.this, patientListView, patientList));
        	
        	// The bar is hidden after the first finished load, and later reloads do not show it
        	// again.
        	progressBar.setVisibility(View.GONE); 
        	
        	super.onPostExecute(patientList);
        }
	}
}
