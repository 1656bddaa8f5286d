/*
 * Shows the locally stored delivery addresses, highest id first, and lets the user open, add, pick
 * or delete them. Loading runs on a background thread and hands the list to refreshData on the UI
 * thread. The adapter and the addresses field hold the same list, so adapter positions index into
 * it. In return mode, a tap or a completed add sends the chosen address back as JSON and closes
 * the screen. Deletion goes through the adapter's selection mode: the delete menu item, a
 * confirmation, a background server call whose returned SQL is run locally, then a reload.
 */
package com.ralnevo.thepizzacompany.delivery_address;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ralnevo.tool.Debug;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.db.AddressType;
import com.ralnevo.thepizzacompany.delivery_address.add.AddressAddActivity_;
import com.ralnevo.thepizzacompany.delivery_address.detail.AddressDetailBuildingActivity_;
import com.ralnevo.thepizzacompany.delivery_address.detail.AddressDetailHouseActivity_;
import com.ralnevo.thepizzacompany.home.MarginDecoration;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.param.DeleteAddressesParam;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_address)
@OptionsMenu(R.menu.menu_cart)
public class AddressFragment extends BaseFragment implements AddressAdapter.OnItemClickListner {

    @ViewById
    protected RecyclerView rv;

    @ViewById
    protected View tvLoading;

    @ViewById
    protected View tvEmpty;

    @ViewById
    protected FloatingActionButton btnAdd;

    @ViewById
    protected TextView tvTotal;

    @ViewById
    protected View btnPlaceOrder;

    @OptionsMenuItem
    protected MenuItem menuDelete;

    protected AddressAdapter adapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected List<Address> addresses;
    protected List<AddressType> addressTypes;
    protected String departmentCode;

    @RestService
    protected Server server;

    @AfterViews
    protected void init()
    {
        rv.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter = new AddressAdapter(this, getActivity());
        // The cast requires the host to be AddressActivity; the adapter uses the flag to leave out
        // long-press selection in return mode.
        adapter.setIsReturn(((AddressActivity)getActivity()).isReturn);
        tvLoading.setVisibility(View.VISIBLE);
        rv.setAdapter(adapter);
        btnAdd.attachToRecyclerView(rv);

        loadDataLocal();
    }

    boolean isFirst = true;
    @Background
    public void loadDataLocal(){
        // The types are kept for the add dialog, which does nothing until this load has filled
        // them.
        addressTypes = AddressType.findWithQuery(AddressType.class, "Select * from address_type");
        String qry = "select * from address order by id desc";
        addresses = Address.findWithQuery(Address.class, qry);
        refreshData(addresses);
    }

    public Address getLastAddress(){
        String qry = "select * from address order by id desc limit 1";
        // Replaces the addresses field with this one-row result; returns null when the table is
        // empty.
        addresses = Address.findWithQuery(Address.class, qry);
        return addresses != null && addresses.size() > 0 ? addresses.get(0) : null;
    }

    @UiThread
    protected void refreshData(List<Address> addresses){
        // The screen may have been left while the list loaded.
        if (getView() == null) {
            return;
        }
        // The adapter keeps this same list object, so onItemClick and the adapter's deletions work
        // on one list.
        adapter.setData(addresses);
        adapter.notifyDataSetChanged();
        tvLoading.setVisibility(View.INVISIBLE);
        btnAdd.show();
        Debug.log(new Exception(), addresses.size());

        if(addresses == null || addresses.size() == 0 ) {
            rv.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, int action, AddressAdapter.ViewHolder viewHolder) {
        Address address = addresses.get(position);

        if(((AddressActivity)getActivity()).isReturn) {
            Intent i = new Intent();
            // The caller reads the picked address from the "address" extra as Gson JSON.
            i.putExtra("address", new Gson().toJson(address));
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        } else {
            // action 0: tap on an item, action 3: long press starting the selection mode
            if(action == 0) {
                // An address type id of "1" opens the house detail screen, and any other id opens
                // the building one. Both use request code 1, so a RESULT_OK on return reloads the
                // list.
                if(address.getAddressTypeId().equalsIgnoreCase("1")) {
                    AddressDetailHouseActivity_.intent(this)
                            .addressId(address.getId())
                            .startForResult(1);
                } else {
                    AddressDetailBuildingActivity_.intent(this)
                            .addressId(address.getId())
                            .startForResult(1);
                }
            } else if(action == 3) {
                menuDelete.setVisible(true);
                btnAdd.hide();
            }
        }
    }

    @Click(R.id.btnAdd)
    protected void onClickBtnAdd(){
        if(addressTypes != null && addressTypes.size() > 0) {
            // One label per loaded type, in the order the types were queried.
            final String[] choice = new String[addressTypes.size()];
            int i = 0;

            for (AddressType addressType : addressTypes) {
                choice[i++] = addressType.getName();
            }

            // Item 0 starts checked and no item listener is set, so the list view alone tracks the
            // choice that the OK handler reads.
            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.address_type_hint))
                    .setSingleChoiceItems(choice, 0, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                            String type = choice[selectedPosition] + " " + getString(R.string.name);
                            // The fifth choice, index 4, gets the building label instead of its
                            // own name.
                            if(selectedPosition == 4) {
                                type = getString(R.string.building) + " " + getString(R.string.name);
                            }

                            // The whole chosen AddressType travels as JSON, with request code 1 so
                            // the result reaches the handlers below.
                            AddressAddActivity_.intent(AddressFragment.this)
                                    .addressTypeStr(new Gson().toJson(addressTypes.get(selectedPosition)))
                                    .buildingName(type)
                                    .startForResult(1);
                        }
                    }).show();
        }
    }

    @OnActivityResult(1)
    protected void onResultAddAddress(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // In return mode, the row with the highest id is returned to the caller at once
            // instead of reloading.
            if(((AddressActivity)getActivity()).isReturn) {
                Intent i = new Intent();
                i.putExtra("address", new Gson().toJson(getLastAddress()));
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            } else {
                loadDataLocal();
            }
        }
    }

    /**
     * Returns true when it consumed the back action by leaving selection mode; that resets the
     * adapter, hides the delete item and shows the add button again. The activity closes only on
     * false.
     */
    public boolean onBackPressed(){
        boolean isInLongClick = false;

        Debug.log(new Exception(), adapter.getIsLognClick());

        if(adapter.getIsLognClick()) {
            adapter.cancelLongClick();
            menuDelete.setVisible(false);
            btnAdd.show();
            isInLongClick = true;
        }

        return isInLongClick;
    }

    @OptionsItem(R.id.menuDelete)
    protected void deleteItemFromCart(){
        // The listener passed with the ok label starts the deletion; the one passed with cancel
        // only dismisses.
        Dialog.alert(getActivity(), getString(R.string.comfirm_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAddress();
            }
        }, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.cancel));
    }

    @Background
    protected void deleteAddress() {
        // Comma-joined ids of the checked rows, empty when none is checked.
        String listIdStr = adapter.getSelectedItem();
        // The interceptor's static listener and context are replaced for this call, so connection
        // failures and timeouts reach this fragment's handlers, which post their work to the UI
        // thread.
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

        HttpInterceptor.context = getActivity();
        showLoadingDialog();

        try {
            DeleteAddressesParam param = new DeleteAddressesParam();
            param.setAccess_token(AccountUtils.getAccessToken(getActivity()));
            param.setAddress_ids(listIdStr);
            Response res = server.deleteAddresses(param);
            Debug.log(new Exception(), new Gson().toJson(res));

            // Only a 200 response counts as success; its result may carry SQL statements, which
            // are run on the local database before the list is refreshed.
            if (res != null && res.getCode() == 200) {
                if( res.getResult()!= null && res.getResult().getQueries() != null && res.getResult().getQueries().length > 0) {
                    SugarRecord.executeQuerys(res.getResult().getQueries());
                }

                deleteSuccess();
            }
        } catch (Exception e) {

        }

        // Reached after success, failure or an exception inside the try, so the loading dialog
        // closes in each of those cases.
        dismisDialog();
    }

    protected void callDeleteApi(){

    }

    @UiThread
    protected void deleteSuccess(){
        // The reload runs in the background, so the adapter's list is pruned right away in the
        // meantime.
        loadDataLocal();
        // Must run before cancelLongClick, which clears the selection keys this relies on.
        adapter.deleteSelectedItem();
        adapter.cancelLongClick();
        menuDelete.setVisible(false);
    }

    /**
     * Also bound to request code 1 and called right after onResultAddAddress, so a RESULT_OK
     * reloads the list here too.
     */
    @OnActivityResult(1)
    void onResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            loadDataLocal();
        }
    }
}
