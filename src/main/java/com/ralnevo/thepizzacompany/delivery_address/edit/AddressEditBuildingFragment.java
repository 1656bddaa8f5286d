/*
 * Edit form for a building-type delivery address. init loads address types from the local
 * database, sets up a validator on the building name, and turns the province and area fields into
 * dialog pickers. loadData(long) reads the address row in the background, and refresh fills the
 * fields on the UI thread and stores the address and its area id. Tapping the add button or
 * pressing done on the remark field runs validation. On success a parameter object built from the
 * fields is sent by editAddress, which runs the returned SQL locally and finishes the activity
 * with RESULT_OK.
 */
package com.ralnevo.thepizzacompany.delivery_address.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.ralnevo.thepizzacompany.delivery_address.add.AddressAutoCompleteAdapter;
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
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_address_add_building)
public class AddressEditBuildingFragment
		extends BaseFragment
		implements Validator.ValidationListener, AddressAutoCompleteAdapter.OnShowListArea {

	/**
	 * Read from the fragment arguments and sent unchanged as address_type_id when saving.
	 */
	@FragmentArg
	protected long addressTypeId;

	/**
	 * Set only by refresh; onValidationSucceeded reads its id, so refresh must have run before a
	 * save can succeed.
	 */
	protected Address address;

	@ViewById
	protected EditText edtRoomNumber, edtFloor, edtProvince,
			edtAddress, edtStreetNumner, edtRemark;

	@ViewById
	protected TextView btnAdd, lblBuildingName;

	protected Validator validator;

	/**
	 * The building name is the only field with a validation rule, so every other field may be sent
	 * empty.
	 */
	@NotEmpty
	@ViewById
	protected EditText edtBuildingName;

	@ViewById
	protected ProgressBar pgb;

	@RestService
	protected Server server;

	protected List<AddressType> addressTypes;

	protected List<AddressArea> addressAreas;

	@AfterViews
	protected void init() {
		// refresh indexes this list by type id minus one, so it relies on the row order returned
		// here.
		addressTypes = SugarRecord.findWithQuery(AddressType.class, "Select * from address_type");
		validator = new Validator(this);
		Debug.log(new Exception(), validator);
		validator.setValidationListener(this);

		btnAdd.setText(R.string.done);

		edtRemark.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false still lets the editor apply its default handling after
				// validation is started.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onClickBtnEdit();
				}
				return false;
			}
		});

		// This no-argument overload differs from loadData(long), which is what fills the form.
		loadData();

		setupProvice();
		setupAddress();
	}

	@Override
	public void onValidationSucceeded() {
		String token = AccountUtils.getAccessToken(getActivity());
		EditAddressesParam param = new EditAddressesParam();
		param.setAccess_token(token);
		param.setAddress_id("" + address.getId());
		param.setAddress_name(edtBuildingName.getText().toString());
		param.setRoom_number(edtRoomNumber.getText().toString());
		param.setFloor_number(edtFloor.getText().toString());
		param.setAddress_area_name(edtAddress.getText().toString());
		param.setProvince_name(edtProvince.getText().toString());
		param.setStreet_number(edtStreetNumner.getText().toString());
		param.setLandmark(edtRemark.getText().toString());
		param.setAddress_type_id("" + addressTypeId);
		// areaid stays 0 unless refresh parsed an area id or the user picked an area, in which
		// case "0" is sent.
		param.setAddress_area_id("" + areaid);

		// The keyboard is hidden before the request starts.
		KeyBoardUtils.hideSoftKeyboard(edtRemark, getActivity());
		editAddress(param);
	}

	@UiThread
	protected void onError(String msg) {
		Dialog.dismissProgressDialog();

	}

	@Background
	protected void editAddress(EditAddressesParam params) {

		// The listener and context are static fields on HttpInterceptor, so each call replaces
		// them and the most recent editAddress receives the network error callbacks.
		HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {

			@Override
			@UiThread
			public void onNoInternetConnection() {
				dismisDialog();
				Debug.log(new Exception());
				Dialog.showProgressDialog(getString(R.string.no_internet), getActivity());
			}

			@Override
			public void onRequesTimeout() {

				onError(getString(R.string.server_busy_try_again_later));
			}
		};

		showLoadingDialog();

		HttpInterceptor.context = getActivity();
		try {
			Response res = server.editAddresses(params);
			Debug.log(new Exception(), new Gson().toJson(res));

			// The activity finishes only on code 200 with a non-empty queries array; a 200 reply
			// without queries leaves the screen open, and only the loading dialog is dismissed.
			if (res != null && res.getCode() == 200) {
				if (res.getResult().getQueries() != null && res.getResult().getQueries().length > 0) {
					SugarRecord.executeQuerys(res.getResult().getQueries());
					if (getActivity() != null) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}

			} else if (res != null && res.getCode() != 200) {
				// For a non-200 reply, the response's name field is shown as the message.
				showMsg(res.getName());
			}
		} catch (Exception e) {
		}

		// This runs on every path, including after a caught exception, so the loading dialog shown
		// above is always dismissed.
		dismisDialog();
	}

	@Background
	protected void loadData() {
		assignStreet();
	}

	@UiThread
	protected void assignStreet() {

	}

	@Background
	public void loadData(long id) {
		// The numeric id is concatenated into the query, and only the first matching row is used.
		String qry = "select * from address where id=" + id;
		List<Address> addresses = SugarRecord.findWithQuery(Address.class, qry);

		if (addresses != null && addresses.size() > 0) {
			refresh(addresses.get(0));
		}
	}

	@UiThread
	protected void refresh(Address address) {
		// The screen may have been left while the query ran.
		if (getView() == null) {
			return;
		}
		// Stored only once the view is known to exist, so a save after an early return has no
		// address to read.
		this.address = address;

		edtBuildingName.setText(address.getAddressName());
		edtFloor.setText(address.getFloorNumber());
		edtRoomNumber.setText(address.getRoomNumber());
		edtProvince.setText(address.getProvince_name());
		edtStreetNumner.setText(address.getStreet_number());
		edtAddress.setText(address.getAddressAreaName());

		// A type id of "1" gives index 0; "5" gives index 4, whose label is replaced by the
		// building string followed by the name string.
		int i = Integer.parseInt(address.getAddressTypeId()) - 1;
		String type = addressTypes.get(i).getName() + " " + getString(R.string.name);

		if (i == 4) {
			type = getString(R.string.building) + " " + getString(R.string.name);
		}
		lblBuildingName.setText(type);
		edtRemark.setText(address.getLandmark());

		try {
			// If the stored area id is not numeric, areaid keeps its previous value.
			areaid = Long.parseLong(address.getAddressAreaId());
		} catch (Exception e) {

		}
	}

	@UiThread
	protected void assignStreet(List<AddressArea> addressAreas) {
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Each failure is reported separately: an EditText shows the message inline, and any other
		// view gets a long toast.
		for (ValidationError error : errors) {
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

	@Click(R.id.btnAdd)
	protected void onClickBtnEdit() {
		Debug.log(new Exception(), validator);
		// The result arrives through the listener set in init, either onValidationSucceeded or
		// onValidationFailed.
		validator.validate();
	}

	@Override
	@UiThread
	public void onShowListArea() {
		Dialog.showToast(getActivity(), getString(R.string.choose_your_area), Gravity.CENTER, Toast.LENGTH_LONG);
	}

	protected void showProvinceSelection() {

		DeviceUtils.hideSoftKeyboard(getActivity());

		// Choosing an item writes that province into the field; cancelling returns focus to it.
		final String[] provincesArr = getProvinceList();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.province)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						edtProvince.requestFocus();
					}
				})
				.setItems(provincesArr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						edtProvince.setText(provincesArr[which]);
					}
				});

		builder.create().show();
	}

	protected String[] getProvinceList() {
		String provincesStr = null;

		// The list comes from JSON in the provinces_android option row. If that row is absent,
		// provincesStr stays null, Gson yields null, and the R.array.province_list resource is
		// used instead; an empty JSON array falls back the same way.
		List<Option> options = SugarRecord.findWithQuery(Option.class, "SELECT * FROM option WHERE name ='provinces_android'");
		if (options != null && options.size() > 0) {
			provincesStr = options.get(0).getValue();
		}

		String provices[] = new Gson().fromJson(provincesStr, String[].class);
		if (provices == null || provices.length == 0) {
			provices = getResources().getStringArray(R.array.province_list);
		}

		return provices;
	}

	protected void setupProvice() {

		// Removing the key listener blocks typing, so the value comes only from the dialog, which
		// opens on both focus and click.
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

	List<AddressArea> addressAreasTmp;

	long areaid = 0;

	protected void showAddressSelection() {

		DeviceUtils.hideSoftKeyboard(getActivity());

		// Each non-empty field adds a "name like ?" clause with a bound wildcard argument. For
		// province "abc" and an empty street, the query becomes "select * from address_area where
		// name like ? " with args ["%abc%"]; if both are filled, the second clause is joined with
		// " and "; if both are empty, all rows are returned.
		String qry = "select * from address_area";

		String province = edtProvince.getText().toString();
		String street = edtStreetNumner.getText().toString();

		String where = " where ";
		String and = "";
		// bound values for the LIKE filters
		List<String> args = new ArrayList<>();

		if (province != null && province.length() > 0) {
			qry += where + and + " name like ? ";
			args.add("%" + province + "%");
			where = "";
			and = " and ";
		}

		if (street != null && street.length() > 0) {
			qry += where + and + " name like ? ";
			args.add("%" + street + "%");
		}

		Debug.log(new Exception(), qry);
		addressAreasTmp = SugarRecord.findWithQuery(AddressArea.class, qry, args.toArray(new String[0]));

		// addressArr is filled in the same order as addressAreasTmp, so the index a click reports
		// maps back to the matching area row.
		final String[] addressArr = new String[addressAreasTmp.size()];

		int i = 0;
		for (AddressArea addressArea : addressAreasTmp) {
			addressArr[i++] = addressArea.getName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.listitem_dialog, R.id.tvName, addressArr);

		builder
				.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						edtAddress.setText(addressArr[which]);
						// The chosen area's id becomes areaid, which onValidationSucceeded sends
						// as address_area_id.
						areaid = addressAreasTmp.get(which).getId();
					}
				});


		// The dialog title repeats the current province and street text used to filter the list.
		builder.setTitle(getString(R.string.address) + " " + edtProvince.getText().toString() + " " + edtStreetNumner.getText().toString())
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						edtAddress.requestFocus();
					}
				})
				.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						edtAddress.setText(addressArr[which]);
						areaid = addressAreasTmp.get(which).getId();
					}
				});

		builder.create().show();
	}

}
