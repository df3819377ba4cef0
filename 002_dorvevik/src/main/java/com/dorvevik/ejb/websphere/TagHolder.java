/*
 * Accumulates one bean's descriptor values, building each query from a method-name, its
 * method-params and the ejb-ql that completes it.
 */
package com.dorvevik.ejb.websphere;

import java.util.Vector;

class TagHolder{
    private String prim_key_class;
    private String abstract_schema_name;
    private String primkey_field;
    private Vector queries=new Vector();
    private Query currentQuery;
    
    
    public TagHolder(){
        
    }
    
    public void setPrim_key_class(String data){
        prim_key_class=data;
    }
    
    public void setAbstract_schema_name(String data){
        abstract_schema_name=data;
    }
    
    public void setPrimkey_field(String data){
        primkey_field=data;
    }
    
    public void setMethod_name(String data){
        // Each method-name starts a new Query, so method-param and ejb-ql values must follow it;
        // before any method-name they reach a null currentQuery.
        currentQuery = new Query();
        currentQuery.setMethod_name(data);
    }
    
    public void setMethod_param(String data){
        currentQuery.setMethod_param(data);
    }
    
    public void setEjb_ql(String data){
        currentQuery.setEjb_ql(data);
        // A query joins the list only once its ejb-ql arrives.
        queries.add(currentQuery);
    }
    
    public String getPrim_key_class(){
        return prim_key_class;
    }
    
    public String getAbstract_schema_name(){
        return abstract_schema_name;
    }
    
    public String getPrimkey_field(){
        return primkey_field;
    }
    
    public Vector getQueries(){
        return queries;
    }
    
}
