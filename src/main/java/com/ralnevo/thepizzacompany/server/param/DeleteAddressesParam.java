/*
 * Mutable holder for two strings, an access token and an address-id string, each read and written
 * through a plain getter and setter with no checks or parsing.
 */
package com.ralnevo.thepizzacompany.server.param;

public class DeleteAddressesParam {
	protected String access_token;
	protected String address_ids;
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getAddress_ids() {
		return address_ids;
	}
	public void setAddress_ids(String address_ids) {
		this.address_ids = address_ids;
	}
	
	
}
