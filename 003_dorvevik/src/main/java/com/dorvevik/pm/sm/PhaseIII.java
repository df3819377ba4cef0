/*
 * Gives each collected class holder a tracked schema class reference and a persistent class info.
 * The reference is chosen by case: a new class, a conversion evolution, a non-conversion change or
 * an unchanged class. New and changed classes are recorded by class number in the new-class and
 * changed-class tables. Unchanged classes get their class map and relationship ids at once, and
 * their tracked reference is then released. An evolving class keeps both its old and new
 * references so the base-class check can read the old layout, which is why that check runs only
 * after the new reference exists.
 */
package com.dorvevik.pm.sm;

import com.dorvevik.db.ObjyError;
import com.dorvevik.db.ObjySchemaException;
import com.dorvevik.db.app.Relationship;
import com.dorvevik.pm.tmi.OtiClassRef;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.TMIConstants;

import java.util.Enumeration;

/**
  * This class has a role of tracking the corresponding schema class descriptor with the appropriate java class
  */

class PhaseIII extends SMPhases {


	PhaseIII(SchemaManager schemaManager) {
		super(schemaManager);
	}

	/**
	 * Reads the old base class name from the first embedded member of the old class reference,
	 * through that member's shape, and deletes the tracked reference once the name is read. Only a
	 * base change of one level down or one level up gets past the checks below; any other change
	 * throws.
	 */
	private void assertLegalBaseChange(SMClassHolder classHolder) {
		OtiEmbeddedDesc embeddedMem = classHolder.getOldClassRef().embedded(0);
		long shapeN = embeddedMem.embeddedShape();
		OtiClassRef embeddedRef = getTrackedClassRefFromShape(shapeN);
		String schemaSuperclassName = embeddedRef.className();
		deleteTrackedClassRef(embeddedRef);
		String oldSuperclassName = SMBasic.qualifiedNameFor(schemaSuperclassName);
		Class oldSuperclass = null;
		boolean classFound = false;
		try {
			// The system class loader is tried first, then Class.forName with the default loader;
			// if neither finds the class, a user error is thrown.
			oldSuperclass = Class.forName(oldSuperclassName, true, ClassLoader.getSystemClassLoader());
			classFound = true;
		} catch (ClassNotFoundException e) {
			// fall thru to next block to attempt the find with the default class loader
		}
		if (!classFound) {
			try {
				oldSuperclass = Class.forName(oldSuperclassName);
				classFound = true;
			} catch (ClassNotFoundException e) {
				// neither class loader found it - throw user error exception
				throw new ObjySchemaException("Couldn't find Class: " + oldSuperclassName + " for base class change");
			}
		}
		Class newSuperclass = classHolder.getJavaClass().getSuperclass();
		Class oldSupersSuper = null;
		Class newSupersSuper = null;
		try {
			// A parent that is java.lang.Object is replaced by ooObj, so a base that directly
			// extends Object is compared as if it extended ooObj.
			oldSupersSuper = (oldSuperclass.getSuperclass() == Class.forName("java.lang.Object")) ? Class.forName("com.dorvevik.db.app.ooObj") : oldSuperclass.getSuperclass();
			newSupersSuper = (newSuperclass.getSuperclass() == Class.forName("java.lang.Object")) ? Class.forName("com.dorvevik.db.app.ooObj") : newSuperclass.getSuperclass();
		} catch (ClassNotFoundException e) {
			throw new ObjySchemaException("Fatal Schema Error - should never happen");
		}
		// Example: if the old base is B and the new base C extends B, newSupersSuper is B and the
		// class is marked derived. If the old base B extends A and the new base is A, this test
		// fails but the next one matches, which is the move up one level. Any other pair throws.
		if (newSupersSuper == oldSuperclass) {
			// the new base class is derived from the old base class
			classHolder.setToDerived();
			inform("SM: CHANGING BASE CLASS for \"" + classHolder.getJavaClass().getName() + "\" - please convert affected objects by running Transaction.upgrade() and ooFDObj.upgradeObjects() before attempting further evolution of this class");
			out(" -> setChangeBase() toDerived: TRUE");
		} else if (oldSupersSuper != newSuperclass) {
			// this is an error condition - throw user error exception
			throw new ObjySchemaException("ILLEGAL BASE CLASS CHANGE for \"" + classHolder.getJavaClass().getName() + "\" - new base class MUST be a direct sub- or super- class of previous base class");
		} else {
			// the new base class is the superclass of the old base class
			inform("SM: CHANGING BASE CLASS for \"" + classHolder.getJavaClass().getName() + "\" - please convert affected objects by running Transaction.upgrade() and ooFDObj.upgradeObjects() before attempting further evolution of this class");
			out(" -> setChangeBase() toDerived: FALSE");
		}
	}

	/**
	 * The old class reference is stored in the holder so that assertLegalBaseChange can read the
	 * previous layout after the new reference is set.
	 */
	private void createClassRefForEvolvingClass(SMClassHolder classHolder) {
		OtiClassRef classRef = null;
		String schemaClassName = null;
		String packageQualifiedClassName = classHolder.getJavaClass().getName();
		schemaClassName = SMBasic.schemaNameFor(packageQualifiedClassName);
		inform("SM: changing schema class definition of " + packageQualifiedClassName);
		classRef = getTrackedClassRef(schemaClassName, TMIConstants.otiClassRead);
		// get the old classNumber so we get the newly changed objects after upgrade()
		long classNumber = classRef.classNumber();
		// get the old shapeNumber before upgrade() to track schema change
		long oldShapeNumber = classRef.shapeNumber();
		// The class number is captured before the upgrade because the changed reference is looked
		// up by that same number afterwards.
		upgradeSchema();
		OtiClassRef newClassRef = getTrackedChangeClassRef(classNumber);
		// get the new shapeNumber after upgrade() to track schema change
		long newShapeNumber = newClassRef.shapeNumber();
		out("SM: changing shapeNumber from " + oldShapeNumber + " to " + newShapeNumber);
		classHolder.setOldClassRef(classRef);
		classHolder.setClassRef(newClassRef);
	}

	private void createClassRefForExistingClass(SMClassHolder classHolder) {
		OtiClassRef classRef = null;
		String packageQualifiedClassName = classHolder.getJavaClass().getName();
		String schemaClassName = SMBasic.schemaNameFor(packageQualifiedClassName);
		classRef = getTrackedClassRef(schemaClassName, TMIConstants.otiClassRead);
		classHolder.setClassRef(classRef);
	}

	/**
	 * Deployment mode and a schema policy without createClassAllowed both refuse the class before
	 * any schema upgrade happens.
	 */
	private void createClassRefForNewClass(SMClassHolder classHolder) {
		String packageQualifiedClassName = classHolder.getJavaClass().getName();
		if (getSchemaManager().isDeploymentMode()) {
			// error condition - throw user error exception
			throw new ObjySchemaException("Deployment Mode setting disallows classes to be added.  Could not add class " + packageQualifiedClassName);
		}
		if (!getSchemaPolicy().createClassAllowed) {
			// error condition - throw user error exception
			throw new ObjySchemaException("Schema policy setting disallows classes to be added.  Could not add class " + packageQualifiedClassName);
		}
		String schemaClassName = SMBasic.schemaNameFor(packageQualifiedClassName);
		upgradeSchema();
		OtiClassRef classRef = getTrackedCreatedClassRef(schemaClassName);
		inform("SM: adding new class to schema named " + packageQualifiedClassName + " as " + schemaClassName);
		out("SM: " + packageQualifiedClassName + " new classNumber: " + classRef.classNumber());
		classHolder.setClassRef(classRef);
	}

	/**
	 * Processes holders in enumeration order and stops at the first exception. Holders handled
	 * before the failure may already have infos added and tracked references created or deleted.
	 */
	void provideClassRefsAndInfosForClassList(SMClasses classes) {
		Enumeration classesToProcess = classes.elements();
		while (classesToProcess.hasMoreElements()) {
			SMClassHolder classHolder = (SMClassHolder) classesToProcess.nextElement();
			if (!classHolder.isAlreadyInSchema()) {
				out("Pass III: NEW class " + classHolder.getJavaClassName());
				createClassRefForNewClass(classHolder);
			} else {
				if (classHolder.isEvolutionNeeded()) {
					try {
						// An ObjyError from assertUserClass is rethrown as a system error that
						// names the schema class, so a built-in type never reaches the evolution
						// steps.
						getSchemaManager().assertUserClass(classHolder.getJavaClass());
					} catch (ObjyError e) {
						// error condition - throw user system error exception
						throw new ObjyError("System error: Attempting to evolve system built-in type " + classHolder.getSchemaClassName());
					}
					if (classHolder.isConversionEvolutionNeeded()) {
						out("Pass III: CONVERSION EVOLUTION of class " + classHolder.getSchemaClassName());
						createClassRefForEvolvingClass(classHolder);
						// The base-change check depends on the old reference that
						// createClassRefForEvolvingClass has just stored, so it must follow that
						// call.
						if (classHolder.isChangeBaseNeeded()) {
							assertLegalBaseChange(classHolder);
						}
					} else {
						if (classHolder.isNonConversionAccessChange()) {
							out("Pass III: NONCONVERSION EVOLUTION - member access change in class " + classHolder.getJavaClassName());
						}
						if (classHolder.isNonConversionAssocChange()) {
							out("Pass III: NONCONVERSION EVOLUTION - adding non-inline association(s) to class " + classHolder.getJavaClassName());
						}
						createClassRefForExistingClass(classHolder);
					}
				} else {
					out("Pass III: NO CHANGE for class " + classHolder.getJavaClassName());
					createClassRefForExistingClass(classHolder);
				}
			}
			OtiClassRef classRef = classHolder.getClassRef();
			// An info already in the table is reused. Otherwise one is built from the class
			// reference, the schema name and the Java name, and then added to the table.
			PersistentClassInfo info = getSchemaManager().getInfoFromTableOrNull(classHolder.getJavaClass());
			if (info == null) {
				info = createPersistentClassInfo(classRef, SMBasic.schemaNameFor(classHolder.getJavaClassName()), classHolder.getJavaClassName());
				addPersistentInfo(info);
			}
			if (!classHolder.isAlreadyInSchema()) {
				addToNewClasses(info.getClassNumber(), info);
			} else if (classHolder.isEvolutionNeeded()) {
				addToChangedClasses(info.getClassNumber(), info);
			} else {
				// unchanged class: finish its setup now and release the tracked classRef
				setClassMap(info);
				setRelationshipInfoMemberAndAssocIds(classHolder, classRef);
				deleteTrackedClassRef(classRef);
				// After the delete, the holder's reference is cleared so that it no longer points
				// at a released reference.
				classHolder.setClassRef(null);
			}
		}
	}

	private void setClassMap(PersistentClassInfo info) {
		info.createClassMap();
	}

	/**
	 * Each relationship must get a nonzero result when matched against the class reference; zero
	 * means the association is missing from the schema class and throws. Relationships checked
	 * before a failure stay marked as defined.
	 */
	private void setRelationshipInfoMemberAndAssocIds(SMClassHolder classHolder, OtiClassRef classRef) {
		Enumeration relInfos = classHolder.getRelationshipInfos();
		while (relInfos.hasMoreElements()) {
			Relationship relInfo = (Relationship) relInfos.nextElement();
			if (setRelationshipMemberAndAssocId(classRef, relInfo) == 0) {
				throw new ObjySchemaException("Association \"" + relInfo.getMemberName() + "\" should exist in class \"" + classHolder.getJavaClassName() + "\"");
			}
			relInfo.setDefined(true);
		}
	}
}
