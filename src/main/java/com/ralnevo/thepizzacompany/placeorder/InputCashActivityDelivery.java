/*
 * Lets the customer state how much cash they will hand over for a delivery order, then submits the
 * order. Suggested amounts come from a background sum of the open cart's detail amounts, which
 * Money.getMoneyNeed turns into up to seven tap targets; tapping one or typing a value fills
 * actvMoney. Done (button or keyboard action) stores that text as the order remark and posts the
 * order through checkoutOrder on a background thread. A 200 reply applies the returned database
 * queries, renews the cart and finishes with the receipt HTML. A 401 reply logs out, parks a
 * resend in runnable and opens sign-in; resultLogin runs the resend after a successful login.
 */
package com.ralnevo.thepizzacompany.placeorder;

import android.app.Activity;
import android.content.Intent;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;
import ralnevo.tool.Money;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.db.Sum;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_input_cash_delivery)
public class InputCashActivityDelivery extends BaseSubActivity {
    /**
     * Cash amount field; it autocompletes from the R.array.money list and its text is sent as the
     * order remark.
     */
    @ViewById
    protected AutoCompleteTextView actvMoney;
    @RestService
    protected Server server;
    /**
     * Order request passed in by the caller; its remark and access token are filled in here before
     * sending.
     */
    @Extra
    protected PlaceOrderRequestObject params;

    /**
     * layDolar1..7 are the containers of the seven suggested-amount slots; initDolar shows or
     * hides them.
     */
    @ViewById
    protected View layDolar1;

    @ViewById
    protected View layDolar2;
    @ViewById
    protected View layDolar3;

    @ViewById
    protected View layDolar4;

    @ViewById
    protected View layDolar5;
    @ViewById
    protected View layDolar6;
    @ViewById
    protected View layDolar7;

    /**
     * tvDolar1..7 hold the suggested amounts as "$" text, with the Float value stored as the tag;
     * a click copies the displayed text into actvMoney.
     */
    @ViewById
    protected TextView tvDolar1;

    @ViewById
    protected TextView tvDolar2;

    @ViewById
    protected TextView tvDolar3;

    @ViewById
    protected TextView tvDolar4;

    @ViewById
    protected TextView tvDolar5;

    @ViewById
    protected TextView tvDolar6;

    @ViewById
    protected TextView tvDolar7;

    @AfterViews
    protected void afterViews() {
        initAcb();

        setTitle(getString(R.string.cash));
        String[] money = getResources().getStringArray(R.array.money);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, money);
        actvMoney.setAdapter(adapter);
        // With a threshold of 1, suggestions appear after the first typed character.
        actvMoney.setThreshold(1);
        actvMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!actvMoney.getText().toString().isEmpty()) {
                        onClickBtnDone();
                    }
                }
                // Returning false leaves the editor action to its default handling even after the
                // order has been submitted.
                return false;
            }
        });
        Debug.log(new Exception(), params.getPayment_type());
        reloadTotalInCart();
    }

    @Click({R.id.tvDolar1})
    protected void onClickTvDolar1() {
        addMoney(tvDolar1.getText().toString());
    }

    @Click({R.id.tvDolar2})
    protected void onClickTvDolar2() {
        addMoney(tvDolar2.getText().toString());
    }

    @Click({R.id.tvDolar3})
    protected void onClickTvDolar3() {
        addMoney(tvDolar3.getText().toString());
    }

    @Click({R.id.tvDolar4})
    protected void onClickTvDolar4() {
        addMoney(tvDolar4.getText().toString());
    }

    @Click({R.id.tvDolar5})
    protected void onClickTvDolar5() {
        addMoney(tvDolar5.getText().toString());
    }

    @Click({R.id.tvDolar6})
    protected void onClickTvDolar6() {
        addMoney(tvDolar6.getText().toString());
    }

    @Click({R.id.tvDolar7})
    protected void onClickTvDolar7() {
        addMoney(tvDolar7.getText().toString());
    }

    /**
     * The cursor is moved to the end of the new text so further typing appends to the chosen
     * amount.
     */
    protected void addMoney(String money) {
        actvMoney.setText(money);
        int position = actvMoney.length();
        Selection.setSelection(actvMoney.getText(), position);
    }

    @Background
    protected void reloadTotalInCart() {
        // Sums the amount of every cart_detail row that belongs to a cart with status 0, aliased
        // as total so it maps into Sum.
        String qry = "select sum(amount)[total] from cart_detail where cart_id in (select id from cart where status=0)";
        List<Sum> sum = SugarRecord.findWithQuery(Sum.class, qry);
        if (sum != null && sum.size() >= 0) {
            // Suggestions are built only for a positive total; with a zero total the slots keep
            // their layout state.
            if (sum.get(0).getTotal() > 0) {
                CurrencyFormater.getPriceDisplay(sum.get(0).getTotal());
                initDolar(sum.get(0).getTotal());
            }
        }
    }

    /**
     * Runs on the UI thread because it touches views, while the total it needs was computed in the
     * background.
     */
    @UiThread
    protected void initDolar(Float amount) {
        // Fills slots in list order and shows at most seven. For example, with three amounts,
        // slots 1 to 3 are shown with "$" and the formatted value, and slots 4 to 7 are hidden by
        // the second loop.
        List<Float> moneys = Money.getMoneyNeed(amount);
        TextView[] tvDolar = {tvDolar1, tvDolar2, tvDolar3, tvDolar4, tvDolar5, tvDolar6, tvDolar7};
        View[] layDolar = {layDolar1, layDolar2, layDolar3, layDolar4, layDolar5, layDolar6, layDolar7};
        int i = 0;
        for (Float money : moneys) {
            if (i < 7) {
                layDolar[i].setVisibility(View.VISIBLE);
                tvDolar[i].setText("$" + CurrencyFormater.formatDecimal(money));
                tvDolar[i].setTag(money);
                i++;
            }
        }
        for (int j = i; j < 7; j++) {
            layDolar[j].setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void onStartLoad() {
        Dialog.showProgressDialogLoading(this);
    }

    @UiThread
    protected void onFinishLoad() {
        Dialog.dismissProgressDialog();
    }


    @UiThread
    protected void onLoadError(String msg) {
        Dialog.alert(msg, this);
        Dialog.dismissProgressDialog();
    }

    /**
     * An empty amount only raises an alert. Otherwise the keyboard is hidden and the order is sent
     * in the background.
     */
    @Click(R.id.btnDone)
    protected void onClickBtnDone() {
        if (actvMoney.getText().toString().isEmpty()) {
            Dialog.alert(getString(R.string.put_your_money_allow_us_to_prepare_money_to_change), InputCashActivityDelivery.this);
        } else {
            DeviceUtils.hideSoftKeyboard(InputCashActivityDelivery.this);
            prepairSendOrder();
        }
    }


    /**
     * Runs on a background thread. It sets the static HttpInterceptor context and listener first
     * so that a no-internet failure during the request reaches this activity.
     */
    @Background
    protected void prepairSendOrder() {
        onStartLoad();
        HttpInterceptor.context = InputCashActivityDelivery.this;
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternetConnection() {
                InputCashActivityDelivery.this.onNoInternet();
            }

            @Override
            public void onRequesTimeout() {

            }
        };
        try {
            // The cash amount travels to the server as the order's remark text.
            params.setRemark(actvMoney.getText().toString());
            Debug.log(new Exception(), new Gson().toJson(params));
            Response res = server.checkoutOrder(params);
            Debug.log(new Exception(), new Gson().toJson(res));
            if (res.getCode() == 200) {

                // The returned SQL statements are run before renewCart so the cart reloads from
                // the updated tables.
                if (res.getResult().getQueries().length > 0) {
                    SugarRecord.executeQuerys(res.getResult().getQueries());
                }
                app.renewCart();// reload data in cart
                if (InputCashActivityDelivery.this != null) {
                    // The receipt HTML goes back to the caller as the "receipt_html" extra of the
                    // RESULT_OK result.
                    Intent i = new Intent();
                    i.putExtra("receipt_html", res.getResult().getReceipt_html());
                    DeviceUtils.hideSoftKeyboard(InputCashActivityDelivery.this);
                    setResult(RESULT_OK, i);
                    finish();
                }
            } else if (res.getCode() == 401) {

                if (InputCashActivityDelivery.this != null) {

                    AccountUtils.logOut(InputCashActivityDelivery.this);
                    // params still holds the token from before the logout, so the resend copies in
                    // the token obtained at sign-in. The runnable clears itself first so a later
                    // login result cannot resend the order twice.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            runnable = null;
                            params.setAccess_token(AccountUtils.getAccessToken(InputCashActivityDelivery.this));
                            prepairSendOrder();
                        }
                    };
                    SignInActivity_.intent(this).message(getString(R.string.you_need_to_login_to_use_this_feature)).startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
                }
            } else {
                onLoadError(res.getName());
            }
        } catch (Exception e) {
            // Any failure, such as a thrown request or an unreadable reply, is reported as server
            // busy with no retry; onFinishLoad still runs below.
            onLoadError(getString(R.string.server_busy_try_again_later));
        }
        onFinishLoad();
    }

    Runnable runnable;

    /**
     * Runs the parked resend only when sign-in returned RESULT_OK; a cancelled sign-in leaves the
     * order unsent.
     */
    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void resultLogin(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (runnable != null)
                runnable.run();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Home finishes the activity, and the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the toolbar with the up arrow and hides the action bar's own title text; afterViews
     * sets the title again after this runs.
     */
    @Override
    protected void initAcb() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.placeorder).toUpperCase());
        setTitle(getString(R.string.select_payment).toUpperCase());
    }
}
