/*
 * Shows a finished order in a dialog. The constructor inflates the layout, fills the text views
 * from the OrderFinishShowDataModel it is given, and wires the finish button to onClick. Pressing
 * that button closes the dialog and also finishes the Activity passed in, so the dialog ends the
 * screen that opened it.
 */
package com.valradex.guahao.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valradex.gh.R;
import com.valradex.guahao.model.OrderFinishShowDataModel;

public class OrderSuccessShowDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Kept as an Activity, not just a Context, because onClick calls finish on it.
     */
    private Activity context;
    public static final String TAG = "OrderSuccessShowDialog";
    private OrderFinishShowDataModel orderFinishShowDataModel;

    public OrderSuccessShowDialog(Activity context, int theme,
                                  OrderFinishShowDataModel orderFinishShowDataModel) {
        super(context, theme);
        this.context = context;
        this.orderFinishShowDataModel = orderFinishShowDataModel;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before the findViewById calls below, which look up views in this content view.
        setContentView(R.layout.order_success_show);
        getWindow().setLayout(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        Button orderFinishBtn = (Button) findViewById(R.id.order_finish_btn);
        orderFinishBtn.setOnClickListener(this);

        TextView doctorNameText = (TextView) findViewById(R.id.doctor_name_text);
        TextView doctorTitleText = (TextView)findViewById(R.id.doctor_title_text);
        TextView doctorHospitalText = (TextView)findViewById(R.id.doctor_hospital_text);
        TextView doctorOrderText = (TextView)findViewById(R.id.doctor_order_time);
        TextView doctorPriceText = (TextView)findViewById(R.id.doctor_price);
        TextView doctorDepartmentText = (TextView)findViewById(R.id.doctor_department);
        TextView view = (TextView)findViewById(R.id.order_success_show_red_text);

        // Each line joins a fixed label to the model value by string concatenation, so a null
        // value shows as the text "null". The price line also adds a currency suffix; for example,
        // price 15 appears as the label, then 15, then the suffix.
        doctorNameText.setText(orderFinishShowDataModel.getDoctor_name());
        doctorTitleText.setText("职务:"+orderFinishShowDataModel.getDoctor_title());
        doctorHospitalText.setText("医院:"+orderFinishShowDataModel.getDoctor_hospital());
        doctorOrderText.setText("预约时间:"+orderFinishShowDataModel.getDoctor_order());
        doctorPriceText.setText("挂号费用:"+orderFinishShowDataModel.getDoctor_price()+"元");
        doctorDepartmentText.setText("就诊科室:"+orderFinishShowDataModel.getDoctor_department());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.order_finish_btn:
            // Dismissing first closes the dialog window before its host activity goes away.
            dismiss();
            context.finish();
            break;
        default:
            break;
        }
    }
}
