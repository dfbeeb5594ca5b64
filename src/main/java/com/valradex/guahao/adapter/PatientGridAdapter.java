/*
 * Shows each patient of a PatientList as a name cell in a grid, reusing cells through a ViewHolder
 * kept as the view tag.
 */
package com.valradex.guahao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valradex.gh.R;
import com.valradex.guahao.model.Patient;
import com.valradex.guahao.model.PatientList;

public class PatientGridAdapter extends BaseAdapter {
    public static final String TAG = "PatientGridAdapter";
    private GridView patientListGrid;
    private Context context ;
    private PatientList patientList;
	
    public PatientGridAdapter(Context context,GridView patientListGrid,PatientList patientList){
        this.context = context;
        this.patientListGrid = patientListGrid;
        this.patientList = patientList;
    }
    
    @Override
    public int getCount() {
    	// No list or null data gives an empty grid.
    	return patientList == null || patientList.getData() == null?0:patientList.getData().size();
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
            // The cell is inflated with a null root, so the item layout's root params are not
            // resolved against the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.patient_grid_item, null);
            holder = new ViewHolder();
            holder.patientName = (TextView)convertView.findViewById(R.id.patient_name_textView);  
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The name must be non-null, since equalsIgnoreCase is called on it. An empty name shows
        // the placeholder 姓名空 ("name empty") instead of a blank cell.
        String name = patientList.getData().get(position).getName();
        if(name.equalsIgnoreCase("")){
        	name = "姓名空";
        }
        holder.patientName.setText(name);
        return convertView;
    }
            
    /**
     * Only the name TextView is cached, as it is the single field bound per cell.
     */
    class ViewHolder{  
        TextView patientName; 
    } 
}
