/*
 * Shows the account's booked registrations and lets the user cancel one by long press and
 * confirmation. GetOrderListTask fetches the list using the account id and the stored current
 * latitude and longitude. It then stores the result in orderList, sets the adapter, and shows an
 * empty-list text when there is nothing to list. Cancelling posts the order id on a worker thread,
 * which reports back through handler; on success the handler starts a new task to reload. The list
 * loads from initView and after each successful cancel.
 */
package com.valradex.gh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import com.valradex.guahao.adapter.OrderListAdapter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.Order;
import com.valradex.guahao.model.OrderDelete;
import com.valradex.guahao.model.OrderList;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.HashMap;
import java.util.Map;

public class ValraDexAndroidOrders extends BaseActivity {
	public static final String TAG = "ValraDexAndroidOrders";
	
	private TextView topTitle;
	private Button backBtn;    
    
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
	
	private TextView noOrdersText;
	private ListView orderListView;
	
	private OrderList orderList;
	/**
	 * Written by the worker thread from each cancel reply and read only on that thread.
	 */
	private OrderDelete orderDelete;
    
    /**
     * Most recent load only. A new instance is made for each load because an AsyncTask runs once.
     */
    private GetOrderListTask getOrderListTask;
    
    private Map<String, String> apiParmasOrderDelete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders);
		this.initView();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		
		this.progressBar = (ProgressBar) findViewById(R.id.progress_pb);
        this.progressBar.requestLayout();
        
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("取消中，请稍后...");
		this.progressDialog.setIndeterminate(true);
        
		this.topTitle = (TextView) findViewById(R.id.top_title);
		this.topTitle.setText("我的预约");
		
		this.backBtn = (Button) findViewById(R.id.back_btn);
		// Hidden, so this screen has no back control in its title bar.
		this.backBtn.setVisibility(View.GONE);
		
		this.noOrdersText = (TextView) findViewById(R.id.no_orders_text);
		
		this.orderListView = (ListView) findViewById(R.id.order_list);
		this.orderListView.setDividerHeight(8);
		
		this.orderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The order of the row pressed, kept for the dialog: the list may reload meanwhile.
				final Order order = orderList.getData().get(position);
				
				new AlertDialog.Builder(ValraDexAndroidOrders.this)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle("您确认要取消挂号?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	ValraDexAndroidOrders.this.registerCancelMethod(order);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                    }
                })
                .show();
				
				// Returning false leaves the long press unconsumed. No item click listener is set
				// on this list, so nothing else reacts to it.
				return false;
			}
			
		});
		
		getOrderListTask = new GetOrderListTask();
        getOrderListTask.execute();
	}
	
	/**
	 * Sends the delete request on a worker thread. The result reaches the UI only through the
	 * handler: 49 for "ok", compared ignoring case, and 50 for any other err value or no reply.
	 */
	private void registerCancelMethod(final Order order) {
		
		// Shown before the thread starts and cancelled in both handler branches, so it stays up
		// until the server answers or the request fails.
		progressDialog.show();
		
		new Thread() {

			@Override
			public void run() {
				
				apiParmasOrderDelete = new HashMap<String, String>();
				apiParmasOrderDelete.put("id", order.getId());
				// Blocking POST of {"id": order id}, run off the UI thread.
				String userOrderDeleteJson = HttpUtils.doPost(getApplicationContext(), apiParmasOrderDelete, URLData.URL_NAMESPACE, URLData.URL_ORDER_DELETE);
				
				IWLog.i(TAG, "userOrderDeleteJson:" + userOrderDeleteJson);
				
				orderDelete = JsonUtils.parseOrderDeleteFromJson(userOrderDeleteJson);
				
				if (orderDelete != null && "ok".equalsIgnoreCase(orderDelete.getErr())) {
					
					Message msg = new Message();
					msg.what = ValraDexMessage.USER_DELETE_ORDER_FINISH;
					handler.sendMessage(msg);
				} else {
					
					Message msg = new Message();
					msg.what = ValraDexMessage.USER_DELETE_ORDER_ERROR;
					handler.sendMessage(msg);
				}
			}
			
		}.start();
		
	}
	
	/**
	 * Bound to the UI thread when it is constructed, so the result codes sent from the worker
	 * thread are handled where views may be changed.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case ValraDexMessage.USER_DELETE_ORDER_FINISH:
				
				progressDialog.cancel();
				
				Toast.makeText(getApplicationContext(), "取消挂号单成功", Toast.LENGTH_SHORT)
				.show();

				// Reloads so the list matches the server after the cancel. onPostExecute shows the
				// empty-list text if nothing is left.
				getOrderListTask = new GetOrderListTask();
		        getOrderListTask.execute();
				
				break;
				
			case ValraDexMessage.USER_DELETE_ORDER_ERROR:
				
				progressDialog.cancel();
				
				Toast.makeText(getApplicationContext(), "取消挂号单失败", Toast.LENGTH_SHORT)
				.show();
				
				break;
			}
		}
		
	};
	
	private class GetOrderListTask extends AsyncTask<Void, Void, OrderList>{
		
		@Override
		protected OrderList doInBackground(Void... params) {

			// The log line repeats the request's query so it can be compared with the reply logged
			// below.
			IWLog.i(TAG, "OrderList url:" + URLData.URL_NAMESPACE
					+ URLData.URL_REGISTER_OBJECTS + "?aid="
					+ ValraDexAndroidPreference.getAccountId(getApplicationContext())
					+ "&lat="
					+ ValraDexAndroidPreference.getCurLat(getApplicationContext())
					+ "&lon="
					+ ValraDexAndroidPreference.getCurLng(getApplicationContext()));
			
			// The parts are concatenated: account id 7, lat 39.9 and lon 116.4 give
			// "?aid=7&lat=39.9&lon=116.4", appended to the base path.
			String jsonOrderList = HttpUtils.doGet(ValraDexAndroidOrders.this,
					URLData.URL_NAMESPACE + URLData.URL_REGISTER_OBJECTS,
					"?aid="
							+ ValraDexAndroidPreference
									.getAccountId(getApplicationContext())
							+ "&lat="
							+ ValraDexAndroidPreference
									.getCurLat(getApplicationContext())
							+ "&lon="
							+ ValraDexAndroidPreference
									.getCurLng(getApplicationContext()));
			
			IWLog.i(TAG, "jsonOrderList : " + jsonOrderList);
			
			// The field takes it in onPostExecute, with the adapter that shows it, so a long press
			// finds the order of the row shown.
			return JsonUtils.parseOrderListFromJson(jsonOrderList);
		}
		
		@Override
		protected void onPostExecute(OrderList orderList) {
        	
        	ValraDexAndroidOrders.this.orderList = orderList;
        	orderListView.setAdapter(new OrderListAdapter(ValraDexAndroidOrders.this, orderListView, orderList));
        	
        	progressBar.setVisibility(View.GONE);
        	// The null test comes first, so a failed parse skips getData and still shows the empty
        	// text. An empty data list, size 0, shows it too.
        	if (orderList == null || orderList.getData().size() == 0) {
				noOrdersText.setVisibility(View.VISIBLE);
			}
        	
        	super.onPostExecute(orderList);
        }
	}
}
