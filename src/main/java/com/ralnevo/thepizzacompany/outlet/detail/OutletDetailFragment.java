/*
 * Shows the details of one outlet and offers dialing and map actions for it. loadData reads the
 * outlet by id on a background thread and hands the first match to refreshView, which fills the
 * views on the main thread and stores the outlet. The two click handlers act on that stored
 * outlet.
 */
package com.ralnevo.thepizzacompany.outlet.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.db.Outlet;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_outlet_detail)
public class OutletDetailFragment extends BaseFragment {

    @ViewById
    protected ImageView img;

    @ViewById
    protected TextView tvName;

    @ViewById
    protected TextView tvTime;

    @ViewById
    protected TextView tvAddress;

    @ViewById
    protected View btnAddress;

    protected Outlet outlet;

    @Background
    public void loadData(long outletId) {
        // The id is inserted as a number, so for example outletId 7 gives the query select * from
        // outlet where id=7.
        List<Outlet> outlets = SugarRecord.findWithQuery(Outlet.class, "select * from outlet where id=" + outletId);
        // With no matching row, refreshView is never called and the views keep whatever they
        // showed before.
        if (outlets != null && outlets.size() > 0) {
            refreshView(outlets.get(0));
        }
    }

    @UiThread
    protected void refreshView(Outlet outlet) {
        // The screen may have been left while the query ran.
        if (getView() == null) {
            return;
        }
        // Kept for the click handlers. It is null until this method has run; until then they do
        // nothing.
        this.outlet = outlet;
        // The time line is shown only when both times are present. Each is cut to its first five
        // characters, so 09:00:00 becomes 09:00, which requires each value to have at least five
        // characters.
        if (!TextUtils.isEmpty(outlet.getOpen_time()) && !TextUtils.isEmpty(outlet.getClose_time())) {
            String time = String.format(getString(R.string.open_and_colse_time), outlet.getOpen_time().substring(0, 5), outlet.getClose_time().substring(0, 5));
            tvTime.setText(time);
        }
        tvAddress.setText(getString(R.string.address) + ": " + outlet.getAddress());
        tvName.setText(outlet.getName(getActivity()));
        ImageLoaderHelper.diaplayImage(outlet.getImage(), img, app.getOptionDefault());
    }

    @Click(R.id.btnCall)
    protected void onClickBtnCall() {
        if (outlet == null) {
            return;
        }
        // Spaces are removed before splitting on commas, so "0123 456, 0789" becomes the two
        // numbers 0123456 and 0789.
        final String[] phones = outlet.getTelephone().replace(" ", "").split(",");
        // With several numbers, a single-choice list with the first entry preselected lets the
        // user pick one before dialing.
        if (phones.length > 1) {
            new AlertDialog.Builder(getActivity())
                    .setSingleChoiceItems(phones, 0, null)
                    .setPositiveButton(R.string.dial, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The checked position of the dialog's list selects which number is
                            // dialed.
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL only opens the dialer with the number filled in.
                            // Uri.encode escapes characters such as # that would otherwise break
                            // the tel: URI.
                            callIntent.setData(Uri.parse("tel:" + Uri.encode(phones[selectedPosition])));
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(callIntent);
                        }
                    })
                    .show();
        } else if (phones.length == 1) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + Uri.encode(phones[0])));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        }
    }

    @Click(R.id.btnAddress)
    protected void onClickBtnMap() {
        if (outlet == null) {
            return;
        }
        // For latitude 10.5, longitude 106.7 and name A, this builds
        // geo:10.5,106.7?q=10.5,106.7(A), which centers the map there and labels the pin.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + outlet.getLatitude() + ","
                + outlet.getLongitude() + "?q=" + outlet.getLatitude() + ","
                + outlet.getLongitude() + "(" + outlet.getName(getActivity()) + ")"));
        startActivity(intent);
    }
}
