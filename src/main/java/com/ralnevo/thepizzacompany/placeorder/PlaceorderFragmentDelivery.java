/*
 * Collects the delivery details for an order (address, contact phone, comment and an optional
 * delivery date and time), checks them against order settings stored as JSON in the local option
 * table, and passes a request object to the payment-selection screen. init loads the settings,
 * seeds the delivery time and shows the cart total. A place-order click runs the settings check,
 * then the date and time window checks, then the address check, and only then builds the request
 * on a background thread and starts the payment screen with request code 2002. The shared calendar
 * field is written by both picker listeners and read by the send steps; isDateChange and
 * isTimeChange decide whether a chosen time is sent at all. A RESULT_OK from the payment screen is
 * forwarded to the host activity, which is then finished.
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
import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseWithTotalPriceFragment;
import com.ralnevo.thepizzacompany.app.MyApp;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.db.AddressType;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.db.OrderSettings;
import com.ralnevo.thepizzacompany.db.Sum;
import com.ralnevo.thepizzacompany.delivery_address.AddressActivity_;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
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

@EFragment(R.layout.fragment_placeorder_delivery)
public class PlaceorderFragmentDelivery extends BaseWithTotalPriceFragment implements Validator.ValidationListener {

    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";

    @RestService
    protected Server server;

    @ViewById
    protected View tvLoading;

    @ViewById
    protected EditText edtContactPhone;

    @ViewById
    protected TextView tvTime;
    @ViewById
    protected TextView tvDate;
    @ViewById
    protected TextView tvAddress;
    @ViewById
    protected View layAddress;
    /**
     * Stays null until an address is returned from the address screen; while it is null, a
     * place-order click only animates the address label.
     */
    protected Address address;
    @ViewById
    protected EditText edtComment;
    @ViewById
    protected TextView btnPlaceOrder;

    protected Validator validator;
    protected DatePickerDialog datePickerDialog;
    protected TimePickerDialog timePickerDialog;

    /**
     * calendar holds the delivery time the user edits; calendarStart is a separate instance that
     * keeps the initial now-plus-guarantee value for the library picker dialogs.
     */
    protected Calendar calendar;
    protected Calendar calendarStart;
    /**
     * Each flag becomes true on the first pick and is not reset in this class; while both are
     * false, the order is sent with an empty date-time.
     */
    public boolean isDateChange = false;
    public boolean isTimeChange = false;

    /**
     * Minutes added to now for the default delivery time and the threshold used by the click
     * checks; 30 and its label stay only when no order_settings row exists.
     */
    protected int guarantee = 30;
    protected String guaranteeText = "30 mins";


    @Override
    @AfterViews
    protected void init() {
        Debug.log(new Exception());

        // Only the first row named order_settings is read; its value is JSON parsed into
        // OrderSettings, and the same lookup is repeated on every click check.
        List<Option> options = SugarRecord.findWithQuery(Option.class, "select * from option where name='order_settings'");
        if (options != null && options.size() > 0) {
            OrderSettings orderSettings = new Gson().fromJson(options.get(0).getValue(), OrderSettings.class);
            guarantee = orderSettings.getOptionGuaranteeTime().getGuarantee();
            guaranteeText = orderSettings.getOptionGuaranteeTime().getGuarantee_text();
        }


        // The time label shows an "in <guaranteeText>" hint until a time is picked.
        tvTime.setHint(String.format(getString(R.string.in_xx), guaranteeText));
        app.analyticTrackScreenName(MyApp.PLACE_ORDER_DELIVERY);
        // Must run after the settings are read, because it adds the loaded guarantee minutes.
        initDateTime();
        reloadTotalInCart();
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Prefills the phone field from the stored profile; the user can edit or clear it.
        edtContactPhone.setText(AccountUtils.getUserProfile(getContext()).getPhone());

        btnPlaceOrder.setText(getString(R.string.next));

    }

    /**
     * Both calendars start at now plus guarantee, for example 14:10 with a 45-minute guarantee
     * gives 14:55 on both; they are separate objects, so picks change only calendar.
     */
    protected void initDateTime() {
        calendar = Calendar.getInstance();
        calendarStart = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, guarantee);
        calendarStart.add(Calendar.MINUTE, guarantee);
        datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH),
                calendarStart.get(Calendar.DAY_OF_MONTH), isVibrate());

        timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener, calendarStart.get(Calendar.HOUR_OF_DAY), calendarStart.get(Calendar.MINUTE),
                false, false);

    }

    protected boolean isVibrate() {
        return false;
    }


    /**
     * Runs on a background thread and sums the amount of every cart_detail row whose cart has
     * status 0; a positive sum is formatted and shown through the UI-thread method, otherwise the
     * label keeps its text.
     */
    @Background
    @Override
    protected void reloadTotalInCart() {
        String qry = "select sum(amount)[total] from cart_detail where cart_id in " +
                "(select id from cart where status=0)";
        final List<Sum> sum = SugarRecord.findWithQuery(Sum.class, qry);
        if (sum != null && sum.size() >= 0 && sum.get(0).getTotal() > 0) {
            String totalStr = CurrencyFormater.getPriceDisplay(sum.get(0).getTotal());
            refreshTotalInCart(totalStr);
        }
    }

    /**
     * Same sum as reloadTotalInCart, but run on the caller's thread and returned raw; 0 means no
     * positive sum, which the minimum-amount check compares against.
     */
    protected float getTotalInCart() {
        float total = 0f;
        String qry = "select sum(amount)[total] from cart_detail where cart_id in " +
                "(select id from cart where status=0)";
        final List<Sum> sum = SugarRecord.findWithQuery(Sum.class, qry);
        if (sum != null && sum.size() >= 0 && sum.get(0).getTotal() > 0) {
            total = sum.get(0).getTotal();
        }
        return total;
    }

    /**
     * Marked for the UI thread because reloadTotalInCart calls it from a background thread.
     */
    @UiThread
    protected void refreshTotalInCart(String totalStr) {
        tvTotal.setText(totalStr);
    }


    @Click(R.id.btnPlaceOrder)
    protected void onClickBtnPlaceOrder() {
        // An empty string means every settings check passed; any other text is the message to
        // show.
        String msgError = checkConditionBeforSend();
        if (msgError != null && msgError.length() <= 0) {
            Calendar c = Calendar.getInstance();
            // The window checks apply only to a user-picked date or time; the default
            // as-soon-as-possible order skips them.
            if (isDateChange || isTimeChange) {
                if (calendar.before(c)) {
                    //ko cho phep chon ngay truoc ngay H.tai
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.delivery_date_sould_from_today))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;

                } else {
                    // Example: at 12:00 with a 30-minute guarantee, a pick of 12:20 gives 20
                    // minutes, rejected only if the time itself was picked; 12:45 gives 45 and
                    // passes the day check with 0 days.
                    long time = calendar.getTimeInMillis() - c.getTimeInMillis();
                    long mins = time / DateUtils.MINUTE_IN_MILLIS;
                    if (mins <= guarantee) {
                        {
                            if (isTimeChange) {
                                Dialog.alert(String.format(getString(R.string.delivery_time_xx_mins), guaranteeText), getActivity());
                                return;
                            }
                        }
                    } else {
                        // Whole days by integer division, so 5 days 23 hours counts as 5 and is
                        // accepted, while 6 days is rejected.
                        long day = time / DateUtils.DAY_IN_MILLIS;
                        if (day > 5) {
                            Dialog.alert(getString(R.string.delivery_date_sould_not_in_more_than_5_days), getActivity());
                            return;
                        }
                    }
                }
            }

            // A missing address gives only an animated prompt on the label, no dialog.
            if (address == null) {
                Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.scal_up_down1);
                tvAddress.startAnimation(a);
            } else {
                // Called directly here, which hides the keyboard and starts the background build
                // of the order.
                onValidationSucceeded();
            }
        } else {
            Dialog.alert(msgError, getContext());
        }
    }


    /**
     * Returns "" when every check passes or when no settings row exists. The current time is
     * formatted and reparsed with the same HH:mm:ss pattern so it compares with the open and close
     * times as a time of day only.
     */
    protected String checkConditionBeforSend() {

        List<Option> options = SugarRecord.findWithQuery(Option.class, "select * from option where name='order_settings'");
        if (options != null && options.size() > 0) {
            OrderSettings orderSettings = new Gson().fromJson(options.get(0).getValue(), OrderSettings.class);
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeUtil.TIME_FORMAT_HHmmss);
            try {
                String dateStr0 = DateTimeUtil.getStringFromDate(Calendar.getInstance().getTime(),
                        DateTimeUtil.TIME_FORMAT_HHmmss);
                Date date0 = sdf.parse(dateStr0);
                Date date1 = sdf.parse(orderSettings.getOptionOpenClose().getOpen_time());
                Date date2 = sdf.parse(orderSettings.getOptionOpenClose().getClose_time());
                // Example: open 10:00:00, close 22:00:00, now 22:15:00 is after close, so the
                // message reads between 10:00 and 22:00.
                if (date0.after(date2) || date0.before(date1)) {
                    String s = DateTimeUtil.getStringFromDate(date1, "HH:mm");
                    String e = DateTimeUtil.getStringFromDate(date2, "HH:mm");
                    return String.format(getString(R.string.order_time_is_between),
                            s, e);
                }
            } catch (ParseException e) {
            }

            // An active value of 0 in the order status option blocks ordering with a busy message.
            if (orderSettings.getOptionOrderStatus().getActive() == 0) {
                return getString(R.string.server_busy_try_again_later);
            }

            // A cart total below the configured minimum returns a message carrying that minimum
            // amount.
            if (orderSettings.getOptionMinimumAmount().getMinimum_amount() > getTotalInCart()) {
                return String.format(getString(R.string.your_total_amount_must_be_under),
                        String.valueOf(orderSettings.getOptionMinimumAmount().getMinimum_amount()));
            }
        }
        return "";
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
     * Shows the message first, then closes any open progress dialog.
     */
    @UiThread
    protected void onFailedLoad(String msg) {
        Dialog.alert(msg, getActivity());
        Dialog.dismissProgressDialog();
    }

    /**
     * Runs on a background thread: packs the address, the chosen time as yyyy-MM-dd HH:mm:ss or ""
     * when nothing was picked, and the items of status-0 carts ordered by cart_detail_id.
     */
    @Background
    protected void prepairSendOrder() {
        PlaceOrder placeOrder = new PlaceOrder();
        placeOrder.setAddress(address);
        String phoneNumber = edtContactPhone.getText().toString();
        if (phoneNumber == null || phoneNumber.length() == 0) {
            phoneNumber = "";
        }

        placeOrder.setDateTime((isDateChange || isTimeChange) ? DateTimeUtil.getStringFromDate(calendar.getTime(),
                "yyyy-MM-dd HH:mm:ss") : "");
        String qry = "select * from cart_detail where cart_id in " +
                "(select id from cart where status=0) order by cart_detail_id";
        final List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, qry);
        placeOrder.setListItem(cartDetails);


        // These are static fields on HttpInterceptor, so they apply to every caller that uses it;
        // timeouts are ignored and a lost connection goes to onNoInternet.
        HttpInterceptor.context = getActivity();
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onRequesTimeout() {
            }


            @Override
            public void onNoInternetConnection() {
                PlaceorderFragmentDelivery.this.onNoInternet();
            }
        };

        // With an empty access token nothing is started and no message is shown.
        String token = AccountUtils.getAccessToken(getActivity());
        if (!TextUtils.isEmpty(token)) {
            PlaceOrderRequestObject params = new PlaceOrderRequestObject();
            params.setAccess_token(token);
            // contact phone number followed by the comment
            params.setContact_phone_number(phoneNumber + " " + edtComment.getText().toString());
            // type 1: delivery order
            params.setType(1);
            // The whole PlaceOrder goes as one JSON string inside the request object.
            params.setData_json(new Gson().toJson(placeOrder));
            Debug.log(new Exception(), new Gson().toJson(params));
            // Request code 2002 routes the answer to onResultFromSelectPayment.
            SelectPaymentActivityDelivery_.intent(this).params(params).startForResult(2002);
        }
    }


    /**
     * On RESULT_OK, logs an analytics event named after the address type, then hands the result
     * data to the host activity and finishes it; any other result leaves this screen open. The
     * type id is parsed with Long.parseLong, so a non-numeric id throws.
     */
    @OnActivityResult(2002)
    protected void onResultFromSelectPayment(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            AddressType addressType = SugarRecord.findById(AddressType.class, Long.parseLong(address.getAddressTypeId()));
            if (addressType != null) {
                app.analyticTrackEvent(MyApp.PLACE_ORDER_DELIVERY, addressType.getName(), 0);
            }
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }


    /**
     * Same handling as the 2002 result, for request code 2001.
     */
    @OnActivityResult(2001)
    protected void onResultPayment(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            AddressType addressType = SugarRecord.findById(AddressType.class, Long.parseLong(address.getAddressTypeId()));
            if (addressType != null) {
                app.analyticTrackEvent(MyApp.PLACE_ORDER_DELIVERY, addressType.getName(), 0);
            }

            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

    }


    /**
     * Run once a login result comes back as RESULT_OK, and only if it was set.
     */
    Runnable runnable;

    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void resultLogin(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Click(R.id.btnAddress)
    protected void onClickBtnAddress() {
        // isReturn(true) asks the address screen to return a choice; request code 1 lands in
        // onAddressSelected.
        AddressActivity_.intent(this).isReturn(true).startForResult(1);
    }

    /**
     * The returned extras hold the address as a JSON string under "address"; the label shows "name
     * : display address". A cancel keeps the previous address.
     */
    @OnActivityResult(1)
    protected void onAddressSelected(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String str = bundle.getString("address");
            address = new Gson().fromJson(str, Address.class);
            tvAddress.setText(address.getAddressName() + " : " +
                    address.getDisplayAddress(getContext()));
        }
    }


    @Click(R.id.btnTime)
    protected void onClickBtnTime() {
        // The fragment gets the shared calendar instance, so the dialog opens at the current
        // choice.
        TimePickerFragment newFragment = new PlaceorderFragmentDelivery.TimePickerFragment();
        newFragment.setCalendar(calendar);
        newFragment.setOnTimeSetListener(onTimeSetListener);
        newFragment.show(getFragmentManager(), "timePicker");
    }

    @Click(R.id.btnDate)
    protected void onClickBtnDate() {
        // Same shared calendar as the time picker, so it opens on the currently chosen date.
        DatePickerFragment newFragment = new PlaceorderFragmentDelivery.DatePickerFragment();
        newFragment.setCalendar(calendar);
        newFragment.setOnDateSetListener(onDateSetListener);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Sets only hour and minute, keeping the chosen date.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
            isTimeChange = true;
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            tvTime.setText(DateTimeUtil.getStringFromDate(calendar.getTime(), "HH:mm"));
        }
    };

    /**
     * Sets year, month and day while keeping the time. For today, an unpicked time falls back to
     * the "in guarantee" hint; for another day, the date label becomes a day-granular relative
     * phrase against now, and an unpicked time shows the HH:mm that will actually be sent.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            String text = "";
            Calendar c = Calendar.getInstance();
            isDateChange = true;
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            if (DateTimeUtil.isToday(calendar)) {
                text = getString(R.string.today);
                if (!isTimeChange) {
                    tvTime.setText(String.format(getString(R.string.in_xx), guaranteeText));
                }
            } else {
                text = DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(),
                        c.getTimeInMillis(), DateUtils.DAY_IN_MILLIS).toString();
                if (!isTimeChange) {
                    tvTime.setText(DateTimeUtil.getStringFromDate(calendar.getTime(), "HH:mm"));
                }
            }
            tvDate.setText(text);

        }
    };


    @Override
    public void onValidationSucceeded() {
        DeviceUtils.hideSoftKeyboard(getActivity());
        prepairSendOrder();
    }

    /**
     * EditText fields get an inline error; errors on any other view are shown as a long toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof EditText) {
                EditText edtText = (EditText) view;
                edtText.setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Click(R.id.btnClearContactPhone)
    protected void onClickBtnClearContactPhone() {
        edtContactPhone.setText("");
    }

    /**
     * Wraps the platform date dialog and forwards the pick to a listener of the library's
     * DatePickerDialog type, passing null for the dialog argument, so the listener must not use
     * it.
     */
    public static class DatePickerFragment extends DialogFragment
            implements android.app.DatePickerDialog.OnDateSetListener {
        Calendar calendar;

        public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
            this.onDateSetListener = onDateSetListener;
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        DatePickerDialog.OnDateSetListener onDateSetListener;

        @Override
        public android.app.DatePickerDialog onCreateDialog(Bundle savedInstanceState) {
            // Fall back to the current date when no calendar was set
            if (calendar == null)
                calendar = Calendar.getInstance();
            // Calendar months are 0-based, the same as the platform dialog expects, so no
            // conversion is needed.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new android.app.DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The fragment does not write to calendar itself; the forwarded listener does.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (onDateSetListener != null) {
                onDateSetListener.onDateSet(null, year, month, day);
            }
        }
    }

    /**
     * Wraps the platform time dialog, using the device's 24-hour setting, and forwards the pick
     * with a null layout argument.
     */
    public static class TimePickerFragment extends DialogFragment
            implements android.app.TimePickerDialog.OnTimeSetListener {


        public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener onTimeSetListener) {
            this.onTimeSetListener = onTimeSetListener;
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        Calendar calendar;
        TimePickerDialog.OnTimeSetListener onTimeSetListener;

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            // Fall back to the current time when no calendar was set
            if (calendar == null)
                calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new android.app.TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Does nothing when no listener was set.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (onTimeSetListener != null) {
                onTimeSetListener.onTimeSet(null, hourOfDay, minute);
            }
        }
    }
}
