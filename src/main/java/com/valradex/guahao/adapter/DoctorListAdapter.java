/*
 * Backs the doctor search list: each row shows one doctor's photo, name, title, hospital,
 * speciality, distance and price, plus buttons for bookable slots. Photos come through
 * AsyncImageLoader, which either returns a drawable at once or calls back later. The ImageView is
 * tagged with the doctor id so that the callback can find the right row. Slot buttons lead to an
 * order form chosen by the stored login flag, and the all button opens the doctor details screen.
 * All three buttons pass on the Doctor taken from the same list at the row's position.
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
import com.valradex.gh.FillOrderUnLoginActivity;
import com.valradex.gh.R;
import com.valradex.guahao.cache.AsyncImageLoader;
import com.valradex.guahao.data.URLData;
import com.valradex.guahao.model.Doctor;
import com.valradex.guahao.model.DoctorJobScheduling;
import com.valradex.guahao.model.DoctorScheduling;
import com.valradex.guahao.model.DoctorsDataList;
import com.valradex.guahao.preference.ValraDexAndroidPreference;
import com.valradex.guahao.utils.common.CommonUtils;
import com.valradex.guahao.utils.log.IWLog;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
    
	public static final String TAG = "DoctorListAdapter";
	private ListView doctorList;
    private Context context ;
    private DoctorsDataList doctorsDataList;
	/**
	 * One loader instance serves every row of this adapter.
	 */
	private AsyncImageLoader asyncImageDoctorIconLoader;  
	
    public DoctorListAdapter(Context context, ListView doctorList,DoctorsDataList doctorsDataList){
        this.context = context;
        this.doctorList = doctorList;
        this.doctorsDataList = doctorsDataList;
        asyncImageDoctorIconLoader = new AsyncImageLoader(); 
    }
    
    @Override
    public int getCount() {
    	// A null list or null data gives zero rows. getScheduling() and its getData() are then
    	// read without checks.
    	return doctorsDataList==null?0: doctorsDataList.getData() == null?0:doctorsDataList.getData().getScheduling().getData().size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_list_item, null);
            holder = new ViewHolder();
            holder.doctorImage = (ImageView)convertView.findViewById(R.id.doctor_image);  
            holder.doctorName = (TextView)convertView.findViewById(R.id.doctor_name);
            holder.doctorTitle = (TextView)convertView.findViewById(R.id.doctor_title); 
            holder.hospitalName = (TextView)convertView.findViewById(R.id.hospital_name);
            holder.doctorGoodAt = (TextView)convertView.findViewById(R.id.doctor_good_at);
            holder.doctorDistance = (TextView)convertView.findViewById(R.id.doctor_list_item_distance);
            holder.doctorPrice = (TextView)convertView.findViewById(R.id.doctor_list_item_price);
            holder.doctorListItemSchedulingOne = (Button)convertView.findViewById(R.id.doctor_list_item_scheduling_one);
            holder.doctorListItemSchedulingTwo = (Button)convertView.findViewById(R.id.doctor_list_item_scheduling_two);
            holder.doctorListItemSchedulingAll = (Button)convertView.findViewById(R.id.doctor_list_item_scheduling_all);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        Doctor doctor = doctorsDataList.getData().getScheduling().getData().get(position);
        String imageKey = doctor.getDoctor_image();
        String imageUrl = URLData.URL_IMAGE_SHOW+imageKey;
        // The doctor id tags the ImageView. A recycled row gets the new doctor's id here, so a
        // late callback for the previous doctor no longer finds this view.
        String imageTag = doctor.getDoctor_id();
        holder.doctorImage.setTag(imageTag);
        Drawable cachedImage = asyncImageDoctorIconLoader.loadDrawable(imageTag,imageUrl, new AsyncImageLoader.ImageCallback() {  
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl, String imageTag) {
				// The view is looked up by tag across the whole ListView rather than through
				// holder.doctorImage, because by the time the image arrives the row may show
				// another doctor. A null result means no visible row wants this image, and the
				// image is dropped.
				ImageView imageViewByTag = (ImageView) doctorList.findViewWithTag(imageTag);  
				if(imageViewByTag!=null){
					imageViewByTag.setImageDrawable(imageDrawable);  
				}
			}
		});
        // A null return means no image is ready yet, so the placeholder drawable is shown until
        // the callback fills it in. Setting it also clears a recycled row's old photo.
        if(cachedImage == null){
        	holder.doctorImage.setImageResource(R.drawable.doctor);  
        }else{
        	holder.doctorImage.setImageDrawable(cachedImage);
        }
        
         
        holder.doctorName.setText(doctor.getDoctor_name());
        holder.doctorTitle.setText("职务："+doctor.getDoctor_title());
        holder.hospitalName.setText("医院："+doctor.getHospital_name());
        holder.doctorGoodAt.setText("擅长："+doctor.getDoctor_good_at());
        holder.doctorDistance.setText(doctor.getDistance()+"公里");
        holder.doctorPrice.setText(doctor.getDoctor_price()+"元");
        
        // Only the doctor's first job scheduling entry is read, and it must exist.
        List<DoctorScheduling> dsls = doctorsDataList.getData().getScheduling().getData().get(position).getDoctor_job_schedulings().get(0).getScheduling();
        int scheduling_size = dsls.size();
        IWLog.i(TAG, "scheduling_size:"+scheduling_size);
        // Buttons are laid out by slot count. 0 hides all three buttons; 1 shows the first slot; 2
        // shows two slots. Three or more show the first two slots plus the all button, so 5 slots
        // give slots 0 and 1 and the all button. Each label joins the date, weekday and time-type
        // text from CommonUtils.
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
			holder.doctorListItemSchedulingOne.setText(CommonUtils.TimeStamp2Date2(dsls.get(0).getDatestamp())+CommonUtils.getWeekOfDate(dsls.get(0).getDatestamp())+CommonUtils.initTimeType(dsls.get(0).getTime_type()));
			break;
		case 2:
			holder.doctorListItemSchedulingOne.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingTwo.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingAll.setVisibility(View.GONE);
			holder.doctorListItemSchedulingOne.setText(CommonUtils.TimeStamp2Date2(dsls.get(0).getDatestamp())+CommonUtils.getWeekOfDate(dsls.get(0).getDatestamp())+CommonUtils.initTimeType(dsls.get(0).getTime_type()));
			holder.doctorListItemSchedulingTwo.setText(CommonUtils.TimeStamp2Date2(dsls.get(1).getDatestamp())+CommonUtils.getWeekOfDate(dsls.get(1).getDatestamp())+CommonUtils.initTimeType(dsls.get(1).getTime_type()));
			break;
		default:
			holder.doctorListItemSchedulingOne.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingTwo.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingAll.setVisibility(View.VISIBLE);
			holder.doctorListItemSchedulingOne.setText(CommonUtils.TimeStamp2Date2(dsls.get(0).getDatestamp())+CommonUtils.getWeekOfDate(dsls.get(0).getDatestamp())+CommonUtils.initTimeType(dsls.get(0).getTime_type()));
			holder.doctorListItemSchedulingTwo.setText(CommonUtils.TimeStamp2Date2(dsls.get(1).getDatestamp())+CommonUtils.getWeekOfDate(dsls.get(1).getDatestamp())+CommonUtils.initTimeType(dsls.get(1).getTime_type()));
			break;
		}
        // Listeners are set on every getView call so that a recycled button captures the current
        // position, not the one it was first created for.
        holder.doctorListItemSchedulingAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentDoctorDetails = new Intent(context, DoctorDetailsActivity.class);  
				// The doctor travels as a Serializable extra.
				intentDoctorDetails.putExtra("doctor", doctorsDataList.getData().getScheduling().getData().get(position));  
				context.startActivity(intentDoctorDetails);
			}
        });
        // Each slot button passes the index of the slot it shows, 0 or 1, into the shared order
        // path.
        holder.doctorListItemSchedulingOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doctorListItemSchedulingMethod(position, 0);
			}
        });
        holder.doctorListItemSchedulingTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doctorListItemSchedulingMethod(position, 1);
			}
        });
        
        return convertView;
    }
    
    /**
     * Opens the order form for one slot. position picks the doctor from the list, and
     * schedulingPosition (0 or 1) picks the slot within that doctor's first job scheduling.
     */
    private void doctorListItemSchedulingMethod(int position,int schedulingPosition){
    	//判斷是從登錄界面來的還是從非登錄界面來的
    	//如果是從登錄界面來的，直接跳轉到填表界面
		if(ValraDexAndroidPreference.getLoginFlag(context)){
			Intent intentToFillOrder = new Intent(context, FillOrderLogonActivity.class);  
			intentToFillOrder.putExtra("doctor", doctorsDataList.getData().getScheduling().getData().get(position));
			intentToFillOrder.putExtra("scheduling_position", schedulingPosition);
			context.startActivity(intentToFillOrder);
		}else if(!ValraDexAndroidPreference.getLoginFlag(context)){
			Intent intentToFillOrder = new Intent(context, FillOrderUnLoginActivity.class);  
			intentToFillOrder.putExtra("doctor_from_list", doctorsDataList.getData().getScheduling().getData().get(position));
			intentToFillOrder.putExtra("scheduling_position", schedulingPosition);
			context.startActivity(intentToFillOrder);
		}
    }
    
    /**
     * Caches the row's child views as the convertView tag, so recycled rows skip findViewById.
     */
    class ViewHolder{   
    	ImageView doctorImage; 
        TextView doctorName;
        TextView doctorTitle;
        TextView hospitalName;
        TextView doctorGoodAt;
        TextView doctorDistance;
        TextView doctorPrice;
        Button doctorListItemSchedulingOne;
        Button doctorListItemSchedulingTwo;
        Button doctorListItemSchedulingAll;
    } 
}
