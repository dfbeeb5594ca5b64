/*
 * Binds a ListView with one row per entry of a DoctorCollection, showing the doctor's photo, name,
 * title, hospital, good-at text and distance, plus up to three schedule buttons. For each entry,
 * getView starts an asynchronous photo load; the load's callback finds the row's ImageView by a
 * doctor-id tag. getView then shows or hides the schedule buttons according to how many schedule
 * entries the first department has. The two time-slot buttons go through
 * doctorListItemSchedulingMethod to the order screen with slot index 0 or 1, while the third
 * button opens the doctor details screen. Click listeners are reattached on every bind, so a
 * recycled row always acts on its current position.
 */
package com.valradex.guahao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.gh.DoctorDetailsActivity;
import com.valradex.gh.FillOrderLogonActivity;
import com.valradex.gh.R;
import com.valradex.guahao.cache.AsyncImageLoader;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.model.DoctorCollection;
import com.valradex.guahao.model.DoctorCollectionItemDetailDoctor;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.List;

/** 显示医生Listview */
public class DoctorCollectionAdapter extends BaseAdapter {

	public static final String TAG = "DoctorCollectionAdapter";
	private Context context;
	/**
	 * Used only to find a row's ImageView by tag when a photo arrives, so it must be the list this
	 * adapter is attached to.
	 */
	private ListView collectionList;
	private DoctorCollection doctorCollection;
	/**
	 * A single loader, created in the constructor, serves every row of this adapter.
	 */
	private AsyncImageLoader asyncImageDoctorIconLoader;

	public DoctorCollectionAdapter(Context context, ListView collectionList,
			DoctorCollection doctorCollection) {
		this.context = context;
		this.collectionList = collectionList;
		this.doctorCollection = doctorCollection;
		this.asyncImageDoctorIconLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		// Null-safe for both the collection and its data list, so an adapter built before any data
		// arrives shows an empty list.
		return ((doctorCollection != null) && doctorCollection.getData() != null) ? doctorCollection
				.getData().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.doctor_list_item, null);
			holder = new ViewHolder();

			holder.doctorImage = (ImageView) convertView
					.findViewById(R.id.doctor_image);
			holder.doctorName = (TextView) convertView
					.findViewById(R.id.doctor_name);
			holder.doctorTitle = (TextView) convertView
					.findViewById(R.id.doctor_title);
			holder.hospitalName = (TextView) convertView
					.findViewById(R.id.hospital_name);
			holder.doctorGoodAt = (TextView) convertView
					.findViewById(R.id.doctor_good_at);
			holder.doctorDistance = (TextView) convertView
					.findViewById(R.id.doctor_list_item_distance);
			holder.doctorListItemSchedulingOne = (Button) convertView
					.findViewById(R.id.doctor_list_item_scheduling_one);
			holder.doctorListItemSchedulingTwo = (Button) convertView
					.findViewById(R.id.doctor_list_item_scheduling_two);
			holder.doctorListItemSchedulingAll = (Button) convertView
					.findViewById(R.id.doctor_list_item_scheduling_all);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every entry must have a detail with a doctor. The code below also needs a hospital and
		// at least one department, otherwise get(0) throws IndexOutOfBoundsException.
		DoctorCollectionItemDetailDoctor doctor = doctorCollection.getData()
				.get(position).getDetail().getDoctor();

		// 对图片进行显示
		String imageKey = doctor.getImage();
		String imageUrl = URLData.URL_IMAGE_SHOW
				+ imageKey;
		String doctorId = doctor.getId();

		// 设置tag，用于查找imageview
		holder.doctorImage.setTag(doctorId);
		// The doctor id was set as the ImageView tag just above so the callback can find the view
		// later. Because rows are recycled, a view that now shows another doctor carries a
		// different tag and is not found, so a late photo does not land on another row's
		// ImageView. If two entries share a doctor id, findViewWithTag returns only the first
		// matching view.
		Drawable cachedImage = asyncImageDoctorIconLoader
				.loadDrawable(doctorId, imageUrl,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl, String doctorId) {

								// findViewWithTag compares tags with equals, so the id strings
								// must match exactly. A null result means no row currently shows
								// this doctor, and the drawable is dropped.
								ImageView imageViewByTag = (ImageView) collectionList
										.findViewWithTag(doctorId);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}
							}
						});

		// A null return leaves the default doctor picture in place. It must be set here because a
		// recycled view may still hold the previous doctor's photo.
		if (cachedImage == null) {
			holder.doctorImage.setImageResource(R.drawable.doctor);
		} else {
			holder.doctorImage.setImageDrawable(cachedImage);
		}
		
		// Each text field repeats the lookup of the same entry. The prefixes are on-screen labels,
		// and the distance gets the 公里 unit appended.
		holder.doctorName.setText(doctorCollection.getData().get(position)
				.getDetail().getDoctor().getName());
		holder.doctorTitle.setText("职务："
				+ doctorCollection.getData().get(position).getDetail()
						.getDoctor().getTitle());
		holder.hospitalName.setText("医院："
				+ doctorCollection.getData().get(position).getDetail()
						.getHospital().getName());
		holder.doctorGoodAt.setText("擅长："
				+ doctorCollection.getData().get(position).getDetail()
						.getDoctor().getGood_at());
		holder.doctorDistance.setText("距离："
				+ doctorCollection.getData().get(position).getDetail()
						.getDistance() + "公里");
		
		String doctorSchedulingInfo0 = "";
		String doctorSchedulingInfo1 = "";
		// Only the first department's schedule is used, both for the buttons and for the slot
		// index passed on a click, so button order and list order agree.
		List<DoctorScheduling> dsls = doctorCollection.getData().get(position)
				.getDetail().getDepartments().get(0).getScheduling();
		int scheduling_size = dsls.size();
		IWLog.i(TAG, "scheduling_size:" + scheduling_size);
		// Each case sets all three visibilities because a recycled row may carry button states
		// from an earlier entry. For example, 5 entries reach the default case, which shows
		// entries 0 and 1 on the first two buttons plus the third button. A single entry shows
		// only the first button.
		switch (scheduling_size) {
		case 0:
			holder.doctorListItemSchedulingOne.setVisibility(View.GONE);
			holder.doctorListItemSchedulingTwo.setVisibility(View.GONE);
			holder.doctorListItemSchedulingAll.setVisibility(View.GONE);
			break;
		case 1:
			holder.doctorListItemSchedulingOne.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingTwo.setVisibility(View.GONE);
			holder.doctorListItemSchedulingAll.setVisibility(View.GONE);

			 // The button text is the formatted date, then the weekday, then the time-type label,
			 // each produced by CommonUtils from the entry's datestamp and time_type.
			 doctorSchedulingInfo0 = CommonUtils
					.TimeStamp2Date2(dsls.get(0)
							.getDatestamp())
					+ CommonUtils.getWeekOfDate(dsls.get(0)
							.getDatestamp())
					+ CommonUtils.initTimeType(dsls.get(0)
							.getTime_type());
			holder.doctorListItemSchedulingOne
					.setText(doctorSchedulingInfo0);
			break;
		case 2:
			holder.doctorListItemSchedulingOne.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingTwo.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingAll.setVisibility(View.GONE);

			 doctorSchedulingInfo0 = CommonUtils
					.TimeStamp2Date2(dsls.get(0)
							.getDatestamp())
					+ CommonUtils.getWeekOfDate(dsls.get(0)
							.getDatestamp())
					+ CommonUtils.initTimeType(dsls.get(0)
							.getTime_type());
			holder.doctorListItemSchedulingOne
					.setText(doctorSchedulingInfo0);
			doctorSchedulingInfo1 = CommonUtils
					.TimeStamp2Date2(dsls.get(1)
							.getDatestamp())
					+ CommonUtils.getWeekOfDate(dsls.get(1)
							.getDatestamp())
					+ CommonUtils.initTimeType(dsls.get(1)
							.getTime_type());
			holder.doctorListItemSchedulingTwo
					.setText(doctorSchedulingInfo1);
			break;
		// With three or more entries, only the first two get their own slot buttons; the third
		// button opens the details screen instead.
		default:
			holder.doctorListItemSchedulingOne.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingTwo.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingAll.setVisibility(View.VISIBLE);

			 doctorSchedulingInfo0 = CommonUtils
					.TimeStamp2Date2(dsls.get(0)
							.getDatestamp())
					+ CommonUtils.getWeekOfDate(dsls.get(0)
							.getDatestamp())
					+ CommonUtils.initTimeType(dsls.get(0)
							.getTime_type());
			holder.doctorListItemSchedulingOne
					.setText(doctorSchedulingInfo0);
			doctorSchedulingInfo1 = CommonUtils
					.TimeStamp2Date2(dsls.get(1)
							.getDatestamp())
					+ CommonUtils.getWeekOfDate(dsls.get(1)
							.getDatestamp())
					+ CommonUtils.initTimeType(dsls.get(1)
							.getTime_type());
			holder.doctorListItemSchedulingTwo
					.setText(doctorSchedulingInfo1);
			break;
		}
		
		// Listeners are replaced on each bind and capture the final position, so a recycled row's
		// buttons act on the entry it now shows. This button passes only the entry's detail, under
		// the key doctor_from_collection.
		holder.doctorListItemSchedulingAll
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intentDoctorDetails = new Intent(context,
								DoctorDetailsActivity.class);
						intentDoctorDetails.putExtra("doctor_from_collection",
								doctorCollection.getData().get(position)
										.getDetail());
						context.startActivity(intentDoctorDetails);
					}
				});
		// The two slot buttons pass indexes 0 and 1, matching dsls.get(0) and dsls.get(1) used for
		// their text above.
		holder.doctorListItemSchedulingOne
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doctorListItemSchedulingMethod(position, 0);
			}
		});

		holder.doctorListItemSchedulingTwo
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						doctorListItemSchedulingMethod(position, 1);
					}
				});

		return convertView;
	}
	
	/**
	 * Starts the order screen only when the login flag is set. schedulingPosition is 0 or 1 and
	 * indexes the same schedule list the buttons were built from.
	 */
	private void doctorListItemSchedulingMethod(int position,int schedulingPosition){
		// With the login flag off, the click does nothing: no message and no other screen. By
		// contrast, the third button opens the details screen regardless of login.
		if (ValraDexAndroidPreference.getLoginFlag(context)) {
			Intent intentToFillOrder = new Intent(context,
					FillOrderLogonActivity.class);
			// The whole collection entry is passed here, whereas the details screen receives only
			// the entry's detail.
			intentToFillOrder.putExtra("doctor_collection_item",
					doctorCollection.getData()
							.get(position));
			// 表示选择哪一个挂号项
			intentToFillOrder.putExtra("scheduling_position", schedulingPosition);
			context.startActivity(intentToFillOrder);
		}
	}

	/**
	 * Caches the row's child views on first inflation. getView stores it as the row tag and reads
	 * it back for recycled rows.
	 */
	class ViewHolder {
		ImageView doctorImage;
		TextView doctorName;
		TextView doctorTitle;
		TextView hospitalName;
		TextView doctorGoodAt;
		TextView doctorDistance;
		Button doctorListItemSchedulingOne;
		Button doctorListItemSchedulingTwo;
		Button doctorListItemSchedulingAll;
	}
}
