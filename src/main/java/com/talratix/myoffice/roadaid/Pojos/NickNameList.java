/*
 * Holds a nickname entry: the name, its number, an email and the int id of the contact it belongs
 * to, all read back through getters. AreaComparator sorts these entries by nickname.
 */
package com.talratix.myoffice.roadaid.Pojos;

public class NickNameList {

	String _nickName,_nickNameNo,_nickEmailid;
	int _id,_contactId;

	 
	/**
	 * The number comes before the name in the argument list, and _id is not set here, so getId
	 * returns 0 until setId assigns it.
	 */
	public NickNameList(String nickNameNo, String nickName ,int nickcontactId,String nickemailid){
        this._nickNameNo = nickNameNo;
        this._nickName = nickName;
        this._contactId = nickcontactId;
        this._nickEmailid = nickemailid;
    }
	
	public int getId(){
        return this._id;
    }
	 
    public void setId(int id){
        this._id = id;
    }
    public String getNickname(){
        return this._nickName;
    }
    
    public String getNickNameNo(){
        return this._nickNameNo;
    }   
    public int getContactId(){
        return this._contactId;
    }    
    public String getNickEmailId(){
        return this._nickEmailid;
    }
}
