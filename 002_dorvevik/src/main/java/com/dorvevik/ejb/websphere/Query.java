/*
 * Holds one EJB-QL query read from the descriptor: the finder method's name, its method-param
 * values and the query text.
 */
package com.dorvevik.ejb.websphere;

import java.util.Vector;

class Query{
    private String method_name;
    /**
     * Each method-param is appended, so the order matches the descriptor.
     */
    private Vector method_params=new Vector();
    private String ejb_ql;
    
    public Query(){
        
    }
    
    public void setMethod_name(String data){
        method_name = data;
    }
    
    public void setMethod_param(String data){
        method_params.add(data);
    }
    
    public void setEjb_ql(String data){
        ejb_ql=data;
    }
    
    public String getMethod_name(){
        return method_name;
    }
    
    public Vector getMethod_params(){
        return method_params;
    }
    
    public String getEjb_ql(){
        return ejb_ql;
    }
}
