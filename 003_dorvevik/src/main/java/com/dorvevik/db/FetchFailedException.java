/*
 * Exception that keeps the object a fetch was reading plus a list of FetchFailedInfo entries, and
 * can print each entry's error message to standard output.
 */
package com.dorvevik.db;

import com.dorvevik.db.iapp.FetchFailedInfo;

import java.util.Enumeration;
import java.util.Vector;

public class FetchFailedException extends ObjyRuntimeException
{
    private Object object;

    public FetchFailedException (String message, Object object, Vector fetchFailedInfos) {
        super(message);
        this.object = object;
        // The list is stored through the inherited setErrors, and reportErrors reads it back
        // through errors().
        setErrors(fetchFailedInfos);
    }

    public Object getObject() { return object; }

    public void reportErrors()
    {
        Enumeration e = errors().elements();
        System.out.println("Fetch errors encountered when reading object");
        System.out.println("--------------------------------------------");
        while (e.hasMoreElements())
        {
            // The cast assumes every stored entry is a FetchFailedInfo; any other element type
            // throws ClassCastException here.
            FetchFailedInfo info = (FetchFailedInfo)e.nextElement();
            System.out.println(info.getErrorMessage());
        }
    }


}
