package com.dorvevik.pm.sm;

import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.ObjySchemaException;
import com.dorvevik.db.app.Relationship;
import com.dorvevik.pm.NonSessionConnection;
import com.dorvevik.pm.ooPM;
import com.dorvevik.pm.tmi.OtiBasicDesc;
import com.dorvevik.pm.tmi.OtiBiAssocDesc;
import com.dorvevik.pm.tmi.OtiClassRef;
import com.dorvevik.pm.tmi.OtiEmbeddedDesc;
import com.dorvevik.pm.tmi.OtiMemberDesc;
import com.dorvevik.pm.tmi.OtiOidDesc;
import com.dorvevik.pm.tmi.OtiUniAssocDesc;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayOidDesc;
import com.dorvevik.pm.tmi.OtiVArrayStructDesc;
import com.dorvevik.pm.tmi.TMIConstants;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Second phase of schema matching: decides, class by class, whether a persistent Java class still
 * matches its schema class. A mismatch needs a conversion, a non-conversion access change or a
 * non-conversion association change.
 */
class PhaseII extends SMPhases{

    PhaseII(SchemaManager schemaManager) {
        super(schemaManager);
    }
    
    /**
     * Throws ObjySchemaException when a schema change is not permitted. Deployment mode is checked
     * before the schema policy, so in deployment mode the policy is never consulted.
     */
    private void assertChangeClassAllowed(){
        if(getSchemaManager().isDeploymentMode()){         
           throw new ObjySchemaException("Deployment Mode setting disallows schema to be changed.  ");
        }
        if(!getSchemaPolicy().changeClassAllowed){
           throw new ObjySchemaException("Schema policy setting disallows classes to be changed.  "+
                                          schemaClassMismatchDescription());
        }
    }
    
    // Assert that the two classes match.
    private ClassMatchInfo assertSchemaClassMatches
       (SMClassHolder  classHolder){
      
      // Every return after the schema class is looked up releases classRef through
      // deleteTrackedClassRef. Any new exit path must do the same. The checks run from cheapest to
      // most detailed, and the first one that flags a conversion ends the comparison.
      ClassMatchInfo classCompareValue = new ClassMatchInfo();

      // Get the class name from the Java class holder.
      String PQClassName = classHolder.getJavaClassName();

      // In deployment mode nothing is compared and the ClassMatchInfo comes back untouched. A
      // conversion can then only come from a flag already set on the holder.
      if(getSchemaManager().isDeploymentMode()){
        warn("SM: DEPLOYMENT MODE - no schema comparison for CLASS " + PQClassName);
        return classCompareValue;
      }

      // Get the OtiClassRef of the class from the schema.
      OtiClassRef classRef = null;
      String schemaClassName = null;

      // Get the name of the schema class.
      schemaClassName = SMBasic.schemaNameFor(PQClassName);
      // The reference is tracked and must be released on every path below.
      classRef = getTrackedClassRef(schemaClassName,TMIConstants.otiClassRead);

      // Throws for schema classes this binding cannot map, before any comparison is made.
      try {
        assertSupportedSchemaClass(classRef);
      } catch(ObjySchemaException e) {
        deleteTrackedClassRef(classRef);
        throw e;
      }

      Class superclass = null;      

      superclass = NonSessionConnection.findClass(PQClassName).getSuperclass();

      // This should not happen.
      if(superclass == null) {
        deleteTrackedClassRef(classRef);
        throw new ObjySchemaException("System error - Superclass of " + PQClassName + " is null");
      }

      // Verify that the schema's inheritance is the same as the class's.
      try {
         // Every mismatch in that method is reported by throwing ObjySchemaException. Here it is
         // turned into a conversion result rather than passed up to the caller.
         assertSuperclassTypeNAndNameMatches(classHolder, classRef, PQClassName, superclass.getName());
      } catch(ObjySchemaException e ) {
         // A schema/class mismatch requires a conversion.
         warn("SM: schema class change detected for " + PQClassName + " - " +
              schemaClassMismatchDescription());
         deleteTrackedClassRef(classRef);
         return (classCompareValue.setOtiConversion());
      }

      // Verify that the two classes have the same number of fields.
      // The superclass entry (field 0) has already been verified and is skipped.
      if(compareNumberOfFields(classRef, classHolder, classCompareValue).isOtiConversion()) {
          warn("SM: schema class change detected for " + PQClassName);
          deleteTrackedClassRef(classRef);
          return (classCompareValue);
      }

      // Verify that the class has the same member order by comparing the
      // the physical positions.
      if (checkMemberOrder(classRef, classHolder, classCompareValue).isOtiConversion()) {
         deleteTrackedClassRef(classRef);
         return (classCompareValue);
      }

      // Compare each member of the schema class with the matching Java field.
      if(compareMembers(classRef, classHolder, classCompareValue).isOtiConversion()) {
          deleteTrackedClassRef(classRef);
          return classCompareValue;
      }
      
      if (classCompareValue.isOtiNoChange()){
        out("SM: No schema class differences detected for " + PQClassName);
      }

      deleteTrackedClassRef(classRef);        
      return classCompareValue;
        
   }
    
	 // Determine if the superclass names match
   private void assertSuperclassTypeNAndNameMatches(SMClassHolder  classHolder,
                                                     OtiClassRef     classRef,
                                                     String          PQClassName,
                                                     String           superclassName)  {
       // Returns normally only when member 0 of the schema class is an embedded superclass whose
       // name and shape number both match the Java superclass. Every other outcome sets the
       // mismatch description and throws. Each tracked reference obtained here is released before
       // leaving.
       int memberType = 0;
       OtiEmbeddedDesc embeddedMem = null;
       long shapeN = 0;
       OtiClassRef embeddedRef = null;
       String  schemaSuperclassName = null;
       String superclassSchemaName = SMBasic.schemaNameFor(superclassName);
       long superShapeN = 0;
        OtiClassRef superclassRefOfJavaClass = null;

       // An ObjyRuntimeException from the lookup means the Java superclass has no schema class. No
       // reference was obtained, so there is nothing to release on this path.
       try {
               superclassRefOfJavaClass = getTrackedClassRef(superclassSchemaName, TMIConstants.otiClassRead);
       } catch (ObjyRuntimeException x) {
           setSchemaClassMismatchDescription(       "superclass " + superclassSchemaName + " of " +
                                            PQClassName + " not found in schema" );
			     // A missing superclass and a differing superclass name both mark the holder as
			     // needing a base change. A differing shape number does not.
			     classHolder.setChangeBaseNeeded();
           throw new ObjySchemaException(schemaClassMismatchDescription());
       }

       superShapeN = superclassRefOfJavaClass.shapeNumber();

       // Initialize the schema superclass name.
       schemaSuperclassName = null;

       // Member 0 is checked for being the superclass.
       memberType = classRef.memberType(0);
       // Only member 0 is checked, and it must be an embedded member flagged as a superclass. Any
       // other kind of member falls through to the "has no superclass" error.
       if(memberType == TMIConstants.otiMemberEmbedded){
         // Get the embedded and check if isSuper.
         embeddedMem = classRef.embedded(0);
         if(embeddedMem.isSuperClass()){
           shapeN = embeddedMem.embeddedShape();
           embeddedRef = getTrackedClassRefFromShape(shapeN);
           // A Java superclass of java.lang.Object matches only the schema superclass "ooObj". Any
           // other superclass must match the qualified form of the schema name.
           schemaSuperclassName = embeddedRef.className();            

           // If the schema superclass name matches
           // that of the Java superclass name
           if((superclassName.equals("java.lang.Object") &&
                schemaSuperclassName.equals("ooObj"))
                ||
               superclassName.equals(SMBasic.qualifiedNameFor(schemaSuperclassName))){                
               // Ensure that the typeNs match or throw an exception..
               if(superShapeN != shapeN){
                 // Same name but a different shape number still counts as a mismatch, because the
                 // schema superclass is not the one the Java class currently extends.
                 setSchemaClassMismatchDescription(PQClassName + ": " +
                             "TypeN of Java superclass \"" + 
                             superclassName + "\"(" + superShapeN + ") " +    
                             "differs from that of Schema superclass \"" +  
                             (SMBasic.qualifiedNameFor(schemaSuperclassName) + "\"(" + 
                             shapeN + ")" + "."));
                 
                 deleteTrackedClassRef(embeddedRef);
                 deleteTrackedClassRef(superclassRefOfJavaClass);
                 throw new ObjySchemaException(schemaClassMismatchDescription());
               }else{ // Superclass match, so return.
                 deleteTrackedClassRef(superclassRefOfJavaClass);
                 deleteTrackedClassRef(embeddedRef);
                 return;
               }
           }else{
             // Names do not match.
             // Output Java class and Superclass name, also schema and superclass name.
             setSchemaClassMismatchDescription( PQClassName + ": " +
                                        "Java superclass \"" + 
                                        superclassName + "\" " +    
                                        "differs from Schema superclass \"" +  
                                        SMBasic.qualifiedNameFor(schemaSuperclassName) + 
                                        "\".");
             // The schema superclass name differs from the Java one, so the class hierarchy itself
             // has changed.
             classHolder.setChangeBaseNeeded();
             deleteTrackedClassRef(embeddedRef);
             deleteTrackedClassRef(superclassRefOfJavaClass);
             throw new ObjySchemaException(schemaClassMismatchDescription());
           }
         }
       }
       // Reached when member 0 is not an embedded superclass. Only the Java superclass reference
       // was obtained, so only that one is released.
       setSchemaClassMismatchDescription( PQClassName + ": " +
                           "Schema class \"" + 
                           SMBasic.schemaNameFor(PQClassName) + "\"" +
                           " has no superclass.");
                                       
       deleteTrackedClassRef(superclassRefOfJavaClass);
       throw new ObjySchemaException(schemaClassMismatchDescription());
   }

   /**
    * Throws ObjySchemaException with a message headed by the schema class name for any class this
    * binding cannot handle. Returns normally otherwise.
    */
   private void assertSupportedSchemaClass(OtiClassRef classRef) throws ObjySchemaException {

       // Class numbers 1001 and 1002 are accepted without the persistence, superclass and member
       // checks below.
       long classNumber = classRef.classNumber();
       if (classNumber == ooPM.oocObjTypeN)
           return;
       if (classNumber == ooPM.oocContObjTypeN)
           return;

       OtiEmbeddedDesc member;
       long memberCount;
       String schemaClassName = classRef.className();
       String errHeader = schemaClassName + ": " + "Tried to access unsupported class - ";

       if(classRef.isPersistent() != true) {
           throw new ObjySchemaException(errHeader + "class is NOT persistent.");
       }

       // Member 0 is the superclass. A second embedded superclass at member 1 means multiple
       // inheritance, which is rejected.
       classRef.memberType(1);
       // Member 1 being a superclass embedded means more than one superclass.
       if(classRef.memberType(1) == TMIConstants.otiMemberEmbedded
           && classRef.embedded(1).isSuperClass()) {

           throw new ObjySchemaException(errHeader + "class has more than one superclasses.");
       }

       OtiUniAssocDesc uniassoc;
       OtiBiAssocDesc biassoc;

       memberCount = classRef.memberCount();
       // Member 0 is the superclass and is skipped. Member types not listed in the switch are
       // accepted here.
       for (int mem = 1; mem < memberCount; mem++) {
          switch (classRef.memberType(mem)) {

             case TMIConstants.otiMemberEmbedded :
                 member = classRef.embedded(mem);
                 // Embedded members are accepted only for the embedded class numbers listed. Any
                 // other embedded class is rejected with the member's name.
                 switch ((int)member.embeddedClass()) {
                    case 5005 :
                    case 5013 :
                    case 9070 :
                    case 9071 :
                    case 9072 :
                    case 9085 :
                    case 9086 :
                    case 9087 :
                        break;
                    default :
                        throw new ObjySchemaException(errHeader + "class is not a valid embedded member: " + member.memberName());
                }
                break;

             case TMIConstants.otiMemberVArrayStruct :
                 OtiVArrayStructDesc varrayStruct = classRef.varrayStruct(mem);
                 // A VArrayStruct member is accepted only with element class 2071 or 2072.
                 if(varrayStruct.elementClass() != 2071L && 
                    varrayStruct.elementClass() != 2072L )
                 throw new ObjySchemaException(errHeader + "class has VArrayStruct member of non-ooId elements: " + varrayStruct.memberName());
                 break;
                 
             case TMIConstants.otiMemberVArrayOid :
                 classRef.varrayOid(mem);
                 break;
                 
             case TMIConstants.otiMemberUniAssoc :
                 uniassoc = classRef.uniAssoc(mem);
                 // An association whose inline mode is 1 is rejected as an undefined relationship.
                 // Both unidirectional and bidirectional associations follow this rule.
                 if (uniassoc.inlineMode() == 1)
                     throw new ObjySchemaException(errHeader + "class has undefined relationship: " + uniassoc.memberName());
                 break;

             case TMIConstants.otiMemberBiAssoc :
                 biassoc = classRef.biAssoc(mem);
                 if (biassoc.inlineMode() == 1)
                     throw new ObjySchemaException(errHeader + "class has undefined relationship: " + biassoc.memberName());
                 break;

             default:
                 break;
          }
       }

   }
   
   
  //   This method checks for reordering of all physical (i.e. non association)
  //   members.  Skipping over any non-physical members.
  //
  private ClassMatchInfo checkMemberOrder(
                               OtiClassRef    classRef,
                               SMClassHolder  classHolder,
                               ClassMatchInfo classCompareValue
                               ){

    // Compares the position of each physical schema member with the 1-based position of the
    // same-named Java field. Non-inline associations are left out of both counts. Example: schema
    // members (super, a, r non-inline, b) and Java fields (a, r, b) with r non-inline give a=1 and
    // b=2 on both sides, so no reordering is reported.
    String PQClassName = classHolder.getJavaClassName();

    int    javaClassMemberPhysicalPosition = 0;
    // Starts at 1 because member 0 is the superclass and the Java positions are 1-based.
    int    schemaClassMemberPhysicalPosition = 1;
    
    
    // Get the persistent fields of the Java class.
    Field fld = null;
    Vector flds = classHolder.getPersistentFields();
    
    // Get the member count of the Objectivity persistent schema userclass object.
    long memberCount = classRef.memberCount();

    // For every member make sure the physical order follows the class 
    // and that we skip over the non-physical members.
    // start at position "1" and skip superType in 0.
    for(int mem = 1; mem < memberCount; mem++){
        int memberType = classRef.memberType(mem);
        switch(memberType){
            case  TMIConstants.otiMemberBasic:
            case  TMIConstants.otiMemberEmbedded:
            case  TMIConstants.otiMemberVArrayBasic:
            case  TMIConstants.otiMemberVArrayStruct:
            case  TMIConstants.otiMemberVArrayOid:
            case  TMIConstants.otiMemberOid:
               OtiMemberDesc member = classRef.memberPos(mem);
               String memberName = member.memberName();
               
               // Get the physical position in Java field order.
               javaClassMemberPhysicalPosition = 
                           findMemberPhysicalPositionInJavaClass(classHolder, flds, memberName);
               // A member with no Java field gives -1, which never equals a position of 1 or more,
               // so a removed field is also reported as a conversion here.
               if(javaClassMemberPhysicalPosition != schemaClassMemberPhysicalPosition){
                   warn("SM: class member reordering detected for " + PQClassName);
                   return  classCompareValue.setOtiConversion();
               }
        	   schemaClassMemberPhysicalPosition++;
               break;
            // If it is an inline association.        
            case  TMIConstants.otiMemberUniAssoc:
               OtiUniAssocDesc uniAssoc  = classRef.uniAssoc(mem);
               memberName = uniAssoc.memberName();
               // 0 means non-inline.
               int inline = uniAssoc.inlineMode();
               // Non-inline associations take no physical slot. They neither advance the schema
               // position nor get checked.
               if (inline != 0) {
                   javaClassMemberPhysicalPosition = 
                           findMemberPhysicalPositionInJavaClass(classHolder, flds, memberName);
                   if(javaClassMemberPhysicalPosition != schemaClassMemberPhysicalPosition){
                       warn("SM: class member reordering detected for " + PQClassName);
                       return  classCompareValue.setOtiConversion();
                   }
                   schemaClassMemberPhysicalPosition++;
               }
               break;
            // If it is an inline association.        
            case  TMIConstants.otiMemberBiAssoc:
               OtiBiAssocDesc biAssoc  = classRef.biAssoc(mem);
               memberName = biAssoc.memberName();
               // 0 means non-inline.
               inline = biAssoc.inlineMode();
               if (inline != 0) {
                   javaClassMemberPhysicalPosition = 
                           findMemberPhysicalPositionInJavaClass(classHolder, flds, memberName);
                   if(javaClassMemberPhysicalPosition != schemaClassMemberPhysicalPosition){
                       warn("SM: class member reordering detected for " + PQClassName);
                       return  classCompareValue.setOtiConversion();
                   }
                   schemaClassMemberPhysicalPosition++;
               }
               break;
            default:
               // Unrecognised member types advance the schema position without a check, so the
               // members after them are expected one slot further on.
               schemaClassMemberPhysicalPosition++;
               break;
            }
        }
        return classCompareValue;
   }
   
   // Verify that all of the entries for the new Java field are valid
   // with the exception that new non-inline associations are acceptable.
   // Keep a list of the new non-inline associations newly added.
    private int checkNewJavaFields(OtiClassRef classRef,
                                   SMClassHolder classHolder,
                                   Vector         flds,
                                   ClassMatchInfo classCompareValue
                                   ){
        // For each Java field, scans the schema members for one with the same name. A new field
        // that is a dynamic relationship is recorded and counted. Any other new field marks a
        // conversion, but the scan continues, so every new field gets its own warning. Returns the
        // count of new dynamic relationship fields found so far.
        String PQClassName = classHolder.getJavaClassName();
        boolean newFieldRequiresConversion = false;
        
        // Count of the number of added associations.
        int count = 0;
        
        Field fld = null;
        boolean fieldAlreadyExists = false;        
        Enumeration e = flds.elements();

        // For each field
        while(e.hasMoreElements()){
          fld = (Field)e.nextElement();
          // Check that the Java class entry exists in the Schema.
          // Only new non-inline associations are permitted.
          long memberCount = classRef.memberCount();
          // The loop stops at the first name match. The flag is reset after each field, so it must
          // start false for the next field.
          for(int mem = 1; mem < memberCount && !fieldAlreadyExists; mem++){
            int memberType = classRef.memberType(mem);
            // See if field exists.            
            switch(memberType){
                case TMIConstants.otiMemberBasic :
                  OtiBasicDesc member = classRef.basic(mem);
                  if(fld.getName().equals(member.memberName())){
                    fieldAlreadyExists = true;
                  }
                  break;
                case TMIConstants.otiMemberEmbedded : 
                  OtiEmbeddedDesc member1 = classRef.embedded(mem);
                  if(fld.getName().equals(member1.memberName())){
                       fieldAlreadyExists = true;
                  }
                  break;                        
                case TMIConstants.otiMemberVArrayBasic : 
                  OtiVArrayBasicDesc member2 = classRef.varrayBasic(mem);
                  if(fld.getName().equals(member2.memberName())){
                       fieldAlreadyExists = true;
                  }
                  break;                        
                case TMIConstants.otiMemberVArrayStruct : 
                  OtiVArrayStructDesc member3 = classRef.varrayStruct(mem);
                  if(fld.getName().equals(member3.memberName())){
                       fieldAlreadyExists = true;
                  }
                  break;                        
                case TMIConstants.otiMemberVArrayOid : 
                  OtiVArrayOidDesc member4 = classRef.varrayOid(mem);
                  if(fld.getName().equals(member4.memberName())){
                       fieldAlreadyExists = true;
                  }
                  break;                        
                case TMIConstants.otiMemberUniAssoc : 
                  OtiUniAssocDesc member5 = classRef.uniAssoc(mem);
                  if(fld.getName().equals(member5.memberName())){
                       fieldAlreadyExists = true;
                  }
                  break;                        
                case TMIConstants.otiMemberBiAssoc : 
                  OtiBiAssocDesc member6 = classRef.biAssoc(mem);
                  if(fld.getName().equals(member6.memberName())){
                       fieldAlreadyExists = true;
                  }
                  break;
                case TMIConstants.otiMemberOid: 
                  OtiOidDesc member7 = classRef.oid(mem);
                  if(fld.getName().equals(member7.memberName())){
                       fieldAlreadyExists = true;
                  }
                  break;
                  
                // Any other member type requires a conversion.
                default : 
                  // An unrecognised member type marks a conversion and returns at once. The count
                  // returned then covers only the fields seen so far, and the caller checks the
                  // conversion flag before using it.
                  classCompareValue.setOtiConversion();
                  return count;
             } // end switch
            } // end for each member
            if(fieldAlreadyExists){
              fieldAlreadyExists = false;
            // Otherwise, new field has been found.
            }else{
                // A new non-inline association field is permitted.
                // Any other new field signals that a conversion is necessary.
                if(SMBasic.isDynamicRelationship(classHolder, fld)){
                   // A new dynamic relationship needs no conversion. It is recorded on the match
                   // info so the association can be added later.
                   classCompareValue.setOtiNonConversionAssocChange();                
                   setSchemaClassMismatchDescription("SM: " + PQClassName +  " - new non-inline " +
                                           "assoc field \"" + fld.getName() + 
                                           "\" detected. ");
                   warn(schemaClassMismatchDescription());
                   // Keep a list of the new associations.
                   classCompareValue.addDyAssoc(fld);
                   // Keep track of the number of non-inline association
                   // fields added.
                   count++;
                }else{                
                   // The description is overwritten for each new field, so only the last one
                   // survives after the loop.
                   classCompareValue.setOtiConversion();
                   setSchemaClassMismatchDescription("SM: " + PQClassName +  " - new member " +
                                           "field \"" + fld.getName() + "\" " +                                            
                                           "detected. ");
                   warn(schemaClassMismatchDescription());
                   newFieldRequiresConversion = true;
                   
                }// endif
            }// endif
     
           }// for each field
        // Return the number of new non-inline association fields.
        return count;
       }        

   // This method compares all members between Java and Schema.
   // This method does not check member order.
   private ClassMatchInfo compareMembers(  OtiClassRef    classRef, 
                                           SMClassHolder  classHolder,
                                           ClassMatchInfo classCompareValue)
   {
       // Looks up each schema member's Java field by name and lets the member descriptor compare
       // types. A missing field returns a conversion without setting a description. The order of
       // members is left to checkMemberOrder.
       String PQClassName = classHolder.getJavaClassName();

       // Get the Java class
       Class javaClass = classHolder.getJavaClass();

       Field fld = null;

       String  memberName = null;
       MemberComparison result;

       // Get the member count of the Objectivity persistent schema userclass object.
       long memberCount = classRef.memberCount();

       for(int mem = 1; mem < memberCount; mem++){
           fld = null;
           memberName = null;

           int memberType = classRef.memberType(mem);
           // See if each member type aligns with the Java type.
           switch(memberType){
               case  TMIConstants.otiMemberBasic:
                   OtiBasicDesc basic = classRef.basic(mem);
                   memberName = basic.memberName();
                   // Get the Java field data.
                   try{
                       // getDeclaredField only sees fields declared on this class, so a member
                       // that moved to a superclass counts as missing.
                       fld = javaClass.getDeclaredField(memberName);
                   }catch(NoSuchFieldException x){
                       return classCompareValue.setOtiConversion();
                   }
                   // Compare basic fields.
                   result = basic.compare(fld);
                   break;
               case  TMIConstants.otiMemberEmbedded:
                   // Get the member's data.
                   OtiEmbeddedDesc embedded = classRef.embedded(mem);
                   memberName = embedded.memberName();

                   // Get the Java field data.
                   try{
                       fld = javaClass.getDeclaredField(memberName);
                   }catch(NoSuchFieldException x){
                   return classCompareValue.setOtiConversion();
                   }
                   // Compare embedded fields.
                   result = embedded.compare(fld);
                   break;
               case  TMIConstants.otiMemberVArrayBasic:
                   OtiVArrayBasicDesc varrayBasic = classRef.varrayBasic(mem);
                   // Get the member's data.
                   memberName = varrayBasic.memberName();

                   // Get the Java field data.
                   try{
                       fld = javaClass.getDeclaredField(memberName);
                   }catch(NoSuchFieldException x){
                   return classCompareValue.setOtiConversion();
                   }
                   // Compare varrayBasic fields.
                   result = varrayBasic.compare(fld);
                   break;                        
               case  TMIConstants.otiMemberVArrayStruct:
                   OtiVArrayStructDesc varrayStruct = classRef.varrayStruct(mem);
                   // Get the member's data.
                   memberName = varrayStruct.memberName();

                   // Get the Java field data.
                   try{
                       fld = javaClass.getDeclaredField(memberName);
                   }catch(NoSuchFieldException x){
                   return classCompareValue.setOtiConversion();
                   }
                   result = varrayStruct.compare(fld);
                   break; 
               case  TMIConstants.otiMemberVArrayOid:
                   OtiVArrayOidDesc varrayOid = classRef.varrayOid(mem);

                   // Get the member's data.
                   memberName = varrayOid.memberName();

                   // Get the Java field data.
                   try{
                       fld = javaClass.getDeclaredField(memberName);
                   }catch(NoSuchFieldException x){
                   return classCompareValue.setOtiConversion();
                   }
                   // Compare varrayOid fields.
                   result = varrayOid.compare(fld);
                   break;                        
               case  TMIConstants.otiMemberUniAssoc:
                   OtiUniAssocDesc uniAssoc = classRef.uniAssoc(mem);

                   // Get the member's data.
                   memberName = uniAssoc.memberName();

                   // Get the Java field data.
                   try{
                       fld = javaClass.getDeclaredField(memberName);
                   }catch(NoSuchFieldException x){
                   return classCompareValue.setOtiConversion();
                   }
                   // Compare uniAssoc fields.
                   result = uniAssoc.compare(fld, classHolder);
                   // Unless a conversion is required, the schema's member ID and association
                   // number are copied into the holder's relationship info, and for bidirectional
                   // associations so is the direction. This also happens when only an access
                   // change was found.
                   if (result.changeRequired() != 1) {
                       Relationship relInfo = classHolder.getRelationshipInfo(fld.getName());
                       relInfo.setMemberIDAndAssocNum(uniAssoc.memberID(),uniAssoc.assocNum());
                   }
                   break; 
               case  TMIConstants.otiMemberBiAssoc:
                   OtiBiAssocDesc biAssoc = classRef.biAssoc(mem);

                   // Get the member's data.
                   memberName = biAssoc.memberName();

                   // Get the Java field data.
                   try {
                       fld = javaClass.getDeclaredField(memberName);
                   }catch(NoSuchFieldException x) {
                       return classCompareValue.setOtiConversion();
                   }
                   // Compare biAssoc fields.
                   result = biAssoc.compare(fld, classHolder);
                   if (result.changeRequired() != 1) {                   
                       Relationship relInfo = classHolder.getRelationshipInfo(fld.getName());
                       relInfo.setMemberIDAndAssocNum(biAssoc.memberID(),biAssoc.assocNum());
                       relInfo.setDirection(biAssoc.direction());
                   }
                   break;
               case  TMIConstants.otiMemberOid:
                   OtiOidDesc oid = classRef.oid(mem);

                   // Get the member's data.
                   memberName = oid.memberName();

                   // Get the Java field data.
                   try {
                       fld = javaClass.getDeclaredField(memberName);
                   }catch(NoSuchFieldException e) {
                       return classCompareValue.setOtiConversion();
                   }
                   result = oid.compare(fld);
                   break;
               default:
                   // An unrecognised member type cannot be compared, so the description records
                   // its position and type before the conversion is returned.
                   setSchemaClassMismatchDescription(PQClassName + ": " +
                                 "Not directly supported Objy type " +
                                 "in Java Binding ==> position: " + mem + " type : " +
                                 classRef.memberType(mem));
                    warn(schemaClassMismatchDescription());
                    return  classCompareValue.setOtiConversion();
               }// end switch
 
               // Code 0 means no change. Code 1 needs a conversion and ends the comparison. Code 2
               // is an access change that needs no conversion, so the loop continues and later
               // members may still require a conversion.
               if(result.changeRequired() != 0) {                   
                   setSchemaClassMismatchDescription("class : " + PQClassName + " pos: " + 
                        mem + " name: " + memberName); 
                   warn(schemaClassMismatchDescription());
                   result.warn(getSchemaManager());
                   if(result.changeRequired() == 1) {
                       return classCompareValue.setOtiConversion();
                   } else if (result.changeRequired() == 2){
                       classCompareValue.setOtiNonConversionAccessChange();
                   }
               }

       } // end for each member

       return classCompareValue;
   } // end method compareMembers

   // This method compares the number of members of the Java class and the
   // schema class and marks a conversion if they mismatch.
   private ClassMatchInfo compareNumberOfFields(OtiClassRef    classRef, 
                                                SMClassHolder  classHolder,
                                                ClassMatchInfo classCompareValue)
   {
       // Member 0 of the schema class is the superclass, so one is subtracted before comparing
       // counts. With equal counts nothing is flagged here, and renamed fields are caught later by
       // compareMembers.
       String PQClassName = classHolder.getJavaClassName();

       // Get the PersistentFields from the class.
       // These fields will be the ones that are analyzed for evolution.
       Vector flds = classHolder.getPersistentFields();

       // Get the Java class member count.
       int numberOfJavaFields = flds.size();

       // Get the member count of the Objectivity persistent schema userclass object.
       // Remove superClass field.
       long numberOfSchemaFields = (classRef.memberCount()) - 1;

       // Fewer Java fields means at least one schema member was removed, which always needs a
       // conversion.
       if(numberOfJavaFields < numberOfSchemaFields){
           setSchemaClassMismatchDescription("SM: " + PQClassName + 
                                   " - number of fields differs between Java " + 
                                   "class and Schema Class. [" + numberOfJavaFields + 
                                   "/" + numberOfSchemaFields + "]");
           warn(schemaClassMismatchDescription());

           return classCompareValue.setOtiConversion();
       }
       else if(numberOfJavaFields > numberOfSchemaFields){
           setSchemaClassMismatchDescription("SM: " + PQClassName + 
                                   " - number of fields differs between Java " + 
                                   "class and Schema Class. [" + numberOfJavaFields + 
                                   "/" + numberOfSchemaFields + "]");
           warn(schemaClassMismatchDescription());

           // Check the new Java fields; only new non-inline associations
           // are accepted without a conversion.
           int newDyAssocFields = checkNewJavaFields(classRef, classHolder, flds, classCompareValue);

           // If member field differences have been detected.           
           if(classCompareValue.isOtiConversion()){
               return classCompareValue;
           } 
           
           // Each extra Java field must be a new dynamic relationship. Example: Java fields (a,
           // r1, r2) against schema members (a, c) give a difference of 1 but 2 new relationships,
           // so c must have been deleted and a conversion is needed.
           if(newDyAssocFields != (numberOfJavaFields - numberOfSchemaFields)){
             setSchemaClassMismatchDescription("SM: " + PQClassName + 
                            " - schema field members have been deleted");
             warn(schemaClassMismatchDescription());

             return classCompareValue.setOtiConversion();                
           }// end if
       }
       return classCompareValue;
   } // end method compareNumberOfFields
   
   // Returns the 1-based physical position of the member among the Java fields,
   // skipping non-inline association fields, or -1 if not found.
   private int findMemberPhysicalPositionInJavaClass(SMClassHolder classHolder,
                                              Vector        flds,  
                                              String        memberName
                                              ){
        // Positions count only fields that take physical space. Fields without relationship info
        // always count, while relationship fields count only when inline. Example: fields (x, rel
        // non-inline, y) give x=1 and y=2.
        int physicalPosition = 0;        
        Field fld = null;
        String fldName = null;
        int numberOfFields = flds.size();
        // For each field of the Java class.
        for(int i = 0; i < numberOfFields; i++){
            fld = (Field)flds.elementAt(i);
            fldName = fld.getName();
            // The field's own slot is added here, because the counter only holds the slots taken
            // by the fields before it.
            if(memberName.equals(fldName))
                return physicalPosition + 1;
            // Skip non-inline association members.
            Relationship relInfo = classHolder.getRelationshipInfo(fldName);
            if(relInfo != null){
                if(relInfo.isInline())
                    physicalPosition++;
            }else{
        	  physicalPosition++;
            }
        }
        // The name was not found among the persistent fields.
        return -1;        
    }

    
    private void markClassIfEvolutionRequired(SMClassHolder classHolder)
        throws ObjySchemaException
    {
        // Checks the schema policy before recording any change, so a forbidden change throws
        // ObjySchemaException instead of being marked on the holder.
        String packageQualifiedClassName = classHolder.getJavaClassName();

        // When a conversion is already flagged on the holder, the comparison is skipped, but the
        // policy must still allow it.
        if (classHolder.isConversionEvolutionNeeded()) {
            assertChangeClassAllowed();
            warn("SM: Conversion change (possible superclass or related class change) detected for " + packageQualifiedClassName);
            return;
        }

        // Compare the persistent Java class with the Objectivity Schema class.
        ClassMatchInfo classMatchReturn = assertSchemaClassMatches(classHolder);
        // The conversion and the non-conversion flags are checked independently. All flags present
        // are recorded, each behind its own policy check.
        if (classMatchReturn.isOtiConversion()) {
            assertChangeClassAllowed();
            classHolder.setConversionEvolutionNeeded();              
        }
        // Record non-conversion changes on the class holder.
        if (classMatchReturn.isOtiNonConversionAccessChange()) {                    
            // Access and association changes both store the same match info object on the holder.
            assertChangeClassAllowed();
            classHolder.setClassMatchInfo(classMatchReturn);
        }            
        if (classMatchReturn.isOtiNonConversionAssocChange()) {                    
            assertChangeClassAllowed();
            classHolder.setClassMatchInfo(classMatchReturn);
        }            
    }

    void processClassesForEvolution(SMClasses smClasses)
    {
        // The first pass only logs the classes to be processed.
        Enumeration classesToProcess = smClasses.elements();
        Vector classesToRemove = new Vector();

        while (classesToProcess.hasMoreElements()) {
            SMClassHolder classHolder = (SMClassHolder)classesToProcess.nextElement();
            out("PhaseII: processing " + classHolder.getJavaClassName());
            }

        // The enumeration is recreated because the first pass used the earlier one up.
        classesToProcess = smClasses.elements();

        while (classesToProcess.hasMoreElements()) {
            SMClassHolder classHolder = (SMClassHolder)classesToProcess.nextElement();
            // A holder whose class already has table info is dropped unless it depends on
            // evolution. Only holders whose class already exists in the schema are compared.
            if (((getInfoFromTableOrNull(classHolder.getJavaClassName()) != null) && !classHolder.isEvolutionDependent()))
            {
                out("PhaseII: REMOVING CLASSHOLDER for " + classHolder.getJavaClassName());
                classesToRemove.add(classHolder);
            } else if (classHolder.isAlreadyInSchema()){
                markClassIfEvolutionRequired(classHolder);
            }
        }
        // Removal happens after the loop so the collection is not changed while it is being
        // enumerated.
        smClasses.removeClasses(classesToRemove);
    }
    
}
