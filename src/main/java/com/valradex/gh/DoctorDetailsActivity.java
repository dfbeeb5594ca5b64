/*
 * Shows one doctor's profile and bookable schedule, and lets the user book a slot or add the
 * doctor to favourites. initView reads which doctor to show from the launching intent, either a
 * favourites entry or a search result (recorded in fromFlag), wires up the views, and starts
 * GetDoctorDataTask. That task fetches the detail and photo in the background, then fills the list
 * header and adapter on the main thread. The loaded doctorData, plus doctorDataMuti when the
 * doctor has several departments, is shared with the click listeners. These send the user to
 * single- or multi-department order screens, for logged-in or guest users. Adding a favourite
 * posts from a worker thread and reports back through handler.
 */
package com.valradex.gh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valradex.guahao.adapter.DoctorDetailsAdapter;
import com.valradex.guahao.adapter.DoctorDetailsMutiAdapter;
import com.valradex.guahao.data.DataCenter;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.data.ValraDexMessage;
import com.valradex.guahao.model.CollectionCreate;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorCollectionItemDetail;
import com.valradex.guahao.model.DoctorData;
import com.valradex.guahao.model.DoctorDataMuti;
import com.valradex.guahao.model.DoctorDetailsData;
import com.valradex.guahao.model.DoctorDetailsDataDepartmentsItem;
import com.valradex.guahao.model.DoctorDetailsDataHospital;
import com.valradex.guahao.model.MixScheduling;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.http.HttpUtils;
import com.valradex.guahao.utils.json.JsonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorDetailsActivity extends BaseActivity {

	public static final String TAG = "DoctorDetailsActivity";
	
	private ProgressBar progressBar;
	/**
	 * Doctor photo, downloaded in doInBackground before the task returns, so it is already set
	 * when initHead or initHeadMuti copies it into the header.
	 */
	private Bitmap bm;
	/**
	 * Parsed detail, written by GetDoctorDataTask on its worker thread and read by the click
	 * listeners; it is null until the task finishes and stays null after a request that yields
	 * nothing.
	 */
	private DoctorData doctorData;
	private GetDoctorDataTask getDoctorDataTask;
	
	private ListView doctorDetailsList;
	private Button backBtn;
	private TextView topTitle;
	
	// ListView List header
	private View head;
	private ImageView doctorImageView ;
	private TextView doctorName ;
	private TextView doctorTitle ;
	private TextView hospitalName ;
	private TextView doctorGoodAt ;
	private TextView doctorDesc ;
	private ImageView descShowImg ;
	private TextView doctorDistance;
	private TextView doctorPrice;
	private ImageView hospitalLocBtn;
	
	private Button doctorCollectionBtn;
	/**
	 * Rebuilt from scratch on every favourite request; collectionCreate below holds that request's
	 * parsed reply.
	 */
	private Map<String, String> apiParmasCollectionCreate;	
	private CollectionCreate collectionCreate;
	
	ImageView imageViewPrice;
	
	private int fromFlag = 0;//0:from doctorsearchresult  1:from mycollection
	
	/**
	 * Set only when fromFlag is 1; otherwise doctor is set instead, and the request builders pick
	 * their ids from whichever one fromFlag selects.
	 */
	private DoctorCollectionItemDetail doctorCollectionItemDetail;
	
	private Doctor doctor;
	
	/**
	 * Filled only in onPostExecute when the detail lists more than one department; the item click
	 * reads it only in that same case.
	 */
	private DoctorDataMuti doctorDataMuti;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_details);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		// While the shared order-finished flag is set, each resume of this screen starts the main
		// activity instead of leaving the user on the doctor page.
		if(DataCenter.ORDER_FINISH){
			Intent intent = new Intent(this, ValraDexAndroidMainActivity.class);
			startActivity(intent);
		}
		super.onResume();
	}
	
	private void initView(){
		// The extras must be present: the intent carries either "doctor_from_collection"
		// (favourites, fromFlag 1) or "doctor" (search result, fromFlag stays 0).
		if(getIntent().getExtras().containsKey("doctor_from_collection")){
			fromFlag = 1;
			doctorCollectionItemDetail = (DoctorCollectionItemDetail) getIntent().getExtras().get("doctor_from_collection");
		}else{

			doctor =  (Doctor) getIntent().getExtras().get("doctor");
		}
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("预约");
		
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoctorDetailsActivity.this.finish();
			}
		});
		
		
		doctorDetailsList = (ListView) findViewById(R.id.doctor_details_list);
		doctorDetailsList.setDividerHeight(8);
		// The header is inflated without a parent and added as the list header, so it takes list
		// position 0 and schedule rows start at position 1.
		head = LayoutInflater.from(this).inflate(
				R.layout.doctor_details_head, null);
		doctorDetailsList.addHeaderView(head);
		
		doctorImageView = (ImageView) head.findViewById(R.id.doctor_image);
		doctorName = (TextView) head.findViewById(R.id.doctor_name);
		doctorTitle = (TextView) head.findViewById(R.id.doctor_title);
		hospitalName = (TextView) head.findViewById(R.id.hospital_name);
		doctorGoodAt = (TextView) head.findViewById(R.id.doctor_good_at);
		doctorDesc = (TextView) head.findViewById(R.id.doctor_desc);
		doctorDistance = (TextView) head.findViewById(R.id.doctor_distance);
		hospitalLocBtn = (ImageView) head.findViewById(R.id.imageView1);
		// The location icon and the distance text both open the map with the hospital from the
		// loaded detail; before a detail with data has come they do nothing.
		hospitalLocBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(doctorData==null||doctorData.getData()==null){
					return;
				}
				DoctorDetailsDataHospital doctorDetailsDataHospital = doctorData.getData().getDetail().getHospital();
				Intent goToMapIntent = new Intent(DoctorDetailsActivity.this, MyMapActivity.class);
				goToMapIntent.putExtra("doctor_details_data_hospital", doctorDetailsDataHospital);
				startActivity(goToMapIntent);
			}
		});
		doctorDistance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(doctorData==null||doctorData.getData()==null){
					return;
				}
				DoctorDetailsDataHospital doctorDetailsDataHospital = doctorData.getData().getDetail().getHospital();
				Intent goToMapIntent = new Intent(DoctorDetailsActivity.this, MyMapActivity.class);
				goToMapIntent.putExtra("doctor_details_data_hospital", doctorDetailsDataHospital);
				startActivity(goToMapIntent);
			}
		});
		doctorPrice = (TextView) head.findViewById(R.id.doctor_price);
		
		imageViewPrice = (ImageView) head.findViewById(R.id.imageView2);
		
		progressBar = (ProgressBar)findViewById(R.id.progress_pb);
		progressBar.requestLayout();

		descShowImg = (ImageView) findViewById(R.id.desc_show_img);
		
		// The fetch starts as soon as the views exist; onDestroy cancels it if the screen closes
		// first.
		getDoctorDataTask = new GetDoctorDataTask();
		getDoctorDataTask.execute();
				
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// doctorDescShowFlag 0 means collapsed to 3 lines and 1 means expanded to 100
				// lines; each tap on the header flips it and swaps the arrow icon.
				switch(doctorDescShowFlag){
				case 0:
					descShowImg.setBackgroundResource(R.drawable.ico_jiantou_t_bg);
					doctorGoodAt.setMaxLines(100);
					doctorDesc.setMaxLines(100);
					doctorDescShowFlag = 1;
					break;
				case 1:
					descShowImg.setBackgroundResource(R.drawable.ico_jiantou_d_bg);
					doctorDesc.setMaxLines(3);
					doctorGoodAt.setMaxLines(3);
					doctorDescShowFlag = 0; 
					break;
				}
			}
		});
		
		doctorDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position minus 1 skips the header row: tapping the first schedule row gives
				// position 1, which becomes scheduling_position 0.
				if(ValraDexAndroidPreference.getLoginFlag(getApplicationContext())){
					// With one department, list rows map straight onto that department's
					// scheduling list, so the row index is the slot index.
					if(doctorData.getData().getDetail().getDepartments().size()==1){
						Intent intentToFillOrder = new Intent(DoctorDetailsActivity.this,
								FillOrderLogonActivity.class);
						intentToFillOrder.putExtra("doctor_details_data", doctorData.getData().getDetail());
						intentToFillOrder.putExtra("scheduling_position", position-1);
						startActivity(intentToFillOrder);
					}else{
						// Even for a multi-department doctor, a scheduling that lists one
						// department goes to the single-department order screen, with that
						// department alone and the slot's index in its own schedule.
						MixScheduling mixScheduling = doctorDataMuti.getData().getDetail().getMixSchedulings().get(position-1);
						if(mixScheduling.getDepartments().size()==1){
							Intent intentToFillOrder = new Intent(DoctorDetailsActivity.this,
									FillOrderLogonActivity.class);
							DoctorDetailsData slotDetail = slotDetail(mixScheduling);
							intentToFillOrder.putExtra("doctor_details_data", slotDetail);
							intentToFillOrder.putExtra("scheduling_position", slotDetail.getDepartments().get(0).getScheduling().indexOf(mixScheduling.getDoctorScheduling()));
							startActivity(intentToFillOrder);
						}else{
							// When the slot spans several departments, the whole merged detail
							// goes to the multi-department screen, with the row index into its
							// merged scheduling list.
							Intent intentToFillOrderMuti = new Intent(DoctorDetailsActivity.this,
									FillOrderLogonMutiActivity.class);
							intentToFillOrderMuti.putExtra("doctor_details_data", doctorDataMuti.getData().getDetail());
							intentToFillOrderMuti.putExtra("scheduling_position", position-1);
							startActivity(intentToFillOrderMuti);
						}
					}
				}else if(!ValraDexAndroidPreference.getLoginFlag(getApplicationContext())){
					// The guest path mirrors the logged-in one, but uses the unlogged order
					// screens and passes the detail under "doctor_detail".
					if(doctorData.getData().getDetail().getDepartments().size()==1){
						Intent intentToFillOrder = new Intent(DoctorDetailsActivity.this,
								FillOrderUnLoginActivity.class);
						intentToFillOrder.putExtra("doctor_detail", doctorData.getData().getDetail());
						intentToFillOrder.putExtra("scheduling_position", position-1);
						startActivity(intentToFillOrder);
					}else{
						MixScheduling mixScheduling = doctorDataMuti.getData().getDetail().getMixSchedulings().get(position-1);
						if(mixScheduling.getDepartments().size()==1){
							Intent intentToFillOrder = new Intent(DoctorDetailsActivity.this,
									FillOrderUnLoginActivity.class);
							DoctorDetailsData slotDetail = slotDetail(mixScheduling);
							intentToFillOrder.putExtra("doctor_detail", slotDetail);
							intentToFillOrder.putExtra("scheduling_position", slotDetail.getDepartments().get(0).getScheduling().indexOf(mixScheduling.getDoctorScheduling()));
							startActivity(intentToFillOrder);
						}else{
							Intent intentToFillOrderMuti = new Intent(DoctorDetailsActivity.this,
									FillOrderUnLoginMutiActivity.class);
							intentToFillOrderMuti.putExtra("doctor_detail", doctorDataMuti.getData().getDetail());
							intentToFillOrderMuti.putExtra("scheduling_position", position-1);
							startActivity(intentToFillOrderMuti);
						}
					}
				}
			}
		});
		
		doctorCollectionBtn = (Button) findViewById(R.id.doctor_collection_btn);
		doctorCollectionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ValraDexAndroidPreference.getLoginFlag(getApplicationContext())){
					// collected is the string "0" or "1"; after a successful request the handler
					// sets it to "1", so a second press only shows the already-collected toast.
					if(doctorData.getData().getDetail().getCollected().equalsIgnoreCase("0")){
						collectionDoctorMethod();
					}else{
						Toast.makeText(getApplicationContext(), "您已收藏该医生", Toast.LENGTH_SHORT).show();
					}
				}else if(!ValraDexAndroidPreference.getLoginFlag(getApplicationContext())){
					// Guests are sent to log in instead of posting the favourite.
					Intent goLoginIntent = new Intent(DoctorDetailsActivity.this, LoginActivity.class);
					startActivity(goLoginIntent);
				}
			}
		});
		
	}

	private void collectionDoctorMethod() {
		new Thread() {
			public void run() {
				// Runs on a plain thread, so the result reaches the views only through the handler
				// messages below.
				apiParmasCollectionCreate = new HashMap<String, String>();
				// A favourites entry supplies its ids from its first department entry; a missing
				// department sends "0" as department_id, the same rule the detail request uses.
				if(fromFlag==1){
					apiParmasCollectionCreate.put("doctor_id", doctorCollectionItemDetail.getDoctor().getId());
					apiParmasCollectionCreate.put("hospital_id", doctorCollectionItemDetail.getHospital().getId());
					if(doctorCollectionItemDetail.getDepartments().get(0).getDepartment()!=null){
						apiParmasCollectionCreate.put("department_id", doctorCollectionItemDetail.getDepartments().get(0).getDepartment().getId());
					}else{
						apiParmasCollectionCreate.put("department_id", "0");
					}
					apiParmasCollectionCreate.put("parent_department_id", doctorCollectionItemDetail.getDepartments().get(0).getParent_department().getId());
				}else{
					apiParmasCollectionCreate.put("doctor_id", doctor.getDoctor_id());
					apiParmasCollectionCreate.put("hospital_id", doctor.getHospital_id());
					apiParmasCollectionCreate.put("department_id", doctor.getDepartment_id());
					apiParmasCollectionCreate.put("parent_department_id", doctor.getParent_department_id());
				}
				// The account id from preferences ties the favourite to the logged-in user.
				apiParmasCollectionCreate.put("aid", ValraDexAndroidPreference.getAccountId(getApplicationContext()));
				
				String userCollectionCreateJson = HttpUtils.doPost(getApplicationContext(),
						apiParmasCollectionCreate, URLData.URL_NAMESPACE, URLData.URL_COLLECTION_CREATE);
				IWLog.i(TAG, "userCollectionCreateJson:" + userCollectionCreateJson);
				collectionCreate = JsonUtils.parseCollectionCreateFromJson(userCollectionCreateJson);
				// Any err value other than "ok", or no reply, posts 4 as "fail" does.
				if(collectionCreate != null && "ok".equalsIgnoreCase(collectionCreate.getErr())){
					Message msg = new Message();
					msg.what = ValraDexMessage.USER_COLLECTION_CREATE_FINISH;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = ValraDexMessage.USER_COLLECTION_CREATE_ERROR;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	
	/**
	 * The doctor's detail with only the department whose schedule holds the merged slot, since the
	 * single-department order screens read the slot from their first department.
	 */
	private DoctorDetailsData slotDetail(MixScheduling mixScheduling) {
		// Built from the original per-department detail rather than the merged form, so the order
		// screen gets the department's own scheduling list.
		DoctorDetailsData detail = doctorData.getData().getDetail();
		DoctorDetailsData slotDetail = new DoctorDetailsData();
		slotDetail.setDoctor(detail.getDoctor());
		slotDetail.setHospital(detail.getHospital());
		List<DoctorDetailsDataDepartmentsItem> departments = new ArrayList<DoctorDetailsDataDepartmentsItem>();
		for (DoctorDetailsDataDepartmentsItem item : detail.getDepartments()) {
			// contains matches by the scheduling objects' equals, and matching departments keep
			// their order from the loaded detail.
			if (item.getScheduling().contains(mixScheduling.getDoctorScheduling())) {
				departments.add(item);
			}
		}
		slotDetail.setDepartments(departments);
		return slotDetail;
	}

	/**
	 * Header expansion state toggled by the header click listener; it starts collapsed.
	 */
	private int doctorDescShowFlag = 0;
	
	/**
	 * Single-department header: the price shown is that one department's price.
	 */
	private void initHead(DoctorData doctorData) {
		
		doctorImageView.setImageBitmap(bm);
		doctorName.setText(doctorData.getData().getDetail().getDoctor().getName());
		doctorTitle.setText("职务："+doctorData.getData().getDetail().getDoctor().getTitle());
		hospitalName.setText("医院："+doctorData.getData().getDetail().getHospital().getName());
		doctorGoodAt.setText(doctorData.getData().getDetail().getDoctor().getGood_at());
		doctorDesc.setText(doctorData.getData().getDetail().getDoctor().getDescription());
		doctorDistance.setText(doctorData.getData().getDetail().getDistance()+"公里");
		doctorPrice.setText(doctorData.getData().getDetail().getDepartments().get(0).getPrice()+"元");
		
	}
	
	/**
	 * Multi-department header: same fields as initHead, but the price text and its icon are
	 * hidden, because no single department's price is shown.
	 */
	private void initHeadMuti(DoctorData doctorData) {
		
		doctorImageView.setImageBitmap(bm);
		doctorName.setText(doctorData.getData().getDetail().getDoctor().getName());
		doctorTitle.setText("职务："+doctorData.getData().getDetail().getDoctor().getTitle());
		hospitalName.setText("医院："+doctorData.getData().getDetail().getHospital().getName());
		doctorGoodAt.setText(doctorData.getData().getDetail().getDoctor().getGood_at());
		doctorDesc.setText(doctorData.getData().getDetail().getDoctor().getDescription());
		doctorDistance.setText(doctorData.getData().getDetail().getDistance()+"公里");
		
		doctorPrice.setVisibility(View.INVISIBLE);
		imageViewPrice.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views posted from the favourites thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ValraDexMessage.USER_COLLECTION_CREATE_FINISH:
				// Marking the loaded detail as collected keeps later presses from posting again
				// and matches the filled-star background.
				doctorData.getData().getDetail().setCollected("1");
				doctorCollectionBtn.setBackgroundResource(R.drawable.star_h_bg);
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case ValraDexMessage.USER_COLLECTION_CREATE_ERROR:
				Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT).show();
				break;
				
			}
		}
	};
	
	
	private class GetDoctorDataTask extends
			AsyncTask<Void, Void, DoctorData> {

		@Override
		protected DoctorData doInBackground(Void... params) {
			String jsonDoctorData;
			// Both branches request the same detail endpoint with parent department, hospital,
			// doctor, department, account id and current latitude and longitude; only the source
			// of the ids differs.
			if(fromFlag==1){
				String department_id;
				if(doctorCollectionItemDetail.getDepartments().get(0).getDepartment()!=null){
					department_id = doctorCollectionItemDetail.getDepartments().get(0).getDepartment().getId();
				}else{
					department_id = "0";
				}
				jsonDoctorData = HttpUtils.doGet(DoctorDetailsActivity.this, URLData.URL_NAMESPACE + URLData.URL_SCHEDULING + URLData.URL_DETAIL,
						"?parent_department_id="+doctorCollectionItemDetail.getDepartments().get(0).getParent_department().getId()+"&hospital_id="+doctorCollectionItemDetail.getHospital().getId()
						+"&doctor_id="+doctorCollectionItemDetail.getDoctor().getId()+"&department_id="+department_id
						+"&aid="+(ValraDexAndroidPreference.getAccountId(getApplicationContext()))+
						"&lat="+ValraDexAndroidPreference.getCurLat(getApplicationContext())+"&lon="+ValraDexAndroidPreference.getCurLng(getApplicationContext()));
				IWLog.i(TAG, "jsonDoctorData : " + jsonDoctorData);
			}else{
				// Logs the exact URL that the request below builds.
				IWLog.i(TAG, "jsonDoctorData url : " + URLData.URL_NAMESPACE + URLData.URL_SCHEDULING + URLData.URL_DETAIL +
						"?parent_department_id="+doctor.getParent_department_id()+"&hospital_id="+doctor.getHospital_id()
						+"&doctor_id="+doctor.getDoctor_id()+"&department_id="+doctor.getDoctor_job_schedulings().get(0).getDepartment_id()
						+"&aid="+(ValraDexAndroidPreference.getAccountId(getApplicationContext()))+
						"&lat="+ValraDexAndroidPreference.getCurLat(getApplicationContext())+"&lon="+ValraDexAndroidPreference.getCurLng(getApplicationContext()));
				jsonDoctorData = HttpUtils.doGet(DoctorDetailsActivity.this, URLData.URL_NAMESPACE + URLData.URL_SCHEDULING + URLData.URL_DETAIL,
					"?parent_department_id="+doctor.getParent_department_id()+"&hospital_id="+doctor.getHospital_id()
					+"&doctor_id="+doctor.getDoctor_id()+"&department_id="+doctor.getDoctor_job_schedulings().get(0).getDepartment_id()
					+"&aid="+(ValraDexAndroidPreference.getAccountId(getApplicationContext()))+
					"&lat="+ValraDexAndroidPreference.getCurLat(getApplicationContext())+"&lon="+ValraDexAndroidPreference.getCurLng(getApplicationContext()));
				IWLog.i(TAG, "jsonDoctorData : " + jsonDoctorData);
			}
			// Assigns the field, not just a local, so the click listeners see the result; the
			// photo is fetched only when the reply parsed with data.
			doctorData = JsonUtils.parseDoctorDataFromJson(jsonDoctorData);
			if(doctorData!=null&&doctorData.getData()!=null){
				String imageKey = doctorData.getData().getDetail().getDoctor().getImage();
				// The photo URL is the image base URL with the doctor's image key appended.
				String imageUrl = URLData.URL_IMAGE_SHOW + imageKey;
				bm = HttpUtils.getHttpBitmap(imageUrl);
			}
			return doctorData;
		}

		@Override
		protected void onPostExecute(DoctorData doctorData) {
			
			// no data returned (e.g. request failed): just stop the progress indicator
			if(doctorData==null||doctorData.getData()==null){
				progressBar.setVisibility(View.GONE);
				return;
			}
			
			// The department count picks both the header and the adapter: one department uses the
			// plain adapter, more use the merged schedule built by CommonUtils.
			if(doctorData.getData().getDetail().getDepartments().size()==1){
				initHead(doctorData);
				doctorDetailsList.setAdapter(new DoctorDetailsAdapter(DoctorDetailsActivity.this,
						doctorDetailsList, doctorData));
			}else{
				initHeadMuti(doctorData);
				doctorDataMuti = CommonUtils.convertDoctorDataToDoctorDataMuti(doctorData);
				doctorDetailsList.setAdapter(new DoctorDetailsMutiAdapter(DoctorDetailsActivity.this,
						doctorDetailsList, doctorDataMuti));
			}
			
			progressBar.setVisibility(View.GONE);

			// The favourite button is shown only for doctors opened from search results; from
			// favourites it keeps its layout visibility.
			if (fromFlag==0) {
				doctorCollectionBtn.setVisibility(View.VISIBLE);
				if (doctorData.getData().getDetail().getCollected().equalsIgnoreCase("1")) {
					doctorCollectionBtn.setBackgroundResource(R.drawable.star_h_bg);
				}
			}
			super.onPostExecute(doctorData);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(false) does not interrupt a running request, but AsyncTask then skips
		// onPostExecute, so the views of the destroyed screen are not filled.
		getDoctorDataTask.cancel(false);
	}
	
}
