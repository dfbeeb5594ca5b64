/*
 * Shows one hospital on a Baidu map. The hospital object arrives in the launching intent: its name
 * becomes the screen title and the label of a single marker, and its latitude and longitude
 * strings set the map center. initView does all setup once, from onCreate. onResume and onDestroy
 * pass those lifecycle calls on to the MapView. Tapping the marker shows the hospital name in a
 * toast; the inner overlay class handles this and reads the activity's hospital field.
 */
package com.valradex.gh;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valradex.guahao.model.DoctorDetailsDataHospital;

public class MyMapActivity extends BaseActivity {
	public static final String TAG = "MyMapActivity";
	
	private TextView topTitle;
	private Button backBtn;
	private MapView myMapView;
	
	private DoctorDetailsDataHospital doctorDetailsDataHospital;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_map);
		initView();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        myMapView.onResume();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is paused and then destroyed, in that order, before the activity goes away.
        myMapView.onPause();
        myMapView.destroy();
    }
	
	private void initView() {
		
		// The extras must hold a DoctorDetailsDataHospital under this key. With no extras, or a
		// value of another type, this line throws; a missing value fails at the getName call
		// below.
		this.doctorDetailsDataHospital = (DoctorDetailsDataHospital) (getIntent().getExtras().get("doctor_details_data_hospital"));
		
		this.topTitle = (TextView) findViewById(R.id.top_title);
		this.topTitle.setText(this.doctorDetailsDataHospital.getName());
		
		this.backBtn = (Button) findViewById(R.id.back_btn);
		this.backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyMapActivity.this.finish();
			}
		});
		
		myMapView = (MapView) findViewById(R.id.my_map);
		myMapView.setBuiltInZoomControls(true);
		myMapView.getController().enableClick(true);
		myMapView.refresh();
		
		// Coordinates are parsed from strings and scaled to whole millionths of a degree, and the
		// int cast drops any fraction: latitude "39.915" gives 39915000. A string that is not a
		// number throws NumberFormatException here.
		GeoPoint centerP = new GeoPoint((int) (Double.parseDouble(this.doctorDetailsDataHospital.getPosition_latitude()) * 1E6), (int) (Double.parseDouble(this.doctorDetailsDataHospital.getPosition_longitude()) * 1E6));
		myMapView.getController().setZoom(13.0f);// more zoom you set, more detail you see
		myMapView.getController().setCenter(centerP);

		OverlayItem item1 = new OverlayItem(centerP, this.doctorDetailsDataHospital.getName(), this.doctorDetailsDataHospital.getName());
		MyOverlay itemOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_markh), myMapView);

		// Clearing first leaves this overlay as the only one. The final refresh redraws the map
		// with the item that was just added.
		myMapView.getOverlays().clear();
		myMapView.getOverlays().add(itemOverlay);
		itemOverlay.addItem(item1);
		myMapView.refresh();
	}
	
	class MyOverlay extends ItemizedOverlay<OverlayItem> {

		//用MapView构造ItemizedOverlay
		public MyOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		/**
		 * Returning true marks the item tap as handled. index is the item's position in this
		 * overlay, which is 0 here because only one item is added.
		 */
		protected boolean onTap(int index) {
			//在此处理item点击事件
			System.out.println("item onTap: " + index);
			Toast.makeText(MyMapActivity.this, doctorDetailsDataHospital.getName(), Toast.LENGTH_SHORT).show();
			return true;
		}

		/**
		 * Taps away from the marker go to the default handling, and returning false leaves the
		 * event unhandled.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			//在此处理MapView的点击事件
			super.onTap(pt, mapView);
			return false;
		}
	}

}
