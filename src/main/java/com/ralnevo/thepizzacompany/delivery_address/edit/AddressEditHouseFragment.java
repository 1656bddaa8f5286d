/*
 * Lets the user edit a saved house address: it fills the form from a stored Address, checks
 * required fields, sends the edit to the server and applies the server's SQL locally. Once views
 * are bound, init wires the validator, the street autocomplete and two read-only pickers.
 * loadData(id) reads the record on a background thread and refresh copies it into the fields on
 * the main thread. The button or the keyboard's done action runs the validator, whose success
 * callback builds the request for editAddress in the background. areaid is shared state written by
 * refresh, the autocomplete and the area picker, and read when the request is built.
 */
package com.ralnevo.thepizzacompany.delivery_address.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.db.AddressArea;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.delivery_address.add.AddressAutoCompleteAdapter;
import com.ralnevo.thepizzacompany.delivery_address.add.DelayAutoCompleteTextView;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.param.EditAddressesParam;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_address_add_house)
public class AddressEditHouseFragment extends BaseFragment

        implements Validator.ValidationListener, AddressAutoCompleteAdapter.OnShowListArea {

    /**
     * Fields marked NotEmpty are checked by the Validator; a blank one blocks the edit and gets an
     * error message.
     */
    @NotEmpty
    @ViewById
    protected EditText edtAddressNo;
    @ViewById
    protected EditText edtProvince;
    @ViewById
    protected EditText edtAddress;
    /**
     * The annotations apply to both edtAddressName and edtMoo.
     */
    @NotEmpty
    @ViewById
    protected EditText edtAddressName, edtMoo;
    @ViewById
    protected EditText edtRemark;
    @ViewById
    protected EditText edtStreetNumner;
    @ViewById
    protected View layAddressName;

    @ViewById
    protected TextView btnAdd;
    @RestService
    protected Server server;
    @ViewById
    protected ProgressBar pgb;
    /**
     * Record being edited; it stays null until refresh runs, and onValidationSucceeded reads its
     * id and type, so an edit can only be sent after a record is loaded.
     */
    protected Address address;
    @ViewById
    protected DelayAutoCompleteTextView autStreet;
    protected Validator validator;

    protected List<AddressArea> addressAreas;
    /**
     * Result of the last area picker query, kept so a chosen row index can be mapped back to its
     * AddressArea id.
     */
    List<AddressArea> addressAreasTmp;
    /**
     * Area id sent with the edit; it stays 0 until refresh parses one or the user picks an area.
     */
    long areaid = 0;

    @AfterViews
    protected void init() {
        // The add layout is reused, so the button label is switched to the edit text.
        btnAdd.setText(getString(R.string.edit_address));
        validator = new Validator(this);
        validator.setValidationListener(this);
        edtRemark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // Done on the remark field submits the form; returning false leaves the
                    // default handling of the action in place.
                    onClickBtnAdd();
                }
                return false;
            }
        });
        layAddressName.setVisibility(View.VISIBLE);
        // Sets up the street autocomplete only; the record itself comes in through loadData(id).
        loadData();
        setupProvice();
        setupAddress();

    }

    @Background
    public void loadData(long id) {
        // id is a long, so the concatenation yields only a numeric literal.
        String qry = "select * from address where id=" + id;
        List<Address> addresses = Address.findWithQuery(Address.class, qry);
        // If no row matches, the form and address stay unchanged.
        if (addresses != null && addresses.size() > 0) {
            refresh(addresses.get(0));
            Debug.log(new Exception(), new Gson().toJson(addresses.get(0)));
        }
    }

    @UiThread
    protected void refresh(Address address) {
        // The screen may have been left while the query ran.
        if (getView() == null) {
            return;
        }
        this.address = address;
        edtAddressName.setText(address.getAddressName());
        edtAddressNo.setText(address.getAddressNo());
        edtProvince.setText(address.getProvince_name());
        edtStreetNumner.setText(address.getStreet_number());
        edtAddress.setText(address.getAddressAreaName());
        edtMoo.setText(address.getVillageName());
        edtRemark.setText(address.getLandmark());
        try {
            // A missing or non-numeric area id leaves areaid at its previous value, e.g. 0 on
            // first load.
            areaid = Long.parseLong(address.getAddressAreaId());
        } catch (Exception ex) {

        }
        Debug.log(new Exception(), new Gson().toJson(address));
    }

    @Override
    public void onValidationSucceeded() {
        String accessToken = AccountUtils.getAccessToken(getActivity());
        EditAddressesParam param = new EditAddressesParam();
        param.setAccess_token(accessToken);
        param.setAddress_id(address.getId() + "");
        param.setAddress_name(edtAddressName.getText().toString());
        param.setAddress_no(edtAddressNo.getText().toString());
        param.setVillage_name(edtMoo.getText().toString());
        // Room and floor are sent empty for a house address.
        param.setRoom_number("");
        param.setFloor_number("");
        param.setLandmark(edtRemark.getText().toString());
        param.setAddress_area_name(edtAddress.getText().toString());
        param.setProvince_name(edtProvince.getText().toString());
        param.setStreet_number(edtStreetNumner.getText().toString());
        // The long is turned into text, so an unset area is sent as "0".
        param.setAddress_area_id(areaid + "");
        param.setAddress_type_id(address.getAddressTypeId());


        // editAddress is a background method, so the network call leaves the main thread.
        editAddress(param);

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field gets its own collated message; views that are not EditText get no
        // visible error.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }


    @Background
    protected void editAddress(EditAddressesParam params) {

        // The listener and context are static on HttpInterceptor and shared by all callers, so
        // they are reset before each request so that no-internet and timeout callbacks reach this
        // fragment.
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {

            @Override
            public void onNoInternetConnection() {
                onNoInternet();
            }

            @Override
            public void onRequesTimeout() {
                onTimeout();
            }
        };
        // The loading dialog covers the whole request; dismisDialog after the try block closes it.
        showLoadingDialog();
        HttpInterceptor.context = getActivity();
        try {
            Response res = server.editAddresses(params);
            Debug.log(new Exception(), new Gson().toJson(res));
            // Success needs code 200 and a non-empty query array; the returned SQL then runs on
            // the local database, so stored addresses match the server before the activity closes
            // with RESULT_OK. A 200 with no queries only closes the dialog.
            if (res != null && res.getCode() == 200 && res.getResult().getQueries() != null && res.getResult().getQueries().length > 0) {
                SugarRecord.executeQuerys(res.getResult().getQueries());
                // The activity may be gone by the time the response arrives.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else if (res != null && res.getCode() != 200) {
                // A non-200 reply shows the response's name as the message.
                showMsg(res.getName());
            }
        } catch (Exception ex) {

        }
        // Reached after success, a non-200 reply or a caught exception.
        dismisDialog();
    }

    @UiThread
    protected void assignStreet(List<AddressArea> addressAreas) {
        // A null or empty list leaves the current adapter in place.
        if (addressAreas != null && addressAreas.size() > 0) {
            String[] streets = new String[addressAreas.size()];
            int i = 0;
            for (AddressArea addressArea : addressAreas) {
                streets[i++] = addressArea.getName();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, streets);
            autStreet.setAdapter(adapter);
        }
    }

    @Background
    protected void loadData() {
        // Runs in the background but only hands off to the UI-thread assignStreet, which builds
        // the adapter.
        assignStreet();
    }

    @UiThread
    protected void assignStreet() {
        AddressAutoCompleteAdapter adapter = new AddressAutoCompleteAdapter(getActivity(), this);
        autStreet.setAdapter(adapter);
        // Suggestions are requested only after at least two characters are typed.
        autStreet.setThreshold(2);
        // pgb is given to the field as its loading indicator.
        autStreet.setLoadingIndicator(pgb);
        autStreet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AddressArea addressArea = (AddressArea) adapterView.getItemAtPosition(position);
                // Picking a suggestion replaces areaid with that area's id.
                areaid = addressArea.getId();
                Debug.log(new Exception(), addressArea.getId() + " : " + addressArea.getName());
            }
        });
    }

    @Click(R.id.btnAdd)
    protected void onClickBtnAdd() {
        // validate() reports through onValidationSucceeded or onValidationFailed.
        validator.validate();
    }


    @Override
    @UiThread
    public void onShowListArea() {
        // Called through the OnShowListArea interface that this fragment passes to
        // AddressAutoCompleteAdapter; shows a long, centred toast asking the user to choose an
        // area.
        Dialog.showToast(getActivity(), getString(R.string.choose_your_area), Gravity.CENTER, Toast.LENGTH_LONG);
    }

    /*
     * Province
     * START
     * */
    protected void showProvinceSelection() {
        DeviceUtils.hideSoftKeyboard(getActivity());
        final String[] provincesArr = getProvinceList();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.province)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling returns focus to the province field.
                        edtProvince.requestFocus();
                    }
                })
                .setItems(provincesArr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes provincesArr, the same array passed to setItems.
                        edtProvince.setText(provincesArr[which]);
                    }
                });

        // Create the AlertDialog object and show it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected String[] getProvinceList() {
        String provincesStr = null;
        // The list comes from the stored option row named provinces_android, whose value holds a
        // JSON string array.
        List<Option> options = Option.findWithQuery(Option.class, "SELECT * FROM option WHERE name ='provinces_android'");
        if (options != null && options.size() > 0) {
            provincesStr = options.get(0).getValue();
        }
        // With no option row, provincesStr is null and Gson returns null, so the resource list is
        // used; an empty JSON array falls back the same way.
        String[] provices = new Gson().fromJson(provincesStr, String[].class);
        if (provices == null || provices.length == 0) {
            provices = getResources().getStringArray(R.array.province_list);
        }
        return provices;
    }

    protected void setupProvice() {
        // Without a key listener the field cannot be typed into and changes only through the
        // picker; focus and click both open it.
        edtProvince.setKeyListener(null);
        edtProvince.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showProvinceSelection();
                }
            }
        });
        edtProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProvinceSelection();
            }
        });
    }
    /*
     * Province
     * END
     * */

      /*
     * Address
     * START
     * */

    protected void setupAddress() {
        // Same read-only setup as the province field, but it opens the area picker.
        edtAddress.setKeyListener(null);
        edtAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showAddressSelection();
                }
            }
        });
        edtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressSelection();
            }
        });
    }

    protected void showAddressSelection() {


        DeviceUtils.hideSoftKeyboard(getActivity());
        String qry = "select * from address_area";
        String where;
        String province = edtProvince.getText().toString();
        String street = edtStreetNumner.getText().toString();
        List<String> args = new ArrayList<>();
        where = " where ";
        String and = "";
        if (province != null && province.length() > 0) {
            // Province text filters area names with a contains match.
            qry = qry + where + and + " name like ? ";
            args.add("%" + province + "%");
            where = "";
            and = " and ";
        }
        if (street != null && street.length() > 0) {
            // Street number adds a second contains match on the same name column, e.g. province P
            // and street 5 give "select * from address_area where  name like ?  and  name like ? "
            // with args %P% and %5%; with both empty, every area is listed.
            qry = qry + where + and + " name like ? ";
            args.add("%" + street + "%");
        }

        Debug.log(new Exception(), qry);

        // Filter values go in as bound arguments, not into the SQL text; the result is kept so the
        // click handler can map an index to an id.
        addressAreasTmp = AddressArea.findWithQuery(AddressArea.class, qry, args.toArray(new String[0]));
        final String[] addressArr = new String[addressAreasTmp.size()];
        int i = 0;
        for (AddressArea addressArea : addressAreasTmp) {
            addressArr[i++] = addressArea.getName();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Rows use listitem_dialog with each name in its tvName view, in the same order as
        // addressAreasTmp.
        final ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.listitem_dialog, R.id.tvName, addressArr);

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                edtAddress.setText(addressArr[which]);
                // The shown name and areaid both come from the same index, so they stay paired.
                areaid = addressAreasTmp.get(which).getId();
            }
        });


        // The title shows the province and street number filters.
        builder.setTitle(getString(R.string.address) + " " + edtProvince.getText().toString() + " " + edtStreetNumner.getText().toString())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        edtAddress.requestFocus();
                    }
                })
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    // This later setAdapter on the same builder replaces the earlier adapter and
                    // listener; both set the same values.
                    public void onClick(DialogInterface dialog, int which) {
                        edtAddress.setText(addressArr[which]);
                        areaid = addressAreasTmp.get(which).getId();
                    }
                });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
     * Address
     * END
     * */
}
