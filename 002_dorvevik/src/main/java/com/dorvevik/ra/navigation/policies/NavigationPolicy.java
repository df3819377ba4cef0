package com.dorvevik.ra.navigation.policies;

/** Base class of navigation policies, identified by a native id. */
public class NavigationPolicy
{
    /**
     * 0 means there is no native object, either because none was set or because it was closed.
     */
    long mId;
    boolean mIsClosed = false;

    /**
     * Internal method to get the id of the object.
     * This method is for internal use only.
     * @return the id of the object
     */
    public synchronized long getId() {
        return mId;
    }
    
    /**
     * Internal method to set the id of the object.
     * This method is for internal use only.
     * @param id the id of the object
     */
    synchronized void setId(long id) {
        mId = id;
    }

    /**
     * Internal method to set the id of the object after a check for nulls
     * This method is for internal use only.
     * @param id the id of the object
     */
    void setIdAfterNullCheck(long id) {
        // 0 is rejected because it is reserved for closed or invalid objects.
        if (id != 0) {
            setId(id);
        } else {
            throw new PolicyException("Cannot set the id for the policy because it is invalid. "+
                                      "id = "+id);
        }
    }

    /**
     * Checks whether the object id is 0 indicating either the object is closed or invalid or 
     * the operation failed.
     * This method is for internal use only.
     * @param id the id of the object
     * @exception PolicyException a PolicyException is thrown when the object id is 0
     */
    void throwExceptionIfInvalidOrClosed(long id) throws PolicyException {
        if (id != 0) {
            return;
        } 
        // mIsClosed tells a closed object apart from one that was never valid.
        if (mIsClosed) {
            throw new PolicyException("The object is already closed");
        } else {
            throw new PolicyException("The object is invalid");
        }
    }
    /**
     * Closes the object, releasing the native counterpart and clearing the id.
     * This method is for internal use only.
     */
    public synchronized void close() {
        // Only the first close of a live id releases the native object, so repeated calls do
        // nothing. closeNative reads the id, so it must run before setId(0).
        if ((mId!=0) && !mIsClosed) {
            closeNative(); 
            setId(0);
            mIsClosed = true;
        }
    }
    
    /** Called when the Java VM is determining if an object is no longer referenced
      * by the Java VM. 
      * This method is for internal use only.
      */
    protected void finalize() {
        // Releases the native object if close was never called explicitly.
        close();
    }

    /**
     * closeNative releases the native object associated with this.
     * It is called only by the close method.
     */
    final synchronized void closeNative() {
        Binding.close(getId());}

    static class Binding {
        private native static void close( long id );
    }
    
}
