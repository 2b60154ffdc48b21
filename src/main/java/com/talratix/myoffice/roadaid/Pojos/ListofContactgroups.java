/*
 * Carries a contact group's int id, its name, a prefix and a contgroup string, each read and
 * written through a getter and setter pair. The four constructors fill different subsets of these
 * fields. Any field a constructor skips keeps its Java default: 0 for the id and null for the
 * strings.
 */
package com.talratix.myoffice.roadaid.Pojos;

public class ListofContactgroups {
	
	int _id;
	String _groupname,_contgroup,_groupprefix;
	public ListofContactgroups(){   
    }
	public ListofContactgroups(int id, String groupname){
        this._id = id;
        this._groupname = groupname;          
    }	  
	
	/**
	 * Only the name is set here, so getId returns 0 and the prefix and contgroup getters return
	 * null until their setters run.
	 */
	public ListofContactgroups(String groupname){
        this._groupname = groupname;  
    }
	
	/**
	 * Leaves _id at 0 until setId is called.
	 */
	public ListofContactgroups(String groupname,String groupprefix,String contgroup){
        this._groupname = groupname;
        this._groupprefix = groupprefix;
        this._contgroup = contgroup;

    }
	
	public int getId(){
        return this._id;
    }
	 
    public void setId(int id){
        this._id = id;
    }
    public String getgroupname(){
        return this._groupname;
    }
     	 
    public void setgroupname(String groupname){
        this._groupname = groupname;  
    }
    
    public String getgroupprefix(){
        return this._groupprefix;
    }
     	 
    public void setgroupprefix(String groupprefix){
        this._groupprefix = groupprefix;  
    }
    
    public String getcontgroup(){
        return this._contgroup;
    }
     	 
    public void setcontgroup(String contgroup){
        this._contgroup = contgroup;  
    }

}
