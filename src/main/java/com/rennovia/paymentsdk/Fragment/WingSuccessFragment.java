/*
 * Shows the finished payment's account number, customer name and transaction id from static
 * PaymentActivity fields. On Done it returns PaymentActivity.RESULT to the launching activity as
 * the "result" extra with RESULT_OK, then finishes that activity.
 */
package com.rennovia.paymentsdk.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rennovia.paymentsdk.PaymentActivity;
import com.rennovia.paymentsdk.R;

public class WingSuccessFragment  extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wing_success, container, false);

        PaymentActivity.setTitleCenter("Successful Payment");

        Button btn = (Button) view.findViewById(R.id.btnSuccessDone);
        TextView tvAccNo = (TextView) view.findViewById(R.id.tvSuccessAccNo);
        TextView tvAccName = (TextView) view.findViewById(R.id.tvSuccessAccName);
        TextView tvTranId = (TextView) view.findViewById(R.id.tvSuccessTranID);

        // Each field is set only when it is non-empty, otherwise the layout's default text stays.
        if (!TextUtils.isEmpty(PaymentActivity.ACCOUNT_NUMBER)){
            tvAccNo.setText(PaymentActivity.ACCOUNT_NUMBER);
        }
        if (!TextUtils.isEmpty(PaymentActivity.CUSTOMER_NAME)){
            tvAccName.setText(PaymentActivity.CUSTOMER_NAME);
        }
        if (!TextUtils.isEmpty(PaymentActivity.TRANSCATION_ID)){
            tvTranId.setText(PaymentActivity.TRANSCATION_ID);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT holds the filtered JSON string that WingConfirmFragment stored and
                // broadcast before showing this screen.
                Intent data = new Intent();
                data.putExtra("result", PaymentActivity.RESULT);
                // setResult comes before finish so the caller receives the data.
                getActivity().setResult(Activity.RESULT_OK,data);
                getActivity().finish();
            }
        });

        return view;
    }
}
