package com.dorvevik.pm.sm;

import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjySchemaException;
import com.dorvevik.db.app.Relationship;
import com.dorvevik.pm.NonSessionConnection;
import com.dorvevik.pm.util.IdentitySet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class has a role of managing the preparation of the list of persistable classes
 * The legal java classes are collected in SMClasses, the superclasses and subclasses are determined, and
 * relationships and their inverses are pre-validated in this phase.
 */

class PhaseI extends SMPhases {

	private SMClasses classes;
	private NonSessionConnection nonSessionConnection = new NonSessionConnection();

	PhaseI(SchemaManager schemaManager) {
		super(schemaManager);
	}

	/**
	 * Built-in classes from the info table count as seen, so they are never added or descended
	 * into. Otherwise membership in classes is what stops cycles, such as super/sub pairs or
	 * mutual relationships, from recursing forever.
	 */
	private boolean alreadySeen(Class javaClass) {
		PersistentClassInfo info = getInfoFromTableOrNull(javaClass.getName());
		if (info != null && info.isBuiltin()) {
			return true;
		}
		return classes.contains(javaClass);
	}

	/**
	 * Only bidirectional relationships are checked. The inverse must already be recorded on the
	 * other class's holder under the other member name, so this can only run after the whole graph
	 * has been collected.
	 */
	private void assertRelationshipOtherRelMatches(SMClassHolder classHolder, Relationship relInfo) {
		String className = classHolder.getJavaClassName();
		if (relInfo.isBidirectional()) {
			if (relInfo.getOtherMember() == null) {
				throw new ObjySchemaException("Malformed Relationship Definition for class " + className + ": other member name is null");
			}
			if (relInfo.getOtherMember().length() == 0) {
				throw new ObjySchemaException("Malformed Relationship Definition for class " + className + ": other member name is empty string");
			}
			SMClassHolder otherClassHolder = classHolder.getHolderFor(relInfo.getOtherClass());
			if (otherClassHolder == null) {
				throw new ObjySchemaException("couldn't find class " + relInfo.getOtherClass());
			}
			Relationship otherRelInfo = otherClassHolder.getRelationshipInfo(relInfo.getOtherMember());
			if (otherRelInfo == null) {
				throw new ObjySchemaException("Malformed Relationship Definition for class " + className + ": other class \"" + relInfo.getOtherClass() + "\" has no relationship member \"" + relInfo.getOtherMember() + "\"");
			}
			relInfo.assertOtherRelMatches(className, otherRelInfo);
		}
	}

	static Class javaLangObjectClass;
	static Class ooObjClass;
	static Class pooObjClass;
	static Class persistentClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error, so a missing core class aborts
	 * schema work instead of being caught as an ordinary exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private Relationship createRelationshipInfo(Class jclass, String memberName) {
		if (memberName == null) {
			throw new ObjySchemaException("Malformed Relationship Definition for class " + jclass.getName() + ": other member name is null");
		}
		if (memberName == "") {
			throw new ObjySchemaException("Malformed Relationship Definition for class " + jclass.getName() + ": other member name is empty string");
		}
		Field fld = null;
		try {
			fld = jclass.getDeclaredField(memberName);
		} catch (NoSuchFieldException e) {
			throw new ObjySchemaException("Did not find expected relationship field member " + memberName + " for class " + jclass.getName());
		}
		// Each relationship field must be paired with a no-argument method named after it, e.g.
		// field "owner" needs "owner_Relationship".
		String methodName = memberName + "_Relationship";
		Method method = null;
		try {
			method = jclass.getDeclaredMethod(methodName, null);
		} catch (Exception e) {
			throw new ObjySchemaException("Did not find expected relationship method " + methodName + " for class " + jclass.getName());
		}
		// Builds a JVM method descriptor for that no-argument method, e.g. return type a.b.C gives
		// "()La/b/C;".
		String signature = "()L" + method.getReturnType().getName().replace('.', '/') + ";";
		Relationship relinfo = null;
		try {
			// Any failure while invoking is reported as a missing method.
			relinfo = invokeRelInfoMethod(jclass, methodName, signature);
		} catch (Exception e) {
			throw new ObjySchemaException("Did not find expected relationship method " + methodName + " for class " + jclass.getName());
		}
		// no access control set on the relationship: take it from the field's modifiers
		if (relinfo.getAccessControl() == 0) {
			relinfo.setAccessControl(SMBasic.tmiVisibilityFor(fld.getModifiers()));
		}
		return relinfo;
	}

	private void determineAllSuperclasses() {
		Enumeration en = classes.elements();
		while (en.hasMoreElements()) {
			((SMClassHolder) en.nextElement()).determineAllSuperclasses();
		}
	}

	/**
	 * 	*This method finds all known subclasses for each class in classes
	 * 	*/

	private void determineKnownDirectSubclasses() {
		// Compares every pair of collected classes, so the cost is quadratic in the number of
		// classes. The answer holds descendants at any depth, not just direct ones.
		Enumeration outerLoop = classes.elements();
		while (outerLoop.hasMoreElements()) {
			SMClassHolder smh1 = (SMClassHolder) outerLoop.nextElement();
			Class superclass = smh1.getJavaClass();
			IdentitySet answer = new IdentitySet();
			Enumeration innerLoop = classes.elements();
			while (innerLoop.hasMoreElements()) {
				SMClassHolder smh2 = (SMClassHolder) innerLoop.nextElement();
				Class candidateSubclass = smh2.getJavaClass();
				if (isSubclassOf(superclass, candidateSubclass)) {
					answer.addElement(smh2);
				}
			}
			smh1.setAllKnownSubclasses(answer);
		}
	}

	/**
	 * 	*This method finds the evolution dependents for all classes in classes
	 * 	*/

	private void determinePotentialEvolutionDependents() {
		Enumeration classHolders = classes.elements();
		while (classHolders.hasMoreElements()) {
			SMClassHolder smh1 = (SMClassHolder) classHolders.nextElement();
			smh1.setPotentialEvolutionDependents();
		}
	}

	/**
	 * 	*Create SMClasses Hierarchy from a given class name - in effect, bubbling up the entire class graph rooted at the
	 * 	*given class name
	 * 	*/

	SMClasses getSMClasses(String pqClassName) {
		// The order matters. Traversal must fill classes before the hierarchy passes run, and
		// relationships are validated last because an inverse is only registered once both ends
		// have been processed.
		Class startingPointClass = SMBasic.getAssertedPersistentClass(pqClassName);
		this.classes = new SMClasses(getSchemaManager(), startingPointClass);
		processClass(startingPointClass, 0);
		determineAllSuperclasses();
		determineKnownDirectSubclasses();
		determinePotentialEvolutionDependents();
		validateAllRelationships();
		return classes;
	}

	private Relationship invokeRelInfoMethod(Class cls, String methodName, String returnTypename) {
		return nonSessionConnection.SchemaManager_invokeRelInfoMethod(cls, methodName, returnTypename);
	}

	/**
	 * The walk starts at the candidate's superclass, so a class is never its own subclass. It
	 * climbs the whole chain, so indirect subclasses count too.
	 */
	private boolean isSubclassOf(Class theeSuperclass, Class candidateSubclass) {
		for (Class c = candidateSubclass.getSuperclass(); c != null; c = c.getSuperclass()) {
			if (c == theeSuperclass) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 	*Print a String with a counter preceding it
	 * 	*/

	private void out(Object o, int level) {
		// With debug output off, this returns before any indent string is built.
		if (!SMBasic.isSMDebugOn()) {
			return;
		}
		// E.g. level 2 gives "(2)" followed by four spaces and then the message.
		String str = "(" + level + ")";
		for (int i = 0; i < level; i++) {
			str += "  ";
		}
		out(str + o);
	}

	/**
	 * 	*This method descends through one class in the class hierarchy as a step in traversing the entire class graph
	 * 	*/

	public void processClass(Class javaClass, int level) {
		// Level is raised on entry, so the starting class (passed 0) logs at level 1 and each
		// recursive hop adds one.
		level++;
		if (alreadySeen(javaClass)) {
			out("already seen: " + javaClass.getName(), level);
			return;
		}
		out("STARTED: " + javaClass.getName(), level);
		// The class is added before recursing, so any path that leads back to it stops at
		// alreadySeen.
		SMClassHolder smh = classes.addClass(javaClass);
		processSuperclasses(javaClass, level);
		processSubclasses(javaClass, level);
		processFields(smh, level);
		out("ENDED: " + javaClass.getName(), level);
	}

	/**
	 * 	*This method inspects the types of one field, as a step in descending the class graph
	 * 	*/

	private void processField(SMClassHolder smh, Field fld, int level) {
		// A relationship field chases the class named in its relationship info, not the field's
		// declared type.
		if (SMBasic.isRelationship(fld.getType())) {
			Relationship relInfo = provideRelationshipInfoWithBasicValidation(smh, fld);
			// recursion from the point of view of the related class
			Class relOtherClass = NonSessionConnection.findClass(relInfo.getOtherClass());
			out("Relationship: {" + fld.getName() + "} triggered chase of type: [" + relOtherClass.getName() + "]", level);
			processClass(relOtherClass, level);
			return;
		}
		// recursion from the point of view of the field's type
		Class javaType = SMBasic.getUltimateComponentType(fld.getType());
		if (javaType.isPrimitive()) {
			return;
		}
		// Interface-typed fields are accepted without being chased, except PooObj, which is
		// rejected.
		if (javaType.isInterface()) {
			if (javaType == (pooObjClass != null ? pooObjClass : (pooObjClass = classForName("com.dorvevik.db.iapp.PooObj")))) {
				throw new NonPersistentClassException("Class \"" + smh.getJavaClassName() + "\" field \"" + fld.getName() + "\" type must be persistent capable", javaType.getName());
			}
			return;
		}
		if (SMBasic.isSpecialType(javaType)) {
			return;
		}
		// Any other non-primitive, non-special type must implement Persistent and is then chased.
		if (!(persistentClass != null ? persistentClass : (persistentClass = classForName("com.dorvevik.db.iapp.Persistent"))).isAssignableFrom(javaType)) {
			throw new NonPersistentClassException("Class \"" + smh.getJavaClassName() + "\" field \"" + fld.getName() + "\" type must be persistent capable", javaType.getName());
		}
		out("Field: <" + fld.getName() + "> triggered chase of type: [" + javaType.getName() + "]", level);
		processClass(javaType, level);
	}

	/**
	 * 	*This method inspects all of the fields in one class, as a step in descending the class graph
	 * 	*/

	private void processFields(SMClassHolder smh, int level) {
		Vector flds = smh.getPersistentFields();
		Enumeration en = flds.elements();
		while (en.hasMoreElements()) {
			processField(smh, (Field) en.nextElement(), level);
		}
	}

	/**
	 * 	*This method lists and handles all of the subclasses of the given java class
	 * 	*/

	private void processSubclasses(Class javaClass, int level) {
		// A class with no info-table entry has no related infos to chase.
		PersistentClassInfo pinfo = getInfoFromTableOrNull(javaClass.getName());
		if (pinfo == null) {
			return;
		}
		Vector allSubInfos = pinfo.allRelatedPersistentInfos();
		// The class's own info is removed so only related classes are walked and counted in the
		// log.
		allSubInfos.removeElement(pinfo);
		if (allSubInfos.size() == 0) {
			out("No subinfos to process for class: " + javaClass.getName(), level);
		} else {
			out("Start processing " + allSubInfos.size() + " subinfos for: " + javaClass.getName(), level);
		}
		Enumeration en = allSubInfos.elements();
		while (en.hasMoreElements()) {
			Class subclass = ((PersistentClassInfo) en.nextElement()).getJavaClass();
			processClass(subclass, level);
		}
	}

	/**
	 * 	*This method positions the given class's superclass and calls the procedure to process the Superclass
	 * 	*/

	private void processSuperclasses(Class javaClass, int level) {
		Class superJavaClass = javaClass.getSuperclass();
		// In deployment mode, a superclass already in the info table is not traversed.
		if (getSchemaManager().isDeploymentMode() && getInfoFromTableOrNull(superJavaClass.getName()) != null) {
			out("superclass already seen - short-circuit processing: " + superJavaClass.getName(), level);
			return;
		}
		// Traversal stops at Object and ooObj. These roots are never added to classes.
		if (superJavaClass == (javaLangObjectClass != null ? javaLangObjectClass : (javaLangObjectClass = classForName("java.lang.Object"))) || superJavaClass == (ooObjClass != null ? ooObjClass : (ooObjClass = classForName("com.dorvevik.db.app.ooObj")))) {
			return;
		}
		processClass(superJavaClass, level);
	}

	/**
	 * 	*This method ensures that the apparent relation between the given field and it's class really is a relationship, by
	 * 	*ensuring that other methods don't throw referencing a nonexistent method or nonexistent attribute of the relationship
	 * 	*/

	private Relationship provideRelationshipInfoWithBasicValidation(SMClassHolder smh, Field fld) {
		Relationship relInfo = null;
		// Infos are cached on the holder by field name, so each field is created and validated
		// only once.
		relInfo = smh.getRelationshipInfo(fld.getName());
		if (relInfo != null) {
			return relInfo;
		}
		relInfo = createRelationshipInfo(fld.getDeclaringClass(), fld.getName());
		// The related class must be a concrete class that implements Persistent.
		Class relOtherClass = NonSessionConnection.findClass(relInfo.getOtherClass());
		if (relOtherClass.isPrimitive()) {
			throwBadRelationship("must not be a primitive", smh.getJavaClassName(), fld.getName(), relOtherClass.getName());
		}
		if (relOtherClass.isInterface()) {
			throwBadRelationship("must not be an interface", smh.getJavaClassName(), fld.getName(), relOtherClass.getName());
		}
		if (!(persistentClass != null ? persistentClass : (persistentClass = classForName("com.dorvevik.db.iapp.Persistent"))).isAssignableFrom(relOtherClass)) {
			throwBadRelationship("must implement Persistent", smh.getJavaClassName(), fld.getName(), relOtherClass.getName());
		}
		relInfo.assertValidMember(smh.getJavaClassName(), fld.getType(), fld.getName());
		// Recorded here so validateAllRelationships can find this relationship as another class's
		// inverse.
		smh.addRelationshipInfo(fld.getName(), relInfo);
		return relInfo;
	}

	/**
	 * 	*This method, given the necessary info, crafts and throws an proper exception on a bad relationship
	 * 	*/

	private void throwBadRelationship(String baseMessage, String declaringClassName, String relFieldName, String badRelOtherClassName) throws NonPersistentClassException {
		throw new NonPersistentClassException("Class \"" + declaringClassName + "\" relationship method \"" + relFieldName + "_Relationship\"" + " related to class type \"" + badRelOtherClassName + "\" " + baseMessage, badRelOtherClassName);
	}

	/**
	 * 	*This method checks that every bidirectional relationship has a matching inverse relationship
	 * 	*/

	private void validateAllRelationships() {
		Enumeration c = classes.elements();
		while (c.hasMoreElements()) {
			SMClassHolder smh = (SMClassHolder) c.nextElement();
			Enumeration relInfos = smh.getRelationshipInfos();
			while (relInfos.hasMoreElements()) {
				Relationship relInfo = (Relationship) relInfos.nextElement();
				assertRelationshipOtherRelMatches(smh, relInfo);
			}
		}
	}
}
