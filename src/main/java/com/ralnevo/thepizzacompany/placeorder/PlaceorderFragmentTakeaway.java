/*
 * Runs the takeaway order screen. When the views are ready it reads the stored order settings to
 * get the takeaway guarantee time and sets a pickup calendar that many minutes ahead. It also
 * shows the cart total, computed on a background thread, and prefills the contact phone. The date
 * and time pickers write into that one shared calendar and raise change flags. Pressing the order
 * button checks opening hours and order status first, then the picked time window, then that an
 * outlet was chosen. Only after all three pass does it bundle the outlet, the optional date-time
 * and the cart lines as JSON and open the payment screen. An OK result from that screen closes the
 * host activity.
 */
package com.ralnevo.thepizzacompany.placeorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.DateTimeUtil;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseWithTotalPriceFragment;
import com.ralnevo.thepizzacompany.app.MyApp;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.db.OrderSettings;
import com.ralnevo.thepizzacompany.db.Outlet;
import com.ralnevo.thepizzacompany.db.Sum;
import com.ralnevo.thepizzacompany.outlet.OutletActivity_;
import com.ralnevo.thepizzacompany.server.Server;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.orm.SugarRecord;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_placeorder_takeaway)
public class PlaceorderFragmentTakeaway extends BaseWithTotalPriceFragment implements Validator.ValidationListener {

    @RestService
    protected Server server;
    @ViewById
    protected TextView tvDate;
    @ViewById
    protected TextView tvTime;
    @ViewById
    protected TextView tvOutlet;
    @ViewById
    protected View layOutlet;
    @ViewById
    protected EditText edtContactPhone;
    @ViewById
    protected View tvLoading;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    /**
     * calendar holds the pickup time that the pickers change and that is sent with the order;
     * calendarStart only seeds the library picker dialogs.
     */
    protected Calendar calendar, calendarStart;
    protected TimePickerDialog timePickerDialog;
    protected DatePickerDialog datePickerDialog;
    /**
     * Set to true by the picker listeners and never reset here. They decide whether a date-time is
     * sent and whether the time-window checks run.
     */
    boolean isDateChange = false;
    boolean isTimeChange = false;
    /**
     * Default minutes and label, kept only when no order_settings row is stored.
     */
    protected int guarantee = 15;
    protected String guaranteeText = "15 mins";
    protected Outlet outlet;
    Runnable runnable;
    /**
     * Set only when the cart total is above zero; otherwise it stays null and is passed to the
     * payment screen as such.
     */
    protected String totalStr;
    @ViewById
    protected EditText edtComment;
    protected Validator validator;

    @AfterViews
    @Override
    protected void init() {
        // The settings live as JSON in the option row named order_settings; only the first
        // matching row is used.
        List<Option> listOptions = Option.findWithQuery(Option.class, "select * from option where name='order_settings'");
        if (listOptions != null && listOptions.size() > 0) {
            Option option = listOptions.get(0);
            Gson gson = new Gson();
            OrderSettings orderSettings = gson.fromJson(option.getValue(), OrderSettings.class);
            guarantee = orderSettings.getOptionGuaranteeTime().getGuarantee_takeaway();
            guaranteeText = orderSettings.getOptionGuaranteeTime().getGuarantee_takeaway_text();
        }

        // The time field starts with a hint in the in_xx pattern filled with the guarantee label,
        // such as "15 mins".
        tvTime.setHint(String.format(getString(R.string.in_xx), guaranteeText));

        // Must run after the settings are read, because it adds the guarantee minutes to the
        // current time.
        initDateTime();

        btnPlaceOrder.setText(getString(R.string.next));

        reloadTotalInCart();

        validator = new Validator(this);
        validator.setValidationListener(this);

        edtContactPhone.setText(AccountUtils.getUserProfile(getContext()).getPhone());

    }

    protected void initDateTime() {
        // Both calendars start at now plus the guarantee; for example 12:50 with a guarantee of 15
        // gives 13:05.
        calendar = Calendar.getInstance();
        calendarStart = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, guarantee);
        calendarStart.add(Calendar.MINUTE, guarantee);

        datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH), calendarStart.get(Calendar.DAY_OF_MONTH), isVibrate());
        // The library time dialog is built in 24-hour mode, and vibration follows isVibrate().
        timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener, calendarStart.get(Calendar.HOUR_OF_DAY), calendarStart.get(Calendar.MINUTE), true, false);

    }

    protected boolean isVibrate() {
        return false;
    }

    @Background
    @Override
    protected void reloadTotalInCart() {
        // Sums amount over cart_detail rows whose cart has status 0; the [total] alias fills the
        // total field of Sum.
        String qry = "select sum(amount)[total] from cart_detail where cart_id in (select id from cart where status=0)";
        List<Sum> sum = Sum.findWithQuery(Sum.class, qry);
        // The label is updated only when the total is positive; otherwise tvTotal keeps its
        // previous text.
        if (sum != null && sum.size() >= 0 && sum.get(0).getTotal() > 0) {
            totalStr = CurrencyFormater.getPriceDisplay(sum.get(0).getTotal());
            refreshTotalInCart(totalStr);
        }
    }

    /**
     * The background reload cannot touch views, so the text is posted back to the UI thread.
     */
    @UiThread
    protected void refreshTotalInCart(String totalStr) {
        tvTotal.setText(totalStr);
    }

    @Click(R.id.btnPlaceOrder)
    protected void onClickBtnPlaceOrder() {

        // An empty string means all checks passed; any other text is the message to show.
        String msgError = checkConditionBeforSend();

        if (msgError == null || msgError.length() > 0) {
            Dialog.alert(msgError, getContext());
        } else {
            Calendar now = Calendar.getInstance();
            // With neither date nor time picked, no time checks run, and prepairSendOrder sends an
            // empty date-time.
            if (isDateChange || isTimeChange) {

                // A picked time already in the past is rejected before any other time rule.
                if (calendar.before(now)) {

                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.delivery_date_sould_from_today))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }

                // Integer division truncates the gap to whole minutes. With a guarantee of 15, a
                // gap of 14 min 59 s gives 14 and is too soon if the time was picked. If only the
                // date was picked, the order goes through.
                long time = calendar.getTimeInMillis() - now.getTimeInMillis();

                if (time / DateUtils.MINUTE_IN_MILLIS < guarantee) {

                    if (isTimeChange) {
                        Dialog.alert(String.format(getString(R.string.takeaway_time_xx_mins), guaranteeText), getActivity());
                        return;
                    }
                } else if (time / DateUtils.DAY_IN_MILLIS > 5) {
                    Dialog.alert(getString(R.string.delivery_date_sould_not_in_more_than_5_days), getActivity());
                    return;
                }
            }

            // Without an outlet, no message appears; the outlet label plays an animation to draw
            // the eye.
            if (outlet == null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scal_up_down1);
                tvOutlet.startAnimation(animation);
            } else {
                // Goes straight to building the order; the validator is not asked to validate
                // here.
                onValidationSucceeded();
            }

        }

    }

    @UiThread
    protected void onStartLoad() {
        Dialog.showProgressDialogLoading(getActivity());
    }

    @UiThread
    protected void onFinishLoad() {
        Dialog.dismissProgressDialog();
    }

    /**
     * Shows the message and then removes the progress dialog.
     */
    @UiThread
    protected void onFailedLoad(String msg) {
        Dialog.alert(msg, getActivity());
        Dialog.dismissProgressDialog();
    }

    @Background
    protected void prepairSendOrder() {

        String phoneNumber = edtContactPhone.getText().toString();
        // An empty phone field is sent as an empty string.
        if (phoneNumber != null && phoneNumber.length() != 0) {

        } else {
            phoneNumber = "";
        }

        PlaceOrder order = new PlaceOrder();
        order.setOutlet(outlet);
        // Sent as yyyy-MM-dd HH:mm:ss when either picker was used, for example 2 pm on a picked
        // day becomes "...14:00:00"; otherwise an empty string.
        order.setDateTime(isDateChange || isTimeChange ? DateTimeUtil.getStringFromDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss") : "");
        // The cart lines are ordered by cart_detail_id so they go out in a stable order.
        String qry = "select * from cart_detail where cart_id in (select id from cart where status=0) order by cart_detail_id";
        List<CartDetail> list = CartDetail.findWithQuery(CartDetail.class, qry);
        order.setListItem(list);

        String token = AccountUtils.getAccessToken(getActivity());
        // Without an access token it returns silently and no payment screen opens.
        if (TextUtils.isEmpty(token)) {
            return;
        }


        PlaceOrderRequestObject params = new PlaceOrderRequestObject();
        params.setAccess_token(token);
        params.setRemark("");
        params.setType(2);
        // Phone and comment share one field, joined by a space; a phone of 555 and a comment of
        // extra cheese give "555 extra cheese".
        params.setContact_phone_number(phoneNumber + " " + edtComment.getText().toString());
        params.setData_json(token);


        // send the order as JSON
        params.setData_json(new Gson().toJson(order));

        // Request code 2002 matches onResultFromSelectPayment. outlet is non-null here because
        // this path runs only once an outlet is set.
        SelectPaymentActivityTakeaway_.intent(this).params(params).outlet(outlet.getName()).totalStr(totalStr).startForResult(2002);
    }

    @OnActivityResult(2002)
    protected void onResultFromSelectPayment(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // On success it logs the takeaway analytics event with the outlet name, then passes
            // the payment data to the host activity and finishes it.
            app.analyticTrackEvent(MyApp.PLACE_ORDER_TAKEAWAY, outlet.getName(getActivity()), 0);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void resultLogin(int resultCode) {
        // Replays the pending action only after a successful login and only if one was stored.
        if (resultCode == Activity.RESULT_OK && runnable != null) {
            runnable.run();
        }
    }

    @Click(R.id.btnAddress)
    protected void onClickBtnAddress() {
        // Request code 1 is handled by onOutletSelected; isReturn(true) asks the outlet screen to
        // hand the choice back.
        OutletActivity_.intent(this).isReturn(true).startForResult(1);
    }

    @OnActivityResult(1)
    protected void onOutletSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The chosen outlet comes back as a JSON string in the outlet extra and replaces any
            // earlier choice.
            String outletStr = data.getExtras().getString("outlet");
            outlet = new Gson().fromJson(outletStr, Outlet.class);
            tvOutlet.setText(outlet.getName(getActivity()));
        }
    }

    @Click(R.id.btnTime)
    protected void onClickBtnTime() {
        PlaceorderFragmentTakeaway.TimePickerFragment newFragment = new PlaceorderFragmentTakeaway.TimePickerFragment();
        // The dialog gets the shared calendar, so it opens at the current pickup time.
        newFragment.setCalendar(calendar);
        newFragment.setOnTimeSetListener(onTimeSetListener);
        newFragment.show(getFragmentManager(), "timePicker");
    }

    @Click(R.id.btnDate)
    protected void onClickBtnDate() {
        PlaceorderFragmentTakeaway.DatePickerFragment newFragment = new PlaceorderFragmentTakeaway.DatePickerFragment();
        newFragment.setCalendar(calendar);
        newFragment.setOnDateSetListener(onDateSetListener);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Wraps the platform time picker and forwards its result to the library-style listener, so
     * both dialog kinds end in the same handler.
     */
    public static class TimePickerFragment extends DialogFragment
            implements android.app.TimePickerDialog.OnTimeSetListener {

        TimePickerDialog.OnTimeSetListener onTimeSetListener;
        Calendar calendar;

        public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener onTimeSetListener) {
            this.onTimeSetListener = onTimeSetListener;
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

            // With no calendar supplied, the dialog opens at the current time.
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // The dialog follows the device 24-hour setting, while the chosen time is always shown
            // as HH:mm.
            return new android.app.TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (onTimeSetListener != null) {
                // The radial layout argument is null because the handler uses only the hour and
                // minute.
                onTimeSetListener.onTimeSet(null, hourOfDay, minute);
            }
        }
    }

    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
            // Only the hour and minute change; the date in the shared calendar stays as it was.
            isTimeChange = true;
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            tvTime.setText(DateTimeUtil.getStringFromDate(calendar.getTime(), "HH:mm"));
        }
    };

    /**
     * Same bridge as TimePickerFragment, but for the platform date picker.
     */
    public static class DatePickerFragment extends DialogFragment
            implements android.app.DatePickerDialog.OnDateSetListener {

        Calendar calendar;
        DatePickerDialog.OnDateSetListener onDateSetListener;

        public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
            this.onDateSetListener = onDateSetListener;
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public android.app.DatePickerDialog onCreateDialog(Bundle savedInstanceState) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Calendar months are zero-based, as the platform dialog expects, so they pass through
            // unchanged.
            return new android.app.DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (onDateSetListener != null) {
                onDateSetListener.onDateSet(null, year, month, day);
            }
        }
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            Calendar today = Calendar.getInstance();
            // Only the day changes; the time of day already in the calendar is kept.
            isDateChange = true;
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dateStr;
            // For today, the date reads as the today string and an unpicked time shows the in_xx
            // phrase again.
            if (DateTimeUtil.isToday(calendar)) {
                dateStr = getString(R.string.today);
                if (!isTimeChange) {
                    tvTime.setText(String.format(getString(R.string.in_xx), guaranteeText));
                }
            } else {
                // For other days it shows a relative phrase at day granularity, such as tomorrow.
                dateStr = DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(), today.getTimeInMillis(), DateUtils.DAY_IN_MILLIS).toString();
                if (!isTimeChange) {
                    // Shows the time of day carried in the calendar, which is the startup time
                    // plus the guarantee unless a time was picked.
                    tvTime.setText(DateTimeUtil.getStringFromDate(calendar.getTime(), "HH:mm"));
                }
            }
            tvDate.setText(dateStr);
        }
    };

    @Override
    public void onValidationSucceeded() {
        prepairSendOrder();
    }

    @Override
    public void onValidationFailed(List<ValidationError> list) {
        // Each error is shown inline on its EditText, or as a long toast for any other view.
        for (ValidationError error : list) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    protected String checkConditionBeforSend() {
        // Returns an empty string when no settings row exists, so the order is then allowed.
        List<Option> listOptions = Option.findWithQuery(Option.class, "select * from option where name='order_settings'");
        String msgError = "";
        if (listOptions != null && listOptions.size() > 0) {
            Option option = listOptions.get(0);
            Gson gson = new Gson();
            OrderSettings orderSettings = gson.fromJson(option.getValue(), OrderSettings.class);

            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeUtil.TIME_FORMAT_HHmmss);
            try {
                // Now is formatted and parsed back with the time-only pattern, so all three dates
                // fall on the same base day and only times of day are compared.
                Date nowTime = sdf.parse(DateTimeUtil.getStringFromDate(Calendar.getInstance().getTime(), DateTimeUtil.TIME_FORMAT_HHmmss));
                Date openTime = sdf.parse(orderSettings.getOptionOpenClose().getOpen_time());

                Calendar openCal = Calendar.getInstance();
                openCal.setTime(openTime);

                // The opening time is pushed back by the general guarantee, not the takeaway one;
                // open 10:00 with a guarantee of 30 allows orders from 10:30.
                openCal.add(Calendar.MINUTE, orderSettings.getOptionGuaranteeTime().getGuarantee());
                openTime = openCal.getTime();

                Date closeTime = sdf.parse(orderSettings.getOptionOpenClose().getClose_time());

                // Outside the window, the message shows the shifted opening time and the closing
                // time as HH:mm.
                if (nowTime.after(closeTime) || nowTime.before(openTime)) {
                    String openTimeFormated = DateTimeUtil.getStringFromDate(openTime,"HH:mm");
                    String closeTimeFormated = DateTimeUtil.getStringFromDate(closeTime,"HH:mm");
                    msgError = String.format(getString(R.string.order_time_is_between), openTimeFormated, closeTimeFormated);
                    return msgError;
                }
            } catch (ParseException e) {
            }

            // An active flag of 0 gives the busy message; it is reached only when the hours check
            // did not return first.
            if (orderSettings.getOptionOrderStatus().getActive() == 0) {
                msgError = getString(R.string.server_busy_try_again_later);
            }
        }
        return msgError;
    }

    protected float getTotalInCart() {
        // Same query as reloadTotalInCart, but the total is returned as a number, or 0 when it is
        // not positive.
        String qry = "select sum(amount)[total] from cart_detail where cart_id in (select id from cart where status=0)";
        List<Sum> sum = Sum.findWithQuery(Sum.class, qry);
        if (sum != null && sum.size() >= 0 && sum.get(0).getTotal() > 0) {
            return sum.get(0).getTotal();
        } else {
            return 0;
        }
    }

    @Click(R.id.btnClearContactPhone)
    protected void onClickBtnClearContactPhone() {
        edtContactPhone.setText("");
    }

}
