/*
 * Stores a prefix string with an int id, each with a getter and setter. Constructors that skip the
 * id leave it at 0, and the no-argument constructor also leaves the prefix null.
 */
package com.talratix.myoffice.roadaid.Pojos;

public class PrefixList {
	
	int _id;
	String _prefix;
	public PrefixList(){   
    }
	public PrefixList(int id, String prefix){
        this._id = id;
        this._prefix = prefix;           
    }
	public PrefixList(String prefix){
        this._prefix = prefix;           
    }
	
	public int getId(){
        return this._id;
    }
	 
    public void setId(int id){
        this._id = id;
    }
    public String getPrefix(){
        return this._prefix;
    }
     	 
    public void setPrefix(String prefix){
        this._prefix = prefix;  
    }

}
