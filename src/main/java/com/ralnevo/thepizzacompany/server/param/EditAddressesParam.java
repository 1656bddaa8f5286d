package com.ralnevo.thepizzacompany.server.param;

import com.ralnevo.thepizzacompany.delivery_address.add.AddAddressParams;

/**
 * The fields of AddAddressParams plus the id of the address being edited.
 */
public class EditAddressesParam extends AddAddressParams {
	protected String address_id;

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
}
