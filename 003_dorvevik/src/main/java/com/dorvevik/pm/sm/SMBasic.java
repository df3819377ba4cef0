/*
 * Maps Java classes and fields to persistent-schema terms: it translates between package-qualified
 * class names and schema names through two mirrored hashtables, classifies Java types into numeric
 * type codes and member kinds, and checks that classes can be persistent. Field lookups by name
 * use reflection and walk up the superclass chain when the field is not declared directly. Class
 * objects for Persistent, String, StringBuffer and the date types are resolved on first use
 * through classForName and cached in static fields, so a missing class surfaces as
 * NoClassDefFoundError. The name tables are seeded at class load and afterwards changed only
 * through updateSchemaNameMapping and dropSchemaNameMapping, which touch both directions together.
 */
package com.dorvevik.pm.sm;

import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjySchemaException;
import com.dorvevik.db.app.Relationship;
import com.dorvevik.pm.NonSessionConnection;
import com.dorvevik.pm.tmi.OtiBasicDesc;
import com.dorvevik.pm.tmi.OtiBiAssocDesc;
import com.dorvevik.pm.tmi.OtiClassRef;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiOidDesc;
import com.dorvevik.pm.tmi.OtiUniAssocDesc;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayOidDesc;
import com.dorvevik.pm.tmi.OtiVArrayStructDesc;
import com.dorvevik.pm.tmi.TMIConstants;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

/**
 Encapsulates information which can be referenced without the need for any other
 session state.
 */
public abstract class SMBasic
{
	// /////////////////////////////////////////////////
	// STATIC CONSTANTS
	// /////////////////////////////////////////////////

	private static boolean sm_debug_on = false;
	// ////////////////////
	private static Class stringClass, stringBufferClass;
	/**
	 * Lazily filled caches, null until the first method that needs each class resolves it through
	 * classForName.
	 */
	private static Class persistentClass, toManyRelationshipClass,
	toOneRelationshipClass, ooObjClass;

	/**
	 * Date and time classes cached the same way; getTypeNforClass, isSpecialType and
	 * p_otiMemberType all compare against them by exact equality.
	 */
	private static Class dateClass, sqlDateClass, sqlTimeClass, sqlTimestampClass;

	/**
	 * Keys are primitive Class objects plus String; values are boxed integer codes read by
	 * getTmiTypeFor. Any class absent here, including wrapper classes such as Integer, yields 0.
	 */
	private static Hashtable JavaTypeToObjyType = new Hashtable(5);
	/**
	 * Consulted by schemaNameFor; a name missing from this table falls back to replacing '.' with
	 * '_'.
	 */
	private static Hashtable QualifiedNameToSchemaName = new Hashtable(5);
	/**
	 * Reverse of the table above, consulted by qualifiedNameFor; entries must be added and removed
	 * in pairs with it.
	 */
	private static Hashtable SchemaNameToQualifiedName = new Hashtable(5);
	// /////////////////////////////////////////////////

	// /////////////////////////////////////////////////
	// STATIC INITIALIZATION
	// /////////////////////////////////////////////////
	static
	{
		// java.lang.Object and ooObj share the schema name "ooObj". The reverse table gives back
		// only com.dorvevik.db.app.ooObj, so Object does not round-trip.
		QualifiedNameToSchemaName.put("java.lang.Object", "ooObj");
		QualifiedNameToSchemaName.put("com.dorvevik.db.app.ooObj", "ooObj");
		QualifiedNameToSchemaName.put("com.dorvevik.db.app.ooContObj", "ooContObj");
		QualifiedNameToSchemaName.put("com.dorvevik.db.app.ooDefaultContObj",
		"ooDefaultContObj");
		QualifiedNameToSchemaName.put("com.dorvevik.db.app.ooGCContObj", "ooGCContObj");
		// The schema name here is "ooGCRootsCont", not the simple class name, so the reverse entry
		// below has to use the same shortened key.
		QualifiedNameToSchemaName.put("com.dorvevik.db.app.ooGCRootsContObj",
		"ooGCRootsCont");
		QualifiedNameToSchemaName.put("com.dorvevik.db.app.ooDBObj", "ooDBObj");
		QualifiedNameToSchemaName.put("com.dorvevik.db.app.ooAPObj", "ooAPObj");
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooMap", "ooMap");
		QualifiedNameToSchemaName.put("com.dorvevik.pm.ooFDObj", "ooFDObj");
		QualifiedNameToSchemaName.put("com.dorvevik.pm.ooKeyDesc", "ooKeyDesc");
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooCompare", "ooCompare");
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooBTree", "ooBTree");
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooTreeSet", "ooTreeSet");
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooTreeMap", "ooTreeMap");
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooTreeList", "ooTreeList");
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooHashSet", "ooHashSet");
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooHashMap", "ooHashMap");
		// ////////////////////
		QualifiedNameToSchemaName.put("com.dorvevik.db.util.ooCollection",
		"ooCollection");
		// ////////////////////
		SchemaNameToQualifiedName.put("ooObj", "com.dorvevik.db.app.ooObj");
		SchemaNameToQualifiedName.put("ooContObj", "com.dorvevik.db.app.ooContObj");
		SchemaNameToQualifiedName.put("ooDefaultContObj",
		"com.dorvevik.db.app.ooDefaultContObj");
		SchemaNameToQualifiedName.put("ooGCContObj", "com.dorvevik.db.app.ooGCContObj");
		SchemaNameToQualifiedName.put("ooGCRootsCont",
		"com.dorvevik.db.app.ooGCRootsContObj");
		SchemaNameToQualifiedName.put("ooDBObj", "com.dorvevik.db.app.ooDBObj");
		SchemaNameToQualifiedName.put("ooAPObj", "com.dorvevik.db.app.ooAPObj");
		SchemaNameToQualifiedName.put("ooMap", "com.dorvevik.db.util.ooMap");
		SchemaNameToQualifiedName.put("ooFDObj", "com.dorvevik.pm.ooFDObj");
		SchemaNameToQualifiedName.put("ooKeyDesc", "com.dorvevik.pm.ooKeyDesc");
		SchemaNameToQualifiedName.put("ooCompare", "com.dorvevik.db.util.ooCompare");
		SchemaNameToQualifiedName.put("ooBTree", "com.dorvevik.db.util.ooBTree");
		SchemaNameToQualifiedName.put("ooTreeSet", "com.dorvevik.db.util.ooTreeSet");
		SchemaNameToQualifiedName.put("ooTreeMap", "com.dorvevik.db.util.ooTreeMap");
		SchemaNameToQualifiedName.put("ooTreeList", "com.dorvevik.db.util.ooTreeList");
		SchemaNameToQualifiedName.put("ooCollection", "com.dorvevik.db.util.ooCollection");
		SchemaNameToQualifiedName.put("ooHashSet", "com.dorvevik.db.util.ooHashSet");
		SchemaNameToQualifiedName.put("ooHashMap", "com.dorvevik.db.util.ooHashMap");
		// ////////////////////
		JavaTypeToObjyType.put(Long.TYPE, new Integer(15));
		JavaTypeToObjyType.put(Integer.TYPE, new Integer(6));
		JavaTypeToObjyType.put(Short.TYPE, new Integer(4));
		JavaTypeToObjyType.put(Float.TYPE, new Integer(8));
		JavaTypeToObjyType.put(Double.TYPE, new Integer(9));
		JavaTypeToObjyType.put(Boolean.TYPE, new Integer(3));
		JavaTypeToObjyType.put(Byte.TYPE, new Integer(2));
		JavaTypeToObjyType.put(Character.TYPE, new Integer(5));
		try
		{
			// This declares a local variable, so the static stringClass field is not set here and
			// is still filled lazily later. The try block is needed only because Class.forName
			// declares the checked ClassNotFoundException.
			Class stringClass = Class.forName("java.lang.String");
			JavaTypeToObjyType.put(stringClass, new Integer(10));
		}
		catch (ClassNotFoundException e)
		{
		}
		// Read once at class load, so setting the property later has no effect. The comparison
		// ignores case, so "ON" also enables debugging; every other value, including a missing
		// property, leaves it off.
		String onOrOff = System.getProperty("sm_debug", "off");
		if (onOrOff.equalsIgnoreCase("on"))
		{
			sm_debug_on = true;
		}
		else
		{
			sm_debug_on = false;
		}
	}

	// /////////////////////////////////////////////////
	// STATIC PACKAGE METHODS
	// /////////////////////////////////////////////////

	static void assertBasicTypeN(long classNumber)
	{
		// The long is narrowed to int before the switch, so only its low 32 bits are compared
		// against the two rejected class numbers.
		switch ((int) classNumber)
		{
			case 1001 :
			case 1002 :
				throw new ObjySchemaException("this is a basic type");
			default :
		}
	}

	/**
	 * Checked separately because the isAssignableFrom test in assertPersistentClass would accept
	 * an interface that extends Persistent.
	 */
	static void assertNotInterface(Class persistentClass)
	throws NonPersistentClassException
	{
		if (persistentClass.isInterface())
		{
			throw new NonPersistentClassException("Attempt to use interface "
			+ persistentClass.getName() + " where a persistent type class is required",
			persistentClass.getName());
		}
	}

	/**
	 * Rejects null and the empty string; any other string, including one made only of whitespace,
	 * passes.
	 */
	static void assertOverrideName(String answer) throws ObjySchemaException
	{
		if (answer == null)
		{
			throw new ObjySchemaException("schema name override must not be null");
		}
		int length;
		if ((length = answer.length()) == 0)
		{
			throw new ObjySchemaException("schema name must be at least one char long");
		}
	}

	static void assertPersistentClass(Class persistentClass)
	throws NonPersistentClassException
	{
		Class rClass;
		if (SMBasic.persistentClass != null)
		{
			rClass = SMBasic.persistentClass;
		}
		else
		{
			// Caches the Persistent class on first call; every later call reuses the stored Class
			// object.
			rClass = SMBasic.persistentClass =
			classForName("com.dorvevik.db.iapp.Persistent");
		}
		// Accepts Persistent itself and every class that implements or extends it.
		boolean isPersistentClass = rClass.isAssignableFrom(persistentClass);
		if (!isPersistentClass)
		{
			throw new NonPersistentClassException(persistentClass.getName()
			+ " must be of type " + "Persistent", persistentClass.getName());
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError carrying the same
	 * message, so callers need no throws clause; being an Error, it is not caught by catch
	 * (Exception).
	 */
	static Class classForName(String className)
	{
		Class answer = null;
		try
		{
			answer = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			String s = e.getMessage();
			throw new NoClassDefFoundError(s);
		}
		return answer;
	}

	/**
	 * Returns the declared type name of the named field with '.' replaced by '/', e.g.
	 * java.lang.String becomes java/lang/String, while a primitive int gives "int". It tries the
	 * system class loader first and then this class's own loader. When the field is not declared
	 * directly, it recurses into the superclass by name, returning null once the chain is
	 * exhausted or a class cannot be loaded.
	 */
	private static String cpp_getFieldSignature(String PQClassName, String fieldName)
	{
		Class cls = null;
		boolean classFound = false;
		try
		{
			if (!classFound)
			{
				cls = Class.forName(PQClassName, true, ClassLoader
				.getSystemClassLoader());
				classFound = true;
			}
		}
		catch (ClassNotFoundException e)
		{
		}
		// Runs only if the system-loader attempt failed; a second failure is logged through out
		// and ends the lookup with null.
		try
		{
			if (!classFound)
			{
				cls = Class.forName(PQClassName);
				classFound = true;
			}
		}
		catch (ClassNotFoundException e)
		{
			out("Couldn't find Class: " + PQClassName);
			return null;
		}
		// at this point we have found the class
		Field[] flds = cls.getDeclaredFields();
		for (int i = 0; i < Array.getLength(flds); i++)
		{
			Field fld = flds[i];
			if (fld.getName().equals(fieldName))
			{
				// The first declared match wins, so a superclass field with the same name is never
				// reached.
				return fld.getType().getName().replace('.', '/');
			}
		}
		// if we get here we haven't found the named field
		// so check if a superclass exists
		if ((cls = cls.getSuperclass()) != null)
		{
			// The superclass is re-resolved from its name, which goes through the system-loader
			// attempt again.
			return cpp_getFieldSignature(cls.getName(), fieldName);
		}
		return null;
	}

	/**
	 * Like cpp_getFieldSignature, but it returns a '/'-separated name only when the field type is
	 * an interface or exactly ooObj. Any other type of a found field gives null without searching
	 * superclasses.
	 */
	private static String cpp_getInterfaceSignatureOrNull(String PQClassName,
	String fieldName)
	{
		Class cls = null;
		boolean classFound = false;
		try
		{
			if (!classFound)
			{
				cls = Class.forName(PQClassName, true, ClassLoader
				.getSystemClassLoader());
				classFound = true;
			}
		}
		catch (ClassNotFoundException e)
		{
		}
		try
		{
			if (!classFound)
			{
				cls = Class.forName(PQClassName);
				classFound = true;
			}
		}
		catch (ClassNotFoundException e)
		{
			out("Couldn't find Class: " + PQClassName);
			return null;
		}
		Field[] flds = cls.getDeclaredFields();
		for (int i = 0; i < Array.getLength(flds); i++)
		{
			Field fld = flds[i];
			if (fld.getName().equals(fieldName))
			{
				if (fld.getType().isInterface())
				{
					return fld.getType().getName().replace('.', '/');
				}
				else
				{
					// Lazily caches the ooObj class in the shared static field.
					Class objClass = ooObjClass;
					if (objClass == null)
					{
						objClass = classForName("com.dorvevik.db.app.ooObj");
						ooObjClass = objClass;
					}
					String ooObjName = objClass.getName();
					// Exact name comparison, so a field whose type is a subclass of ooObj yields
					// null.
					if (fld.getType().getName().equals(ooObjName))
					{
						return fld.getType().getName().replace('.' , '/');
					}
					return null;
				}
			}
		}
		if ((cls = cls.getSuperclass()) != null)
		{
			return cpp_getInterfaceSignatureOrNull(cls.getName(), fieldName);
		}
		return null;
	}

	/**
	 * Finds the named field in the class or its superclasses and returns getTypeNforClass of its
	 * element type after all array levels are stripped, e.g. a String[][] field gives String and
	 * therefore 5013. Gives 0 when the class cannot be loaded or no such field exists.
	 */
	private static long cpp_typeNforFieldType(String PQClassName, String fieldName)
	{
		Class cls = null;
		boolean classFound = false;
		try
		{
			if (!classFound)
			{
				cls = Class.forName(PQClassName, true, ClassLoader
				.getSystemClassLoader());
				classFound = true;
			}
		}
		catch (ClassNotFoundException e)
		{
		}
		try
		{
			if (!classFound)
			{
				cls = Class.forName(PQClassName);
				classFound = true;
			}
		}
		catch (ClassNotFoundException e)
		{
			out("Couldn't find Class: " + PQClassName);
			return 0;
		}
		// at this point we have found the class
		Field[] flds = cls.getDeclaredFields();
		for (int i = 0; i < Array.getLength(flds); i++)
		{
			Field fld = flds[i];
			if (fld.getName().equals(fieldName))
			{
				Class fieldCls = fld.getType();
				Class elementClass = getUltimateComponentType(fieldCls);
				return getTypeNforClass(elementClass);
			}
		}
		// if we get here we haven't found the named field
		// so check if a superclass exists
		if ((cls = cls.getSuperclass()) != null)
		{
			return cpp_typeNforFieldType(cls.getName(), fieldName);
		}
		return 0;
	}

	/**
	 * schemaNameFor never returns null for a non-null name, so both removals always run; for an
	 * unmapped class the schema key removed is the derived name with '.' replaced by '_'.
	 */
	static void dropSchemaNameMapping(String packageQualifiedClassName)
	{
		String schemaClassName = schemaNameFor(packageQualifiedClassName);
		if (schemaClassName != null)
		{
			QualifiedNameToSchemaName.remove(packageQualifiedClassName);
			SchemaNameToQualifiedName.remove(schemaClassName);
		}
	}

	/**
	 * Reads the member kind at memberPos and delegates the comparison to the descriptor of that
	 * kind; each descriptor decides the match itself.
	 */
	static boolean fieldVisibilityMatches(OtiClassRef classRef, Field fld,
	int memberPos)
	{
		// ////////////////////
		int memberType = classRef.memberType(memberPos);
		switch (memberType)
		{
			case TMIConstants.otiMemberBasic :
			{
				OtiBasicDesc member = classRef.basic
				(memberPos);
				return member.fieldVisibilityMatches(fld);
			}
			case TMIConstants.otiMemberEmbedded :
			{
				OtiEmbeddedDesc member = classRef.embedded
				(memberPos);
				return member.fieldVisibilityMatches(fld);
			}
			case TMIConstants.otiMemberVArrayBasic :
			{
				OtiVArrayBasicDesc member = classRef.varrayBasic
				(memberPos);
				return member.fieldVisibilityMatches(fld);
			}
			case TMIConstants.otiMemberVArrayStruct :
			{
				OtiVArrayStructDesc member = classRef
				.varrayStruct(memberPos);
				return member.fieldVisibilityMatches(fld);
			}
			case TMIConstants.otiMemberVArrayOid :
			{
				OtiVArrayOidDesc member = classRef.varrayOid
				(memberPos);
				return member.fieldVisibilityMatches(fld);
			}
			case TMIConstants.otiMemberUniAssoc :
			{
				OtiUniAssocDesc member = classRef.uniAssoc
				(memberPos);
				return member.fieldVisibilityMatches(fld);
			}
			case TMIConstants.otiMemberBiAssoc :
			{
				OtiBiAssocDesc member = classRef.biAssoc
				(memberPos);
				return member.fieldVisibilityMatches(fld);
			}
			case TMIConstants.otiMemberOid :
			{
				OtiOidDesc member = classRef.oid(memberPos);
				return member.fieldVisibilityMatches(fld);
			}

			// Member kinds not listed above count as a visibility match.
			default :
			break;
		}
		return true;
		// ////////////////////
	}

	/**
	 * Resolves the class without a session, then applies the interface check before the
	 * persistence check, so an interface is reported with the interface message.
	 */
	static Class getAssertedPersistentClass(String className)
	{
		Class cls = NonSessionConnection.findClass(className);
		assertNotInterface(cls);
		assertPersistentClass(cls);
		return cls;
	}

	/**
	 * Arrays are classified by their innermost element. An unsupported element gives 0, and any
	 * supported element gives 8, e.g. int[] gives p_otiMemberType(int) = 1 and then 8, while
	 * Object[] gives 0 because Object matches no branch.
	 */
	static int getOtiMemberType(Class cls)
	{
		if (cls.isArray())
		{
			// arrays are classified by their base element class
			Class myBaseClass = getUltimateComponentType(cls);
			int answer = p_otiMemberType(myBaseClass);
			if (answer == 0)
			{
				return 0;
			}
			answer = 8;
			return answer;
		}
		else
		{
			return p_otiMemberType(cls);
		}
	}

	/**
	 * Only fields declared by javaClass itself are examined, not inherited ones, and static, final
	 * and transient fields are skipped. The order is that of getDeclaredFields.
	 */
	static Vector getPersistentFields(Class javaClass)
	{
		Vector answer = new Vector();
		// ////////////////////
		Field[] flds = javaClass.getDeclaredFields();
		for (int i = 0; i < Array.getLength(flds); i++)
		{
			Field fld = flds[i];
			if (isPersistentModifier(fld.getModifiers()))
			{
				answer.addElement(fld);
			}
		}
		// ////////////////////
		return answer;
	}

	/** Conversion of Java basic types to Objy type number.
	 @param cls Java Class
	 
	 @return the Objy type number if one exists; this will be 0 if there is none
	 */
	public static int getTmiTypeFor(Class cls)
	{
		Integer tmiType = (Integer) JavaTypeToObjyType.get(cls);
		return tmiType == null ? 0 : tmiType.intValue();
	}

	/**
	 * Strips every array level first, so callers may pass either an array class or an element
	 * class. Interfaces, Persistent subtypes, Date subtypes, String and StringBuffer all give
	 * 9113; each primitive has its own code, e.g. long[][] gives long and 9114; anything else
	 * gives 0.
	 */
	static long getTypeNforArrayClass(Class cls)
	{
		Class elementClass = getUltimateComponentType(cls);
		if (elementClass.isInterface())
		{
			return 9113L;
		}
		// //////////////////
		if (elementClass.equals(Long.TYPE))
		{
			return 9114L;
		}
		else if (elementClass.equals(Integer.TYPE))
		{
			return 9115L;
		}
		else if (elementClass.equals(Short.TYPE))
		{
			return 9116L;
		}
		else if (elementClass.equals(Byte.TYPE))
		{
			return 9117L;
		}
		else if (elementClass.equals(Boolean.TYPE))
		{
			return 9118L;
		}
		else if (elementClass.equals(Character.TYPE))
		{
			return 9119L;
		}
		else if (elementClass.equals(Float.TYPE))
		{
			return 9120L;
		}
		else if (elementClass.equals(Double.TYPE))
		{
			return 9121L;
		}
		else
		{
			Class pClass = persistentClass;
			if (pClass == null)
			{
				pClass = classForName("com.dorvevik.db.iapp.Persistent");
				persistentClass = pClass;
			}
			// Uses assignability, so subclasses count, whereas String and StringBuffer below must
			// match exactly.
			if (pClass.isAssignableFrom(elementClass))
			{
				return 9113L;
			}
			else
			{
				Class dClass = dateClass;
				if (dClass == null)
				{
					dClass = classForName("java.util.Date");
					dateClass = dClass;
				}
				// Assignability means java.sql.Date, Time and Timestamp, which all extend
				// java.util.Date, also land here.
				if (dClass.isAssignableFrom(elementClass))
				{
					return 9113L;
				}
				else
				{
					Class sClass = stringClass;
					if (sClass == null)
					{
						sClass = classForName("java.lang.String");
						stringClass = sClass;
					}
					if (elementClass.equals(sClass))
					{
						return 9113L;
					}
					else
					{
						Class bClass = stringBufferClass;
						if (bClass == null)
						{
							bClass = classForName("java.lang.StringBuffer");
							stringBufferClass = bClass;
						}
						if (elementClass.equals(bClass))
						{
							return 9113L;
						}
						else
						{
							return 0L;
						}
					}
				}
			}
		}
		// //////////////////
	}

	/** Conversion of Java classes to Objy TypeN number. This supports
	 String, StringBuffer and the java.util / java.sql date and time classes;
	 array classes are converted according to their element type.
	 
	 @param cls The JAVA class.
	 
	 @return the Objy typeN number if one exists; this will be 0 if
	 there is none.
	 */
	public static long getTypeNforClass(Class cls)
	{
		// ////////////////////
		if (cls.isArray())
		{
			// Passes the component type; getTypeNforArrayClass strips any further levels, so
			// String[] gives 9113 rather than the 5013 that a plain String gives.
			return getTypeNforArrayClass(cls.getComponentType());
		}
		// ////////////////
		Class sClass = stringClass;
		if (sClass == null)
		{
			sClass = classForName("java.lang.String");
			stringClass = sClass;
		}
		// Every comparison here is exact equality. java.util.Date and java.sql.Date share 9108,
		// Time gives 9109 and Timestamp gives 9110, while any other Date subclass falls through to
		// 0.
		if (cls.equals(sClass))
		{
			return 5013L;
		}
		else
		{
			Class bClass = stringBufferClass;
			if (bClass == null)
			{
				bClass = classForName("java.lang.StringBuffer");
				stringBufferClass = bClass;
			}
			if (cls.equals(bClass))
			{
				return 5013L;
			}
			else
			{
				Class dClass = dateClass;
				if (dClass == null)
				{
					dClass = classForName("java.util.Date");
					dateClass = dClass;
				}
				if (cls.equals(dClass))
				{
					return 9108L;
				}
				else
				{
					Class sdClass = sqlDateClass;
					if (sdClass == null)
					{
						sdClass = classForName("java.sql.Date");
						sqlDateClass = sdClass;
					}
					if (cls.equals(sdClass))
					{
						return 9108L;
					}
					else
					{
						Class stClass = sqlTimeClass;
						if (stClass == null)
						{
							stClass = classForName("java.sql.Time");
							sqlTimeClass = stClass;
						}
						if (cls.equals(stClass))
						{
							return 9109L;
						}
						else
						{
							Class stsClass = sqlTimestampClass;
							if (stsClass == null)
							{
								stsClass = classForName("java.sql.Timestamp");
								sqlTimestampClass = stsClass;
							}
							if (cls.equals(stsClass))
							{
								return 9110L;
							}
							else
							{
								return 0L;
							}
						}
					}
				}
			}
		}
		// //////////////////
	}

	/** Returns the base element class - this will be a class which is not an
	 array.
	 
	 @param cls the array class.
	 
	 @return the base element class.
	 if an ultimate component type can be found; this will be an element
	 for which isArray() returns false.
	 */
	public static Class getUltimateComponentType(Class cls)
	{
		// A class that is not an array is returned unchanged; int[][] becomes int after two
		// iterations.
		Class elementClass = cls;
		while (elementClass.isArray())
		{
			elementClass = elementClass.getComponentType();
		}
		return elementClass;
	}

	/**
	 * Only fields typed exactly as ToManyRelationship or ToOneRelationship are considered. Their
	 * relationship info is fetched from classHolder by field name, and a relationship that is not
	 * inline counts as dynamic.
	 */
	static boolean isDynamicRelationship(SMClassHolder classHolder, Field fld)
	{
		Class fldType = fld.getType();
		if (isRelationship(fldType))
		{
			Relationship relinfo =
			classHolder.getRelationshipInfo(fld.getName());
			if (!relinfo.isInline())
				return true;
		}
		return false;
	}

	/** Determines whether the combination of java.lang.reflect.Modifier flags
	 indicates a persistent field.
	 
	 @param modifier The int value returned by<br>
	 java.lang.reflect.Modifier.[aField].getModifiers();
	 
	 @return true if field is potentially persistent.
	 */
	public static boolean isPersistentModifier(int modifier)
	{
		// Static, final and transient fields are excluded; other modifiers such as volatile or any
		// access level leave the field eligible.
		if (Modifier.isStatic(modifier))
			return false;
		else if (Modifier.isFinal(modifier))
			return false;
		else if (Modifier.isTransient(modifier))
			return false;
		return true;
	}

	static boolean isRelationship(Class cls)
	{
		// Exact class equality, so subclasses of the relationship types do not count. The
		// conditional expression fills each cache in place on first use.
		boolean ridi = cls.equals(toManyRelationshipClass != null
		? toManyRelationshipClass
		: (toManyRelationshipClass = classForName
		("com.dorvevik.db.app.ToManyRelationship")));
		if (!ridi)
		{
			ridi = cls.equals(toOneRelationshipClass != null
			? toOneRelationshipClass
			: (toOneRelationshipClass = classForName
			("com.dorvevik.db.app.ToOneRelationship")));
		}
		return ridi;
	}

	/** Determines if debug mode is turned on.
	 
	 @return true if on, otherwise false.
	 */
	public static boolean isSMDebugOn()
	{
		return sm_debug_on;
	}

	/**
	 * True only for exact matches on the four date and time classes, String and StringBuffer;
	 * subclasses are not matched.
	 */
	static boolean isSpecialType(Class cls)
	{
		Class dClass = dateClass;
		if (dClass == null)
		{
			dClass = classForName("java.util.Date");
			dateClass = dClass;
		}
		if (cls.equals(dClass))
		{
			return true;
		}
		else
		{
			Class sdClass = sqlDateClass;
			if (sdClass == null)
			{
				sdClass = classForName("java.sql.Date");
				sqlDateClass = sdClass;
			}
			if (cls.equals(sdClass))
			{
				return true;
			}
			else
			{
				Class stClass = sqlTimeClass;
				if (stClass == null)
				{
					stClass = classForName("java.sql.Time");
					sqlTimeClass = stClass;
				}
				if (cls.equals(stClass))
				{
					return true;
				}
				else
				{
					Class stsClass = sqlTimestampClass;
					if (stsClass == null)
					{
						stsClass = classForName("java.sql.Timestamp");
						sqlTimestampClass = stsClass;
					}
					if (cls.equals(stsClass))
					{
						return true;
					}
					else
					{
						Class sClass = stringClass;
						if (sClass == null)
						{
							sClass = classForName("java.lang.String");
							stringClass = sClass;
						}
						if (cls.equals(sClass))
						{
							return true;
						}
						else
						{
							Class bClass = stringBufferClass;
							if (bClass == null)
							{
								bClass = classForName("java.lang.StringBuffer");
								stringBufferClass = bClass;
							}
							if (cls.equals(bClass))
							{
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Prints only when the sm_debug property enabled debugging at class load.
	 */
	private static void out(Object o)
	{
		if (isSMDebugOn())
		{
			System.out.println(o);
		}
	}

	/**
	 * Primitives give 1; interfaces, Persistent subtypes and the four date and time classes give
	 * 8; String and StringBuffer give 2; everything else gives 0. The date and string checks use
	 * exact equality.
	 */
	private static int p_otiMemberType(Class cls)
	{
		if (cls.isPrimitive())
		{
			return 1;
		}
		else if (cls.isInterface())
		{
			return 8;
		}
		Class pClass = persistentClass;
		if (pClass == null)
		{
			pClass = classForName("com.dorvevik.db.iapp.Persistent");
			persistentClass = pClass;
		}
		if (pClass.isAssignableFrom(cls))
		{
			return 8;
		}
		else
		{
			Class dClass = dateClass;
			if (dClass == null)
			{
				dClass = classForName("java.util.Date");
				dateClass = dClass;
			}
			if (cls.equals(dClass))
			{
				return 8;
			}
			else
			{
				Class sdClass = sqlDateClass;
				if (sdClass == null)
				{
					sdClass = classForName("java.sql.Date");
					sqlDateClass = sdClass;
				}
				if (cls.equals(sdClass))
				{
					return 8;
				}
				else
				{
					Class stClass = sqlTimeClass;
					if (stClass == null)
					{
						stClass = classForName("java.sql.Time");
						sqlTimeClass = stClass;
					}
					if (cls.equals(stClass))
					{
						return 8;
					}
					else
					{
						Class stsClass = sqlTimestampClass;
						if (stsClass == null)
						{
							stsClass = classForName("java.sql.Timestamp");
							sqlTimestampClass = stsClass;
						}
						if (cls.equals(stsClass))
						{
							return 8;
						}
						else
						{
							Class sClass = stringClass;
							if (sClass == null)
							{
								sClass = classForName("java.lang.String");
								stringClass = sClass;
							}
							if (cls.equals(sClass))
							{
								return 2;
							}
							else
							{
								Class bClass = stringBufferClass;
								if (bClass == null)
								{
									bClass = classForName("java.lang.StringBuffer");
									stringBufferClass = bClass;
								}
								if (cls.equals(bClass))
								{
									return 2;
								}
								else
								{
									return 0;
								}
							}
						}
					}
				}
			}
		}
	}

	/** Conversion of Objy type names to Java names. For example converts the
	 Objectivity
	 type names "ooObj" to "com.dorvevik.db.app.ooObj"
	 It can also be used again to replace '_' with '.'.
	 
	 @param schemaClassName The Objy class name.
	 
	 @return The Java qualified class name if one exists; otherwise returns the
	 original
	 name with '_' replaced by '.'
	 */
	public static String qualifiedNameFor(String schemaClassName)
	{
		// For example "ooGCRootsCont" maps to its table entry, while an unmapped "pkg_sub_Foo"
		// becomes "pkg.sub.Foo". A class name that itself contains '_' does not survive a round
		// trip through schemaNameFor.
		String answer = (String) SchemaNameToQualifiedName.get(schemaClassName);

		if (answer == null)
			return schemaClassName.replace('_', '.');

		return answer;
	}

	/** Conversion of Java class names to Objy names. For example converts the
	 Java class
	 name com.dorvevik.db.app.ooObj
	 to the Objectivity name ooObj
	 It can also be used again to replace '.' with '_'.
	 
	 @param packageQualifiedClassName The separator indicators replaced if
	 there is no
	 Java to Objy name.
	 
	 @return The Objy name.
	 */
	public static String schemaNameFor(String packageQualifiedClassName)
	{
		// java.lang.Object and ooObj both map to "ooObj", but qualifiedNameFor turns "ooObj" back
		// into the ooObj class only.
		String answer =
		(String) QualifiedNameToSchemaName.get(packageQualifiedClassName);

		if (answer == null)
			return packageQualifiedClassName.replace('.', '_');

		return answer;
	}

	/** Conversion of the Java visibility to the Objectivity schema visibility.
	 
	 @param mod the class visibility.
	 
	 @return Objectivity schema visibility.
	 */
	public static int tmiVisibilityFor(int mod)
	{
		// Public is tested first, then private, then protected; for example Modifier.PROTECTED
		// alone gives 3 and a modifier set with none of the three gives 2.
		if (Modifier.isPublic(mod))
			return 1;
		else if (Modifier.isPrivate(mod))
			return 2;
		else if (Modifier.isProtected(mod))
			return 3;
		else
			// Java default (package) access has no schema counterpart;
			// it is treated as private.
			return 2;
	}

	/**
	 * Overwrites both directions, but a reverse entry left from an earlier schema name for the
	 * same class stays in place, e.g. mapping a.B to X and then to Y leaves X still pointing at
	 * a.B.
	 */
	static void updateSchemaNameMapping(String packageQualifiedClassName,
	String schemaClassName)
	{
		QualifiedNameToSchemaName.put(packageQualifiedClassName, schemaClassName);
		SchemaNameToQualifiedName.put(schemaClassName, packageQualifiedClassName);
	}
}
