/*
 * Screen logic for adding a house-type delivery address. After the views are bound, init pre-fills
 * the address name, creates the form validator and wires the street, province and area pickers.
 * Street suggestions come from AddressAutoCompleteAdapter, and the area is chosen from local
 * address_area rows; both set the shared areaid field. The Add click validates the required
 * fields, and success builds AddAddressParams and posts them to the server on a background thread.
 * A reply with code 200 and non-empty queries runs those queries on the local database and closes
 * the activity with RESULT_OK.
 */
package com.ralnevo.thepizzacompany.delivery_address.add;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;
import ralnevo.tool.KeyBoardUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.db.AddressArea;
import com.ralnevo.thepizzacompany.db.AddressType;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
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
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_address_add_house)
public class AddressAddHouseFragment extends BaseFragment implements Validator.ValidationListener, AddressAutoCompleteAdapter.OnShowListArea {
    /**
     * Created in init; onClickBtnAdd needs init to have run first.
     */
    protected Validator validator;
    protected List<AddressArea> addressAreas;
    /**
     * Results of the last area query; dialog clicks index into it with the same position as the
     * displayed name array.
     */
    List<AddressArea> addressAreasTmp;

    @NotEmpty
    @ViewById
    protected EditText edtAddressName;

    @ViewById
    protected EditText edtMoo;

    @NotEmpty
    @ViewById
    protected EditText edtAddressNo;

    @ViewById
    protected EditText edtRemark;

    @ViewById
    protected EditText edtAddress;

    @ViewById
    protected DelayAutoCompleteTextView autStreet;

    @ViewById
    protected ProgressBar pgb;

    @NotEmpty
    @ViewById
    protected EditText edtProvince;

    @NotEmpty
    @ViewById
    protected EditText edtStreetNumner;

    /**
     * Supplied through the fragment arguments; stays 0 if none was given.
     */
    @FragmentArg
    protected long addressTypeId;

    @RestService
    protected Server server;

    /**
     * Id of the chosen address area, sent as a string; remains 0 until a street suggestion or an
     * area from the dialog is picked.
     */
    long areaid = 0;
    @AfterViews
    protected void init() {
        // Looks up the address type by id to pre-fill a default name.
        List<AddressType> addressTypes = SugarRecord.find(AddressType.class, "id=?", addressTypeId + "");
        if (addressTypes != null && addressTypes.size() > 0) {
            String addressTypeName = addressTypes.get(0).getName();
            List<Address> addresses = SugarRecord.find(Address.class, "address_type_id=?", addressTypeId + "");
            // Numbering counts the addresses already stored for this type, e.g. two saved
            // addresses give the name "<type name> 3".
            long addCount = (addresses.size() + 1);
            edtAddressName.setText(addressTypeName + " " + addCount);
        }
        validator = new Validator(this);
        validator.setValidationListener(this);
        // loadData runs on a worker thread but only calls assignStreet, which is posted back to
        // the main thread, so the adapter is attached later than the province and area pickers.
        loadData();
        setupProvice();
        setupAddress();
    }

    @Background
    protected void loadData() {
        assignStreet();
    }

    @UiThread
    protected void assignStreet() {
        AddressAutoCompleteAdapter adapter = new AddressAutoCompleteAdapter(getActivity(), this);
        autStreet.setAdapter(adapter);
        // Suggestions start after two typed characters; pgb shows while they load.
        autStreet.setThreshold(2);
        autStreet.setLoadingIndicator(pgb);
        autStreet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AddressArea addressArea = (AddressArea) adapterView.getItemAtPosition(position);
                // Picking a suggestion records its area id for the submit params, overwriting any
                // id chosen through the area dialog.
                areaid = addressArea.getId();

            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Reached only after all fields marked @NotEmpty (address name, number, province, street
        // number) are non-empty.
        AddAddressParams params = new AddAddressParams();
        params.setAccess_token(AccountUtils.getAccessToken(getActivity()));
        params.setAddress_name(edtAddressName.getText().toString());
        params.setVillage_name(edtMoo.getText().toString());
        params.setAddress_no(edtAddressNo.getText().toString());
        params.setAddress_area_name(edtAddress.getText().toString());
        params.setProvince_name(edtProvince.getText().toString());
        params.setStreet_number(edtStreetNumner.getText().toString());
        params.setLandmark(edtRemark.getText().toString());
        params.setAddress_type_id(addressTypeId + "");
        // areaid + "" sends "0" when no area was picked.
        params.setAddress_area_id(areaid + "");
        KeyBoardUtils.hideSoftKeyboard(edtRemark, getActivity());
        addAddress(params);
    }

    @Background
    protected void addAddress(AddAddressParams params) {
        // The interceptor listener and context are static and shared, so each call replaces
        // whatever a previous request installed; the callbacks forward to hooks that run on the
        // main thread.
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
        showLoadingDialog();
        HttpInterceptor.context = getActivity();
        try {
            Response res = server.addAddress(params);
            Debug.log(new Exception(), new Gson().toJson(res));
            // Success needs a non-null reply, code 200 and at least one query; a 200 reply with no
            // queries leaves the screen open with no message.
            if (res != null && res.getCode() == 200 && res.getResult().getQueries() != null && res.getResult().getQueries().length > 0) {
                SugarRecord.executeQuerys(res.getResult().getQueries());
                // The activity may already be gone when the background call returns, so it is
                // checked before setting the result.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else if (res != null && res.getCode() != 200) {
                // Any non-200 code shows the server-supplied name as the message.
                showMsg(res.getName());
            }
        } catch (Exception e) {
        }
        // Runs after both the success and the error paths, so the loading dialog is closed
        // whichever way the request ends.
        dismisDialog();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());
            // Field errors appear inline on EditTexts; any other view falls back to a long toast.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Click(R.id.btnAdd)
    protected void onClickBtnAdd() {
        // Validation results arrive in onValidationSucceeded or onValidationFailed.
        validator.validate();
    }


    @UiThread
    @Override
    public void onShowListArea() {
        // Callback from the street adapter; shown as a centred long toast on the main thread.
        Dialog.showToast(getActivity(), getString(R.string.choose_your_area), Gravity.CENTER, Toast.LENGTH_LONG);
    }


    protected void showProvinceSelection() {
        DeviceUtils.hideSoftKeyboard(getActivity());
        final String[] provinceArr = getProvinceList();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.province).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling returns focus to the province field.
                edtProvince.requestFocus();
            }
        })
                .setItems(provinceArr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        edtProvince.setText(provinceArr[which]);
                    }
                });

        builder.create().show();
    }

    protected String[] getProvinceList() {
        String provincesStr = null;
        // Provinces come first from the 'provinces_android' option row, stored as a JSON array of
        // strings.
        List<Option> options = SugarRecord.findWithQuery(Option.class, "SELECT * FROM option WHERE name ='provinces_android'");
        if (options != null && options.size() > 0) {
            provincesStr = options.get(0).getValue();
        }
        // With no option row provincesStr is null, Gson returns null, and the bundled resource
        // list is used instead; an empty JSON array also falls back.
        String[] provices = new Gson().fromJson(provincesStr, String[].class);
        if (provices == null || provices.length == 0)
            provices = getResources().getStringArray(R.array.province_list);

        return provices;
    }

    protected void setupProvice() {
        // Removing the key listener stops typing, so the province can only be set through the
        // picker opened on focus or click.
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

    protected void setupAddress() {
        // Same pattern as the province field: no typing, the area comes only from the dialog.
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
        String province = edtProvince.getText().toString();
        String street = edtStreetNumner.getText().toString();
        String where = " where ";
        String and = "";
        // filter values are bound as arguments rather than concatenated into the SQL
        List<String> args = new ArrayList<>();
        // Both filters match the name column. With only a street the query is "select * from
        // address_area where  name like ? "; with both, the second clause is joined by " and ".
        if (province != null && province.length() > 0) {
            qry += (where + and + " name like ? ");
            args.add("%" + province + "%");
            where = "";
            and = " and ";
        }
        if (street != null && street.length() > 0) {
            qry += (where + and + " name like ? ");
            args.add("%" + street + "%");
        }

        Debug.log(new Exception(), qry);
        addressAreasTmp = SugarRecord.findWithQuery(AddressArea.class, qry, args.toArray(new String[0]));
        // Names are copied in query order so a dialog position maps to the same index in
        // addressAreasTmp.
        String[] addressArr = new String[addressAreasTmp.size()];
        int i = 0;
        for (AddressArea addressArea : addressAreasTmp) {
            addressArr[i++] = addressArea.getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.listitem_dialog, R.id.tvName, addressArr);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                edtAddress.setText(addressArr[which]);
                // The chosen area's id is stored with its name so the submit params match the
                // displayed area.
                areaid = addressAreasTmp.get(which).getId();

            }
        });
        builder.setTitle(getString(R.string.address) + " " + edtProvince.getText().toString() + " " + edtStreetNumner.getText().toString()).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                edtAddress.requestFocus();
            }
        })
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        edtAddress.setText(addressArr[which]);
                        areaid = addressAreasTmp.get(which).getId();
                    }
                });

        builder.create().show();
    }
}
