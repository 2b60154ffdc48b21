/*
 * Holds one contact's id, number, name and email, set once by the constructor and exposed only
 * through getters.
 */
package com.talratix.myoffice.roadaid.Pojos;

public class AllContactList {
	String _contactName,_contactNo,_contactId,_contactEmail;
	
	/**
	 * Arguments come in the order id, number, name, email, which differs from the field
	 * declaration order, so callers must follow this order.
	 */
	public AllContactList(String contactId, String contactNo, String contactName,String contactEmail){		
		this._contactId = contactId;
		this._contactNo = contactNo;
		this._contactName=contactName;
		this._contactEmail=contactEmail;
	}

	public String getContactId(){
        return this._contactId;
    }
	public String getContactName(){
        return this._contactName;
    }
	public String getContactNo(){
        return this._contactNo;
    }
	public String getContactEmail(){
		return  this._contactEmail;
	}
}
