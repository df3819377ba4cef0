package com.dorvevik.pm.tmi;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.pm.sm.MemberComparison;

import java.lang.reflect.Field;

/**
 * This class identifies an embedded member. This member takes up space in the
 * containing class instance. Structs, string classes, and superclasses are
 * defined with this class.
 */
@SuppressWarnings("all")
public class OtiEmbeddedDesc extends OtiAbstractMember {
  private long _classNumber = 0;

  /**
   * These Class objects are loaded lazily on first use by isAllowedType(). Access is
   * unsynchronized, so concurrent first calls may each load a class, but Class.forName returns the
   * same Class object for a given name and loader.
   */
  static Class stringClass;
  static Class stringBufferClass;
  static Class utilDateClass;
  static Class sqlDateClass;
  static Class sqlTimeClass;
  static Class sqlTimestampClass;

  /**
   * Constructor OtiEmbeddedDesc.
   * 
   * @param _owner  The owner class of this embedded member descriptor.
   */
  public OtiEmbeddedDesc (OtiClassRef _owner) {
    super();
    owner(_owner);
    session(_owner.session());
  }
  
  public OtiEmbeddedDesc(OtiClassRef _owner, long _connectionId) {
    this(_owner);
    connectionId(_connectionId);
  }

  /**
   * Constructor OtiEmbeddedDesc.
   * 
   * @param _owner        The owner class of this embedded member descriptor.
   * @param _memberName   The name of the member to be added to the class.
   * @param classNumber   The class number of the embedded class of this member.
   * @param isSuperClass  True if the embedded class is a superclass of the owner
   *                      class.
   * @param arraySize     The array size of the member to be added to the class.
   * @param accessLevel   The visibility of the member to be added to the class.
   * @param id            The member ID of the member to be added to the class.
   * @param internal      True if the member is internal.
   */
  public OtiEmbeddedDesc (OtiClassRef _owner, String _memberName, long classNumber, 
		  		          boolean isSuperClass, long arraySize, 
		                  int accessLevel, long id, boolean internal) {
    this(_owner);
    connectionId(connection().
    		     OtiEmbeddedDesc_create(this, _memberName, classNumber, 
    				 isSuperClass, arraySize, accessLevel, id, internal));
  }

  /** Returns the array size of the embedded member descriptor. */
  public long arraySize () {
    return connection().OtiEmbeddedDesc_arraySize(connectionId());
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so callers can call this
   * inside an expression without a try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /** Closes input parameters allocated for the current member. */
  public void close () {
    // A second close() throws, because the connection id is invalidated after the first one.
    if (connectionIdInvalid()) {
      throw new ObjyRuntimeException("embeddedDesc has already been closed...");
    }
    connection().OtiEmbeddedDesc_close(connectionId());
    invalidateConnectionId();
  }

  /**
   * Adds nothing when the field class maps to the embedded class number, or when isAllowedType()
   * accepts it. Otherwise it records reason code 1 without throwing.
   */
  public void compare(Field fld, MemberComparison result) {
    // get the class of the java field
    Class fldType = fld.getType();
    
    if (manager().getTypeNforClass(fldType) == embeddedClass()) {
      return;
    }

    if (isAllowedType(fldType))
      return;

    result.addReason((byte)1, "Member type does not match");
  }


  public long embeddedClass() {
      return connection().OtiEmbeddedDesc_embeddedClass(connectionId());
  }
  
  public long embeddedShape() {
      return connection().OtiEmbeddedDesc_embeddedShape(connectionId());
  }
  
  boolean isAllowedType(Class fldType) {
    long classNumber = embeddedClass();
    // Class numbers are matched in pairs, and each pair accepts a fixed set of Java classes. For
    // example, class number 5013 accepts a String or StringBuffer field. Any other number returns
    // false.
    switch ((int)classNumber) {
    case 5005:
    case 5013: // String and StringBuffer
      return fldType.equals(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))  
      ||
      fldType.equals(stringBufferClass != null ? stringBufferClass : (stringBufferClass = loadClass("java.lang.StringBuffer")))
  ;
    case 9070:
    case 9085: 
      return fldType.equals(utilDateClass != null ? utilDateClass : (utilDateClass = loadClass("java.util.Date")))  
               ||
             fldType.equals(sqlDateClass != null ? sqlDateClass : (sqlDateClass = loadClass("java.sql.Date")));
            
    case 9071:
    case 9086: 
      return fldType.equals(sqlTimeClass != null ? sqlTimeClass : (sqlTimeClass = loadClass("java.sql.Time"))) ;
    case 9072:
    case 9087: 
      return fldType.equals(sqlTimestampClass != null ? 
    		               sqlTimestampClass : (sqlTimestampClass = loadClass("java.sql.Timestamp"))) ;
      
    default:
      return false; // no other supported types
    }
  }

  /**
   * Unlike OtiBasicDesc, equals() is called on the schema name here, so a null member name throws
   * NullPointerException.
   */
  public boolean isConvertAllowed(Field fld) {
    String fld_name = fld.getName();
    String schema_name = memberName();
    if (!schema_name.equals(fld_name)) {
        return false;
    }
    
    long embeddedClass = embeddedClass();
    // Only an exact class number match allows conversion. The substitutions that isAllowedType()
    // accepts for compare() are not honored here.
    if (embeddedClass == manager().getTypeNforClass(fld.getType())) {
      return true;
    }
    
   return false;
  } 
  
  public boolean isSuperClass() {
      return connection().OtiEmbeddedDesc_isSuperClass(connectionId());
  }
  
}
