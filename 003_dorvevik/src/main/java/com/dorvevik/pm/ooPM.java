package com.dorvevik.pm;

/**
This interface defines, via constants, modes and types used by the
C++ API that is wrapped by the PM.
 */
public interface ooPM {

   /** fdmode /
   Session is not joined to a federated database. */
   final int oocNoOpen = 0;
   
   /** fdmode /
   Session will have Read locks on objects. */
   final int oocRead   = 1;
   
   /** fdmode /
   Session will have Update locks on objects. */
   final int oocUpdate = 2;
   
   /** lockmode /
   Read-lock mode. */
   final int oocLockRead   = 0;
   
   /** lockmode /
   Update-lock mode. */
   final int oocLockUpdate = 1;
   
   /** Successful function return code. */
   final int oocSuccess = 1;
   
   /** Error function return code. */
   final int oocError   = 0;
   
   /** invalid pass by value oid */
   final int CPP_NEGATIVE_RESULT   = -1;

   /** Identifier that has not been assigned yet. */
   final int UNASSIGNED_ID = -1;
   
   /** True value. */
   final int oocTrue  = 1;
   
   /** False value. */
   final int oocFalse = 0;
   
   // Object Type Numbers
   
   final long oocAbstractObjTypeN = 1000;
   /**
    * The object type numbers are long, while the mode, return and ODBC codes are int. New values
    * should match the width of the group they join.
    */
   final long oocObjTypeN         = 1001;
   final long oocContObjTypeN     = 1002;
   final long oocFDObjTypeN       = 1003;
   final long oocDBObjTypeN       = 1004;
   final long oocDefaultContObjTypeN       = 1005;
   final long oocSysIndexTypeN = 1008;
   final long oocAPObjTypeN = 1009;
   final long ooMapTypeN = 4001;
   final long ooGCContObjTypeN = 8500;
   final long ooGCRootsContObjTypeN = 8501;


   final long oocKeyFieldTypeN       = 4100;
   final long oocKeyDescTypeN      = 4102;

   // object iterators
   final int ITR_OBJ = 0;
   // container iterators
   final int ITR_CONT = 1;
   // database iterators
   final int ITR_DB = 2;
   // address providers
   final int ITR_AP = 3;
   // map iterators
   final int ITR_MAP = 4;
   
   // special type numbers
   
   final long oocIdTypeN       = 2071;
   final long oocShortIdTypeN  = 2072;
   final long oocVStringTypeN  = 5005; 
   final long oocUtf8StringTypeN = 5013;
   
   // Odbc extended data types
   final int oocsqldate = 9070;
   /**
    * The ODBC extended types take 9070 to 9074, and the SQL NULL codes start right after at 9075.
    * An extended type added at 9075 would clash with oocsqlnull.
    */
   final int oocsqltime = 9071;
   final int oocsqltimestamp = 9072;
   final int oocsqlnumeric = 9073;
   final int oocsqlmoney = 9074;
   
   // SQL NULL equivalents
   final int oocsqlnull = 9075;
   /**
    * There is one NULL code per data type, numbered one after another from 9076 to 9089.
    */
   final int oocsqlnull_char_1 = 9076;
   final int oocsqlnull_int8 = 9077;
   final int oocsqlnull_uint8 = 9078;
   final int oocsqlnull_int16 = 9079;
   final int oocsqlnull_uint16 = 9080;
   final int oocsqlnull_int32 = 9081;
   final int oocsqlnull_uint32 = 9082;
   final int oocsqlnull_float32 = 9083;
   final int oocsqlnull_float64 = 9084;
   final int oocsqlnull_date = 9085;
   final int oocsqlnull_time = 9086;
   final int oocsqlnull_timestamp = 9087;
   final int oocsqlnull_numeric = 9088;
   final int oocsqlnull_money = 9089;
   
   // ooj types
   final long oocjint64 = 9100;
   /**
    * The scalar codes run from 9100 to 9112. The array codes follow from 9113 to 9122, with
    * oocjarray last, so a new scalar code cannot go at 9113 without clashing.
    */
   final long oocjint32 = 9101;
   final long oocjint16 = 9102;
   final long oocjint8 = 9103;
   final long oocjboolean = 9104;
   final long oocjcharacter = 9105;
   final long oocjfloat = 9106;
   final long oocjdouble = 9107;
   final long oocjdate = 9108;
   final long oocjtime = 9109;
   final long oocjtimestamp = 9110;
   final long oocjbiginteger = 9111;
   final long oocjbigdecimal = 9112;
   final long oocjarrayofobject = 9113;
   final long oocjarrayofint64 = 9114;
   final long oocjarrayofint32 = 9115;
   final long oocjarrayofint16 = 9116;
   final long oocjarrayofint8 = 9117;
   final long oocjarrayofboolean = 9118;
   final long oocjarrayofcharacter = 9119;
   final long oocjarrayoffloat = 9120;
   final long oocjarrayofdouble = 9121;
   final long oocjarray = 9122;
   
   /**
    * The collection type numbers 4010 to 4029 share the 4000 range with ooMapTypeN (4001) and the
    * key types (4100, 4102). A new number must be checked against all three.
    */
   final long ooTreeAdminTypeN = 4010;
   final long ooHashAdminTypeN = 4011;
   final long ooCompareTypeN = 4013;
   final long ooAdminTypeN = 4014;
   final long ooBTreeTypeN = 4015;
   final long ooBTreeNodeTypeN = 4016;
   /**
    * ooSetPersistor.getTypeN returns this value, and its session constructor looks up
    * PersistentClassInfo with it.
    */
   final long ooTreeSetTypeN = 4017;
   final long ooTreeMapTypeN = 4018;
   final long ooTreeMapNodeTypeN = 4019;
   /**
    * ooTreeListPersistor.getTypeN returns this value to look up its PersistentClassInfo.
    */
   final long ooTreeListTypeN = 4020;
   final long ooTreeListNodeTypeN = 4021;
   final long ooUnsortedArrayTypeN = 4022;
   final long ooCollectionTypeN = 4023;
   final long ooHashBucketTypeN = 4024;
   final long ooHashSetTypeN = 4025;
   final long ooSortedArrayTypeN = 4026;
   final long ooHashChainTypeN = 4027;
   final long ooHashMapTypeN = 4028;
   final long ooHashMapEntryTypeN = 4029;
   

   
   final String DEFAULT_CONT_NAME = "_ooDefaultContObj";
   final String FD_INDEX_CONT_NAME = "ooFDKeyDescs";
   final String DB_INDEX_CONT_NAME = "ooDBKeyDescs";
   final String ROOT_DB_NAME = "OoFDRoots";
   final String ROOTS_CONT_SYS_NAME = "OoRootsNameContainer";
   /**
    * This value and ROOTS_MAP_CLASS_NAME are fully qualified Java class names, so renaming those
    * classes or packages changes what they refer to.
    */
   final String ROOTS_CONT_CLASS_NAME = "com.dorvevik.db.app.ooGCRootsContObj";
   final String ROOTS_MAP_SCOPE_NAME = "OoNamedRoots";
   final String ROOTS_MAP_CLASS_NAME = "com.dorvevik.db.util.ooMap";
   final String DEFAULT_FD_NAME = "OO_FD_BOOT";

   final long DEFAULT_HASH = 10; // default hash value
   final long DEFAULT_INIT_PAGES = 5; // default num of init pages
   /**
    * This value and DEFAULT_MAP_PERCENTGROW are percentages: 10 grows by a tenth (100 to 110), and
    * 100 doubles (11 to 22).
    */
   final long DEFAULT_PERCENT_GROWTH = 10; // default percent growth
   final long DEFAULT_MAP_NBIN = 11;
   final long DEFAULT_MAP_MAXAVGDENSITY = 5;
   final long DEFAULT_MAP_PERCENTGROW = 100;
   
   final int SWITCH_AS_NEEDED = 0;
   final int SWITCH_ON_JOIN = 1;

} // end interface ooPM
