/*
 * Shared codes for the schema interface: association directions, primitive element types, open
 * modes for schema and class refs, member kinds, visibility, relationship copy, versioning,
 * propagation and inlining behaviours, and class-comparison levels. Fields of an interface are
 * implicitly public static final, so other classes read them as TMIConstants.name or by
 * implementing the interface.
 */
package com.dorvevik.pm.tmi;

public interface TMIConstants {

	final int otiAssocDown				= 0;
	final int otiAssocUp				= 1;
	final int otiAssocSelfReference		= 2;
	final int otiAssocUnknown			= 3;

	/* primitive types */
	final int otiTypeNONE				= 0;
	final int otiTypeCHAR				= 1;
	final int otiTypeINT8				= 2;
	/**
	 * The UINT8, UINT16, UINT32 and UINT64 codes are the ones OtiVArrayBasicDesc.isAllowedType
	 * pairs with the Java short, int, long and long types.
	 */
	final int otiTypeUINT8				= 3;
	final int otiTypeINT16				= 4;
	final int otiTypeUINT16				= 5;
	final int otiTypeINT32				= 6;
	final int otiTypeUINT32				= 7;
	final int otiTypeFLOAT32			= 8;
	final int otiTypeFLOAT64			= 9;
	/* encoded char array */
	final int otiTypeCHAR_PTR			= 10;
	/**
	 * Type codes 11 to 14 are not defined, so the 64-bit types jump to 15 and 16.
	 */
	final int otiTypeINT64				= 15;
	final int otiTypeUINT64				= 16;

	/* modes for OpenSchemaRefs. ClassRefs */

	final int otiClassRead				= 1;
	/**
	 * The member descriptors pass read mode 1 when they look up classes for comparison.
	 */
	final int otiClassUpdate			= 2;

	/* Member kinds */

	final int otiMemberInvalid			= 0;
	final int otiMemberBasic			= 1;
	final int otiMemberEmbedded			= 2;
	final int otiMemberVArrayBasic		= 3;
	final int otiMemberVArrayStruct		= 4;
	final int otiMemberVArrayOid		= 5;
	final int otiMemberUniAssoc			= 6;
	final int otiMemberBiAssoc			= 7;
	final int otiMemberOid				= 8;

	/* Visibility constants */
	final int otiVisPublic				= 1;
	final int otiVisPrivate				= 2;
	final int otiVisProtected			= 3;

	/* Constants used to specify copy behavior in relationship defs */
	final byte OTI_COPY_DROP			= 0x01;
	final byte OTI_COPY_MOVE			= 0x02;
	final byte OTI_COPY_COPY			= 0x03;

	/* Relationship versioning copy behaviors */
	final byte OTI_VERSION_DROP			= 0x01;
	final byte OTI_VERSION_MOVE			= 0x02;
	final byte OTI_VERSION_COPY			= 0x03;

	/* Relationship propagation behaviors */
	final byte OTI_PROP_LOCK			= 0x01;
	final byte OTI_PROP_UNLOCK			= 0x02;
	/**
	 * Unlike the other byte groups, the propagation values are single bits (1, 2, 4, 8), so an OR
	 * of them stays decodable; for example LOCK|DELETE is 0x05.
	 */
	final byte OTI_PROP_DELETE			= 0x04;
	final byte OTI_PROP_COPY			= 0x08;

	/* Relationship inlining behaviors */
	final byte OTI_INLINE_NONE			= 0x00;
	final byte OTI_INLINE_UNDEFINED		= 0x01;
	final byte OTI_INLINE_SHORT			= 0x02;
	final byte OTI_INLINE_LONG			= 0x03;

	/* Compare OTI levels of 2 classes */

	final byte otiNoChange                          = 0;
	final byte otiConversion                        = 1;
	final byte otiNonConversionAccessChange         = 2;
	final byte otiNonConversionAssocChange          = 3;
}
