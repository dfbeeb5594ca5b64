/*
 * Shows the account's saved doctors in a list, opens a doctor's details on tap, and removes one
 * after a long-press confirmation. GetDoctorCollectionTask fetches the list with the account id
 * and current position, then on the main thread stores it in doctorCollection and builds a new
 * adapter from it, which the click listeners index by row position. A confirmed delete runs on a
 * worker thread in deleteCollectionMethod and reports back through handler. On success the handler
 * starts a fresh load task, so the list is rebuilt from the server rather than edited in place.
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

import com.valradex.guahao.adapter.DoctorCollectionAdapter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.CollectionDelete;
import com.valradex.guahao.model.DoctorCollection;
import com.valradex.guahao.model.DoctorCollectionItem;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;

public class ValraDexAndroidCollection extends BaseActivity {
	
	public static final String TAG = "ValraDexAndroidCollection";
	
	private Button backBtn = null; 
	private TextView topTitle = null;
	private TextView noCollectionText = null;
	
	private ListView collectionList = null;
	private ProgressBar progressBar = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Request parameters for a delete, rebuilt on the worker thread for each call.
	 */
	private Map<String,String> apiParmasCollectionDelete = null;
	
	/**
	 * Last loaded list; null until the first load completes, and replaced whole on every reload.
	 */
	private DoctorCollection doctorCollection = null;
	/**
	 * Parsed reply of the latest delete, written on the worker thread before the handler is told.
	 */
	private CollectionDelete collectionDelete = null;
	
	/**
	 * A new task object is made for each load, since an AsyncTask instance can be executed only
	 * once.
	 */
	private GetDoctorCollectionTask getDoctorCollectionTask = null;
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs there; the delete thread hands its outcome to it instead of touching
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ValraDexMessage.USER_DELETE_COLLECTION_FINISH:
					// The dialog shown by deleteCollectionMethod is cancelled on both outcomes.
					progressDialog.cancel();
					Toast.makeText(getApplicationContext(), "删除收藏医生成功", Toast.LENGTH_SHORT).show();
					// Reloads from the server so the removed doctor disappears from the rebuilt
					// adapter.
					getDoctorCollectionTask = new GetDoctorCollectionTask();
					getDoctorCollectionTask.execute();
					break;
				case ValraDexMessage.USER_DELETE_COLLECTION_ERROR:
					progressDialog.cancel();
					Toast.makeText(getApplicationContext(), "删除收藏医生失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
    };	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.collection);
		
		initView();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		
		progressBar = (ProgressBar) findViewById(R.id.progress_pb);
		progressBar.requestLayout();
		
		// One dialog is built here and shown again for every delete.
		progressDialog = new ProgressDialog(this);
    	progressDialog.setMessage("删除中，请稍后...");  
    	progressDialog.setIndeterminate(true);
		
		topTitle  = (TextView) findViewById(R.id.top_title);
		topTitle.setText("我的收藏");
		backBtn  = (Button) findViewById(R.id.back_btn);
		
		backBtn.setVisibility(View.GONE);
		
		noCollectionText = (TextView) findViewById(R.id.no_collection_text);
		collectionList = (ListView) findViewById(R.id.collection_list);
		// Divider height is in pixels.
		collectionList.setDividerHeight(8);
		
		// 事件处理
		collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentDoctorDetails = new Intent(ValraDexAndroidCollection.this, DoctorDetailsActivity.class); 
				// Row position indexes the same DoctorCollection the adapter was built from, so
				// the tapped row's detail is passed on.
				intentDoctorDetails.putExtra("doctor_from_collection", doctorCollection.getData().get(position).getDetail());
				startActivity(intentDoctorDetails);
			}
        });
		
		collectionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The doctor of the row pressed, kept for the dialog: the list may reload meanwhile.
				final DoctorCollectionItem item = doctorCollection.getData().get(position);
				
				// Confirm starts the delete for the captured item; cancel does nothing beyond
				// closing the dialog.
				new AlertDialog.Builder(ValraDexAndroidCollection.this)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle("取消收藏该医生")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteCollectionMethod(item);
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
				}).show();	

				// consume the long press so the item click does not also open the details
				return true;
			}
        });
		
		// The first load starts only after both listeners are attached.
		getDoctorCollectionTask = new GetDoctorCollectionTask();
		getDoctorCollectionTask.execute();
	}
	
	/**
	 * Loads the collection off the main thread and binds it to the list afterwards.
	 */
	private class GetDoctorCollectionTask extends AsyncTask<Void, Void, DoctorCollection> {
    	
        @Override
        protected DoctorCollection doInBackground(Void... params) {
        	IWLog.i(TAG, "jsonDoctorCollection url:" + URLData.URL_NAMESPACE + URLData.URL_COLLECTION_OBJECTS + "?aid=" 
        			+ ValraDexAndroidPreference.getAccountId(getApplicationContext()) + "&lat=" 
        			+ ValraDexAndroidPreference.getCurLat(getApplicationContext()) + "&lon=" + ValraDexAndroidPreference.getCurLng(getApplicationContext()));
        	
        	// The query string carries the account id and stored position; with aid 42, lat 31.2
        	// and lon 121.5 it reads ?aid=42&lat=31.2&lon=121.5.
        	String jsonDoctorCollection = HttpUtils.doGet(ValraDexAndroidCollection.this, URLData.URL_NAMESPACE + URLData.URL_COLLECTION_OBJECTS
        			,"?aid=" + ValraDexAndroidPreference.getAccountId(getApplicationContext()) + "&lat=" 
        			+ ValraDexAndroidPreference.getCurLat(getApplicationContext()) + "&lon=" + ValraDexAndroidPreference.getCurLng(getApplicationContext()));
        	
        	IWLog.i(TAG, "jsonDoctorCollection : " + jsonDoctorCollection);
        	// The field takes it in onPostExecute, with the adapter that shows it, so taps and
        	// deletes find the doctor of the row shown.
        	return JsonUtils.parseDoctorCollectionFromJson(jsonDoctorCollection);
        	
        }
         
        @Override
        protected void onPostExecute(DoctorCollection doctorCollection) {
        	
        	// Stored before the adapter is set, so the listeners and the adapter see the same
        	// object.
        	ValraDexAndroidCollection.this.doctorCollection = doctorCollection;
        	collectionList.setAdapter(new DoctorCollectionAdapter(ValraDexAndroidCollection.this, collectionList, doctorCollection));
        	
        	// A null result means the reply did not parse; it and an empty list both show the
        	// no-collection text.
        	if (doctorCollection == null || doctorCollection.getData().size() == 0) {
        		noCollectionText.setVisibility(View.VISIBLE);
        	}

        	// The spinner is hidden whether or not anything loaded.
        	progressBar.setVisibility(View.GONE);
            
            super.onPostExecute(doctorCollection);
        }
	}
	
	
	
	/**
	 * Shows the progress dialog on the main thread, then posts the item's id on a worker thread
	 * and sends the handler FINISH or ERROR.
	 */
	private void deleteCollectionMethod(final DoctorCollectionItem item) {
		progressDialog.show();
        new Thread() {
        	public void run() {
        		
        		apiParmasCollectionDelete = new HashMap<String, String>();
        		// The id comes from the item captured at long-press time, not from the current
        		// list.
        		apiParmasCollectionDelete.put("id", item.getId());
        		
            	String userCollectionDeleteJson = HttpUtils.doPost(getApplicationContext(),
            			apiParmasCollectionDelete, URLData.URL_NAMESPACE, URLData.URL_COLLECTION_DELETE);
            	IWLog.i(TAG, "userCollectionDeleteJson:" + userCollectionDeleteJson);
            	
            	collectionDelete = JsonUtils.parseCollectionDeleteFromJson(userCollectionDeleteJson);
            	
            	// Only a parsed reply whose err equals ok, case ignored, counts as success; "OK"
            	// passes, while a null parse or any other err goes to ERROR.
            	if (collectionDelete != null && "ok".equalsIgnoreCase(collectionDelete.getErr())) {
            		Message msg = new Message();
            		msg.what = ValraDexMessage.USER_DELETE_COLLECTION_FINISH;
            		handler.sendMessage(msg);
                } else {
                	Message msg = new Message();
                	msg.what = ValraDexMessage.USER_DELETE_COLLECTION_ERROR;
            		handler.sendMessage(msg);
                }
            	
        	}
        }.start();
	}
	
}
