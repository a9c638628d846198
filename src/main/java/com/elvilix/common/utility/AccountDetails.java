/*
 * Serializable holder for one account's ship-to and bill-to customer and location numbers and its
 * display alias. The fields are filled by setters and read back by getters. toString renders all
 * five fields, and a null field prints as "null".
 */
package com.elvilix.common.utility;

import java.io.Serializable;

public class AccountDetails implements Serializable{
	

	private static final long serialVersionUID = 1L;
	private String shipToCustomer;
	private String shipToLocation;
	private String billToCustomer;
	private String billToLocation;
	private String acctAlias;
	public String getShipToCustomer() {
		return shipToCustomer;
	}
	public void setShipToCustomer(String shipToCustomer) {
		this.shipToCustomer = shipToCustomer;
	}
	public String getShipToLocation() {
		return shipToLocation;
	}
	public void setShipToLocation(String shipToLocation) {
		this.shipToLocation = shipToLocation;
	}
	public String getBillToCustomer() {
		return billToCustomer;
	}
	public void setBillToCustomer(String billToCustomer) {
		this.billToCustomer = billToCustomer;
	}
	public String getBillToLocation() {
		return billToLocation;
	}
	public void setBillToLocation(String billToLocation) {
		this.billToLocation = billToLocation;
	}
	public String getAcctAlias() {
		return acctAlias;
	}
	public void setAcctAlias(String acctAlias) {
		this.acctAlias = acctAlias;
	}
	@Override
	public String toString() {
		// The capacity of 380 is only an initial size, and the buffer grows when the fields are
		// longer. Fields print in a fixed order, with the alias third, between the ship-to pair
		// and the bill-to pair.
		final StringBuffer stringBuffer = new StringBuffer(380);
		stringBuffer.append("AccountDetails [shipToCustomer = ");
		stringBuffer.append(this.getShipToCustomer());
		stringBuffer.append(", shipToLocation = ");
		stringBuffer.append(this.getShipToLocation());
		stringBuffer.append(", acctAlias = ");
		stringBuffer.append(this.getAcctAlias());
		stringBuffer.append(", billToCustomer = ");
		stringBuffer.append(this.getBillToCustomer());
		stringBuffer.append(", billToLocation = ");
		stringBuffer.append(this.getBillToLocation());
		stringBuffer.append("] ");
		
		return stringBuffer.toString();
	}

}
