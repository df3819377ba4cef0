/*
 * Collects kernel errors and turns them into Java exceptions. Kernel errors wait in a pending
 * list, filled by cpp_registerKernelError or replaced by copyErrors. checkRegisteredErrors empties
 * that list and throws an exception for its first entry above level 1. registerFetchError instead
 * folds any pending kernel messages into a fetch error, which getFetchErrors hands out and resets.
 * A separate transmitter carries an active-schema exception value, which
 * handleActiveSchemaExceptions turns into a typed asException and clearActiveSchemaExceptions
 * resets to 0.
 */
package com.dorvevik.pm;

import com.dorvevik.as.AccessDeletedAttribute;
import com.dorvevik.as.AccessDenied;
import com.dorvevik.as.AddAssocError;
import com.dorvevik.as.AddProposedBaseClassError;
import com.dorvevik.as.AddProposedPropertyErrorHi;
import com.dorvevik.as.AddProposedPropertyErrorLo;
import com.dorvevik.as.AlreadyProposedInClass;
import com.dorvevik.as.ArrayBoundsError;
import com.dorvevik.as.AssignToMO;
import com.dorvevik.as.AssignToNullMO;
import com.dorvevik.as.AttributeOutOfRange;
import com.dorvevik.as.AttributeTypeError;
import com.dorvevik.as.BadProposedVArrayElementType;
import com.dorvevik.as.BadVArrayType;
import com.dorvevik.as.BasicModifyError;
import com.dorvevik.as.CantAddModule;
import com.dorvevik.as.CantFindModule;
import com.dorvevik.as.CantFindRelInverse;
import com.dorvevik.as.CantOpenModule;
import com.dorvevik.as.ConstructNumericValueError;
import com.dorvevik.as.ConvertDeepPositionToInt;
import com.dorvevik.as.DefaultValueForUnevolvedClass;
import com.dorvevik.as.DelAssocError;
import com.dorvevik.as.DeletedClassObjectDependency;
import com.dorvevik.as.DynRelAccessError;
import com.dorvevik.as.EvolutionError;
import com.dorvevik.as.FailedToCreatePersistentObject;
import com.dorvevik.as.FailedToFindClassByNameError;
import com.dorvevik.as.FailedToFindClassByNumberError;
import com.dorvevik.as.FailedToFindMemberByNameError;
import com.dorvevik.as.FailedToOpenObject;
import com.dorvevik.as.FailedToReopenFD;
import com.dorvevik.as.FailedToRestartTransaction;
import com.dorvevik.as.GetAssocError;
import com.dorvevik.as.IllegalCategoryOfClassObject;
import com.dorvevik.as.IllegalNumericCompare;
import com.dorvevik.as.IllegalNumericConvert;
import com.dorvevik.as.InactiveTransactionOpen;
import com.dorvevik.as.InheritsFromSelfError;
import com.dorvevik.as.InitItrError;
import com.dorvevik.as.InvalidHandle;
import com.dorvevik.as.InvalidShape;
import com.dorvevik.as.LostNameOfEvolvedClass;
import com.dorvevik.as.ModuleInitError;
import com.dorvevik.as.NameAlreadyInModule;
import com.dorvevik.as.NameAlreadyProposedInModule;
import com.dorvevik.as.NameNotInModule;
import com.dorvevik.as.NonHandleClassObject;
import com.dorvevik.as.NonPersistentClassObject;
import com.dorvevik.as.NotOptimizedStringType;
import com.dorvevik.as.ProposeBadRel;
import com.dorvevik.as.ProposeDynShortRel;
import com.dorvevik.as.ProposeEvolAndVers;
import com.dorvevik.as.ProposeEvolutionOfInternal;
import com.dorvevik.as.ProposeVArrayPersistentError;
import com.dorvevik.as.ProposedBasicAttributeTypeError;
import com.dorvevik.as.SetAssocError;
import com.dorvevik.as.StringBoundsError;
import com.dorvevik.as.SubAssocError;
import com.dorvevik.as.UnnamedObjectError;
import com.dorvevik.as.VArrayBoundsError;
import com.dorvevik.as.WrongCategoryOfNewObject;
import com.dorvevik.as.WrongStringType;
import com.dorvevik.as.asException;
import com.dorvevik.db.CannotUpgradeLockException;
import com.dorvevik.db.DatabaseIsReadOnlyException;
import com.dorvevik.db.DeadlockException;
import com.dorvevik.db.ExpressionEvaluationException;
import com.dorvevik.db.ExpressionSetupException;
import com.dorvevik.db.LockNotGrantedException;
import com.dorvevik.db.ObjectNotFoundException;
import com.dorvevik.db.ObjyFatalRuntimeException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.TransactionNotInProgressException;
import com.dorvevik.pm.asexcep.asException_persistor;
import com.dorvevik.pm.util.LongKeyHashtable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

final class ErrorManager {

  /**
   * Source of the session persistor used by session(), cpp_newNativeOCDB and
   * handleActiveSchemaExceptions.
   */
  private ExternalInterface externalInterface;

  /**
   * Pending kernel errors in arrival order. cpp_createErrorVector, copyErrors and
   * checkRegisteredErrors replace the whole vector instead of clearing it.
   */
  private Vector<ExceptionInfo> kernelErrors = new Vector<ExceptionInfo>(5);
  /**
   * Fetch errors held until getFetchErrors hands the whole vector to its caller.
   */
  private Vector<FetchErrorInfo> fetchErrors = new Vector<FetchErrorInfo>(5);

  /**
   * Starts at 0, which handleActiveSchemaExceptions reads as no exception pending.
   */
  private ASExceptionTransmitter activeSchemaExceptionTransmitter = new ASExceptionTransmitter(0);  

  ErrorManager(ExternalInterface _externalInterface) {
    externalInterface = _externalInterface;
  }

  @SuppressWarnings("unused")
  private void cpp_registerKernelError(int errorLevel, long errorId, String errorMessage) {
    // Only appends; nothing is thrown until checkRegisteredErrors runs.
    kernelErrors.addElement(new ExceptionInfo(errorLevel, errorId, errorMessage));
  }

  @SuppressWarnings("unused")
  private void cpp_createErrorVector(int size) {
    // Anything still pending is dropped, and the new list starts empty with the given initial
    // capacity.
    kernelErrors = new Vector<ExceptionInfo>(size);
  }

  void registerFetchError(String memberName, 
      int DB, int OC, int page, int slot, long typeN, int[] indexes, String errorMessage) {

    int size = 0;
    ExceptionInfo kernelExInfo = null;

    // Pending kernel errors are moved into the message, not copied. Each remove(0) takes the
    // oldest entry, so after the loop the pending list is empty and checkRegisteredErrors will not
    // report them again. With pending messages A and B the text gains "\nPossible Cause: \nKernel
    // Error: A\nKernel Error: B".
    if((size = kernelErrors.size()) > 0) {
      errorMessage += "\nPossible Cause: ";
      for(int i=0; i<size; i++){
        kernelExInfo = kernelErrors.remove(0);
        errorMessage += "\nKernel Error: " + kernelExInfo.getMessage();
      }
    }

    fetchErrors.addElement(new FetchErrorInfo(memberName, DB, OC, page, slot, typeN, indexes, 
        errorMessage));
  }

  void checkRegisteredErrors() {
    if(kernelErrors.size() == 0) {
      return;
    }
    // The fresh vector is swapped in before interpreting, so the pending list is empty even when
    // interpretKernelErrors throws.
    Vector<ExceptionInfo> kernelErrorsCopy = kernelErrors;
    kernelErrors = new Vector<ExceptionInfo>(5);
    interpretKernelErrors(kernelErrorsCopy);
  }

  Vector<FetchErrorInfo> getFetchErrors() {
    // Returns null rather than an empty vector, so callers must check for null. Otherwise the
    // caller takes the current vector and later errors go into a new one.
    if(fetchErrors.size() == 0) {
      return null;
    }
    Vector<FetchErrorInfo> temp = fetchErrors;
    fetchErrors = new Vector<FetchErrorInfo>(5);
    return temp;
  }

  void copyErrors( Vector<ExceptionInfo> errors )
  {
    // The given vector becomes the pending list itself, so later registrations append to the
    // caller's vector, and anything pending before this call is dropped.
    kernelErrors = errors;
  }

  public SessionPersistor session() {
    return externalInterface.sessionPersistor();
  }

  public void clearActiveSchemaExceptions(){ 
    // Resetting to 0 is the only way this class clears a transmitted exception;
    // handleActiveSchemaExceptions throws but leaves the value set.
    activeSchemaExceptionTransmitter.setException(0);
  }

  public void handleActiveSchemaExceptions() throws asException {  
    // Zero means nothing to report. Any other value is passed to the session persistor to obtain
    // an asException persistor whose code picks the subtype to throw.
    long actualException = activeSchemaExceptionTransmitter.getException();  
    if( actualException != 0 ) {  
        asException_persistor asExP = (asException_persistor)(
          externalInterface.sessionPersistor().provide_asException(actualException));  
  
      // Each code throws its persistor's target cast to one asException subtype. Several codes
      // share a type: 15578 to 15582 and 15600 all throw DynRelAccessError, and 15596 to 15598 all
      // throw CantAddModule.
      switch( asExP.code() ) {  
        case 15551 :   
            throw (FailedToFindClassByNumberError)(asExP.getTarget());  
        case 15552 :  
            throw (ConstructNumericValueError)(asExP.getTarget());  
        case 15553 :  
            throw (UnnamedObjectError)(asExP.getTarget());  
        case 15554 :  
            throw (AddProposedPropertyErrorHi)(asExP.getTarget());  
        case 15555 :  
            throw (AddProposedPropertyErrorLo)(asExP.getTarget());  
        case 15556 :  
            throw (NonHandleClassObject)(asExP.getTarget());  
        case 15557 :  
            throw (ModuleInitError)(asExP.getTarget());  
        case 15558 :  
            throw (CantFindModule)(asExP.getTarget());  
        case 15559 :  
            throw (CantOpenModule)(asExP.getTarget());  
        case 15560 :  
            throw (FailedToRestartTransaction)(asExP.getTarget());  
        case 15561 :  
            throw (NameAlreadyInModule)(asExP.getTarget());  
        case 15562 :  
            throw (NameNotInModule)(asExP.getTarget());  
        case 15563 :  
            throw (NameAlreadyProposedInModule)(asExP.getTarget());  
        case 15564 :  
            throw (ConvertDeepPositionToInt)(asExP.getTarget());  
        case 15565 :  
            throw (InvalidHandle)(asExP.getTarget());  
        case 15566 :  
            throw (AssignToNullMO)(asExP.getTarget());  
        case 15568 :  
            throw (EvolutionError)(asExP.getTarget());  
        case 15569 :  
            throw (AttributeTypeError)(asExP.getTarget());  
        case 15570 :  
            throw (ArrayBoundsError)(asExP.getTarget());  
        case 15571 :  
            throw (VArrayBoundsError)(asExP.getTarget());  
        case 15572 :  
            throw (BasicModifyError)(asExP.getTarget());  
        case 15573 :  
            throw (DeletedClassObjectDependency)(asExP.getTarget());  
        case 15574 :  
            throw (BadProposedVArrayElementType)(asExP.getTarget());  
        case 15575 :  
            throw (AddProposedBaseClassError)(asExP.getTarget());  
        case 15576 :  
            throw (InvalidShape)(asExP.getTarget());  
        case 15577 :  
            throw (BadVArrayType)(asExP.getTarget());  
        case 15578 :  
        case 15579 :  
        case 15580 :  
        case 15581 :  
        case 15582 :  
            throw (DynRelAccessError)(asExP.getTarget());  
        case 15583 :  
            throw (GetAssocError)(asExP.getTarget());  
        case 15584 :   
            throw (SetAssocError)(asExP.getTarget());  
        case 15585 :  
            throw (DelAssocError)(asExP.getTarget());  
        case 15586 :  
            throw (AddAssocError)(asExP.getTarget());  
        case 15587 :  
            throw (SubAssocError)(asExP.getTarget());  
        case 15588 :  
            throw (InitItrError)(asExP.getTarget());  
        case 15589 :  
            throw (ProposedBasicAttributeTypeError)(asExP.getTarget());  
        case 15590 :  
            throw (ProposeVArrayPersistentError)(asExP.getTarget());  
        case 15591 :  
            throw (DefaultValueForUnevolvedClass)(asExP.getTarget());  
        case 15592 :  
            throw (InheritsFromSelfError)(asExP.getTarget());  
        case 15593 :  
            throw (NonPersistentClassObject)(asExP.getTarget());  
        case 15594 :  
            throw (FailedToOpenObject)(asExP.getTarget());  
        case 15595 :  
            throw (WrongStringType)(asExP.getTarget());  
        case 15596 :  
        case 15597 :  
        case 15598 :  
            throw (CantAddModule)(asExP.getTarget());  
        case 15599 :  
            throw (AccessDeletedAttribute)(asExP.getTarget());  
        case 15600 :  
            throw (DynRelAccessError)(asExP.getTarget());  
        case 15601 :  
            throw (FailedToFindClassByNameError)(asExP.getTarget());  
        case 15602 :  
            throw (ProposeBadRel)(asExP.getTarget());  
        case 15603 :  
            throw (AttributeOutOfRange)(asExP.getTarget());  
        case 15604 :  
            throw (FailedToReopenFD)(asExP.getTarget());  
        case 15605 :  
            throw (LostNameOfEvolvedClass)(asExP.getTarget());  
        case 15606 :  
            throw (CantFindRelInverse)(asExP.getTarget());  
        case 15607 :  
            throw (AssignToMO)(asExP.getTarget());  
        case 15608 :  
            throw (ProposeEvolutionOfInternal)(asExP.getTarget());  
        case 15609 :  
            throw (AccessDenied)(asExP.getTarget());  
        case 15610 :  
            throw (StringBoundsError)(asExP.getTarget());  
        case 15612 :  
            throw (IllegalNumericCompare)(asExP.getTarget());  
        case 15613 :  
            throw (IllegalNumericConvert)(asExP.getTarget());  
        case 15614 :  
            throw (InactiveTransactionOpen)(asExP.getTarget());  
        case 15615 :  
            throw (NotOptimizedStringType)(asExP.getTarget());  
        case 15616 :  
            throw (WrongCategoryOfNewObject)(asExP.getTarget());  
        case 15617 :  
            throw (ProposeEvolAndVers)(asExP.getTarget());  
        case 15618 :  
            throw (ProposeDynShortRel)(asExP.getTarget());  
        case 15619 :  
            throw (FailedToFindMemberByNameError)(asExP.getTarget());  
        case 15620 :  
            throw (FailedToCreatePersistentObject)(asExP.getTarget());  
        case 15621 :  
            throw (IllegalCategoryOfClassObject)(asExP.getTarget());  
        case 15622 :  
            throw (AlreadyProposedInClass)(asExP.getTarget());  
        // Codes with no case, including gaps such as 15567 and 15611, end here; the code is
        // appended to the message with no separator.
        default:  
            throw new ObjyRuntimeException("Unknown asException Type" + asExP.code());  
      }
    }  
  }  

  /**
   * Hands out the shared transmitter so other code can set the exception value that
   * handleActiveSchemaExceptions later reads.
   */
  public ASExceptionTransmitter getASExceptionTransmitter() {
    return activeSchemaExceptionTransmitter;
  }

  /**
   * A failure is not rethrown here: its errors replace the pending list and 0 is returned. They
   * surface as an exception only when checkRegisteredErrors is called afterwards.
   */
  public long cpp_newNativeOCDB(boolean container, long nearId, int dbNum, long typeN) {
    long returnVal = 0;
    try {
      returnVal = session().newNativeOCDB( container, nearId, dbNum, typeN );
    } catch(ObjyRuntimeException ex) {
      copyErrors(ex.errors());
    }
    return returnVal;
  }

  private void interpretKernelErrors( Vector<ExceptionInfo> errs ) {
    // Get the error to report.
    ExceptionInfo info = infoToReport( errs );
    // Null means no entry is above level 1. The errors are then discarded without an exception,
    // because checkRegisteredErrors has already detached them.
    if (info != null) {
      ObjyRuntimeException e = exceptionToThrow( info, errs);
      throw e;
    }
  }

  /**
   * Builds, but does not throw, the exception for one chosen error. Level 4 always gives
   * ObjyFatalRuntimeException. Any other level looks up the error id in ExceptionMap, falling back
   * to ObjyRuntimeException, and calls that class's one-String constructor with the message. For
   * example, id 3028 at level 2 yields a DeadlockException. Each mapped class needs a public
   * String constructor and must be an ObjyRuntimeException, because the new instance is cast to
   * it.
   */
  @SuppressWarnings({ "deprecation"})
  static ObjyRuntimeException exceptionToThrow( ExceptionInfo info,
      Vector<ExceptionInfo> kernelErrors )
  {
    Constructor constructor = null;
    ObjyRuntimeException exceptionToThrow = null;

    // Level 4 is fatal.
    if( info.getLevel() == 4 ) {
      // The fatal path ignores ExceptionMap, whatever the id.
      exceptionToThrow = new ObjyFatalRuntimeException(info.getMessage());
    } else { 
      //  If there is no mapping ...
      Class cls = (Class)ExceptionMap.get(info.getId());
      if( cls == null )
        cls = ObjyRuntimeException.class;
      try {
        // A missing or inaccessible String constructor is thrown straight away as an
        // ObjyRuntimeException naming the reflection failure and the target class, so the kernel
        // errors are not attached to it.
        constructor = cls.getConstructor(parameterTypes);
      } catch( NoSuchMethodException e ) {
        throw new ObjyRuntimeException(e.getClass().getName()+" for "+cls.getName());
      } catch( SecurityException e )  {
        throw new ObjyRuntimeException(e.getClass().getName()+" for "+cls.getName());
      }

      // The kernel message is the constructor's only argument, matching parameterTypes.
      Object [] initargs = { info.getMessage() };
      try {
        exceptionToThrow = (ObjyRuntimeException)(constructor.newInstance(initargs));
      } catch( InstantiationException e ) {
        throw new ObjyRuntimeException(e.getClass().getName()+" for "+cls.getName());
      } catch( IllegalAccessException e ) {
        throw new ObjyRuntimeException(e.getClass().getName()+" for "+cls.getName());
      } catch( IllegalArgumentException e ) {
        throw new ObjyRuntimeException(e.getClass().getName()+" for "+cls.getName());
      } catch( InvocationTargetException e )  {
        throw new ObjyRuntimeException(e.getClass().getName()+" for "+cls.getName());
      }
    }

    // The whole list is attached, not only the reported entry, so every kernel error stays
    // available through the exception.
    exceptionToThrow.setErrors(kernelErrors);
    return exceptionToThrow;
  }

  /**
   * Picks the first error, in list order, whose level is above 1. With levels 1, 3 and 2 it
   * returns the level-3 entry; with only level 0 or 1 entries, or an empty list, it returns null.
   */
  static ExceptionInfo infoToReport( Vector<ExceptionInfo> kernelErrors ) {
    // Get the first candidate error above level 1.
    for( Enumeration<ExceptionInfo> e = kernelErrors.elements(); e.hasMoreElements(); ) {
      ExceptionInfo candidate = (ExceptionInfo)e.nextElement();
      if( candidate.getLevel() > 1 )
        return candidate;
    }
    return null;
  }

  /**
   * Signature used to find the single String constructor of each exception class.
   */
  private static Class[] parameterTypes = { String.class };
  /**
   * Maps kernel error ids, as Long keys, to exception classes. Ids not present fall back to
   * ObjyRuntimeException in exceptionToThrow.
   */
  private static LongKeyHashtable ExceptionMap = new LongKeyHashtable(11);
  static {
    // Several ids share one class; each entry needs a class with a public String constructor.
    ExceptionMap.put(3001L,LockNotGrantedException.class);
    ExceptionMap.put(4577L,LockNotGrantedException.class);
    ExceptionMap.put(4327L,LockNotGrantedException.class);
    ExceptionMap.put(4335L,LockNotGrantedException.class);
    ExceptionMap.put(4576L,CannotUpgradeLockException.class);
    ExceptionMap.put(2529L,ObjectNotFoundException.class);
    ExceptionMap.put(2114L,TransactionNotInProgressException.class);
    ExceptionMap.put(2117L,TransactionNotInProgressException.class);
    ExceptionMap.put(3028L,DeadlockException.class);
    ExceptionMap.put(2111L,DatabaseIsReadOnlyException.class);
    ExceptionMap.put(2126L,ObjectNotFoundException.class);
    ExceptionMap.put(4308L,ObjectNotFoundException.class);
    ExceptionMap.put(4309L,ObjectNotFoundException.class);
    ExceptionMap.put(4500L,ObjectNotFoundException.class);
    ExceptionMap.put(4331L,ObjectNotFoundException.class);
    ExceptionMap.put(4338L,ObjectNotFoundException.class);
    ExceptionMap.put(8011L,ExpressionSetupException.class);
    ExceptionMap.put(8012L,ExpressionEvaluationException.class);
  }


}
