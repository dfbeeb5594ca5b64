/*
 * Shows one page of a two-page guide. newInstance stores a page number in the fragment's
 * arguments, onCreate reads it back into mNum, and onCreateView picks the background and button
 * visibility from it. The page's button launches the main activity and closes the activity hosting
 * the fragment.
 */
package com.valradex.guahao.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valradex.gh.ValraDexAndroidMainActivity;
import com.valradex.gh.R;
import com.valradex.guahao.utils.log.IWLog;

public class MyFragment extends Fragment {

    public static final String TAG = "MyFragment";
    int mNum;
    private Button goNowBtn;

    /**
     * Create a new instance of MyFragment, providing "num" as an
     * argument.
     */
    public static MyFragment newInstance(int num, Context mContext) {
        IWLog.i(TAG, "newInstance:"+ num);
        MyFragment f = new MyFragment();

        // Passing the number through arguments rather than a constructor lets it survive when the
        // system recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the page falls back to 1, which is the page that shows the button.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        IWLog.i(TAG, "onCreate mNum:"+ mNum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guide_item, container, false);
        goNowBtn = (Button) v.findViewById(R.id.go_now_btn);
        goNowBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ValraDexAndroidMainActivity.class));
                // Finishing the host activity means going back from the main screen does not
                // return to the guide.
                getActivity().finish();
            }});
        // Only 0 and 1 are handled: page 0 hides the button and page 1 shows it. Any other number
        // keeps the layout's own background and button visibility.
        switch (mNum) {
            case 0:
                v.setBackgroundResource(R.drawable.splash_page_one);
                goNowBtn.setVisibility(View.GONE);
                break;
            case 1:
                v.setBackgroundResource(R.drawable.splash_page_two);
                goNowBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        return v;
    }
}
