/*
 * Holds a five-part object identifier (DB, OC, page, slot and a type number) as plain ints and a
 * long, and converts it to and from text. getStoreString writes "#DB-OC-page-slot:typeN", which
 * oidFrom parses back into an equal id. printShortString drops the type number, so parsing its
 * output gives typeN 0. equals compares all five parts, while hashCode mixes only the first four,
 * which still gives equal ids equal hashes. Package-private setters let other classes in the
 * package change parts after construction.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjyRuntimeException;

import java.io.Serializable;

public class ooId implements com.dorvevik.db.app.ooId, Serializable {
	private int DB;
	private int OC;
	private int page;
	private int slot;
	private long typeN;

	/**
	 * ooId constructor.
	 */
	public ooId() {
		super();
		// Starts with DB -1 and the other parts zero, so a freshly built id is not reported by
		// isNull, which needs DB to be 0.
		DB = (-1);
		OC = 0;
		page = 0;
		slot = 0;
		typeN = 0;
	}
	/**
	 * ooId constructor.
	 */
	public ooId(int _DB, int _OC, int _page, int _slot, long _typeN) {
		super();
		DB = _DB;
		OC = _OC;
		page = _page;
		slot = _slot;
		typeN = _typeN;
	}
	/**
	 * ooId constructor.
	 */
	public ooId(ooId id) {
		// Copies every part through the getters; a null argument throws NullPointerException.
		super();
		DB = id.getDB();
		OC = id.getOC();
		page = id.getPage();
		slot = id.getSlot();
		typeN = id.getTypeN();
	}
	void DB(int _DB) {
		DB = _DB;
	}
	void OC(int _OC) {
		OC = _OC;
	}
	public boolean equals(Object obj) {
		if (obj instanceof ooId) {
			ooId other = (ooId) obj;
			return (
				( DB == other.getDB())
					&& ( OC == other.getOC())
					&& ( page == other.getPage())
					&& ( slot == other.getSlot())
					&& ( typeN == other.getTypeN()) );
		}
		return false;
	}
	public int getDB() {
		return DB;
	}
	public int getOC() {
		return OC;
	}
	public int getPage() {
		return page;
	}
	public int getSlot() {
		return slot;
	}
	public String getStoreString() {
		return new StringBuffer("#").append(DB).append("-").append(OC).append("-").append(page).append("-").append(slot).append(":").append(typeN).toString();
	}
	public String getString() {
		return printShortString();
	}
	public long getTypeN() {
		return typeN;
	}
	public int hashCode() {
		// Multiplication binds tighter than XOR, so for DB 1, OC 2, page 3 and slot 4 this is 1 ^
		// 74 ^ 129 ^ 188 = 118; typeN plays no part.
		return DB ^ OC * 37 ^ page * 43 ^ slot * 47;
	}
	public boolean isDead() {
		return false;
	}
	public boolean isNull() {
		// Ignores typeN, so an id whose four location parts are all zero counts as null whatever
		// its type number.
		if (getDB() == 0 && getOC() == 0 && getPage() == 0  && getSlot() == 0) {
			return true;
		}
		return false;
	}
	public static ooId oidFrom(String inStr) {
		ooId oid = new ooId();
		// Eight characters is the shortest full form, for example "#1-2-3-4"; shorter input or a
		// missing leading '#' is rejected.
		if (inStr.length() < 8)
			throw new ObjyRuntimeException("invalid ooId string");
		if (!inStr.startsWith("#"))
			throw new ObjyRuntimeException("invalid ooId string");
		int fromIndex = 0;
		String str = new String(inStr);
		// Each later step cuts the text up to the next separator, parses that piece and moves
		// fromIndex past the separator; a missing separator or an unparsable piece throws
		// ObjyRuntimeException. For "#1-2-3-4:5" this gives DB 1, OC 2, page 3, slot 4 and typeN
		// 5.
		str = str.substring(1);
		int toIndex = str.indexOf("-", fromIndex);
		if (toIndex == -1)
			throw new ObjyRuntimeException("invalid ooId string");
		String piece = str.substring(fromIndex, toIndex);
		fromIndex = toIndex + 1;
		try {
			oid.DB = Integer.valueOf(piece).intValue();
		} catch (Exception e) {
			throw new ObjyRuntimeException("invalid ooId string");
		}
		toIndex = str.indexOf("-", fromIndex);
		if (toIndex == -1)
			throw new ObjyRuntimeException("invalid ooId string");
		piece = str.substring(fromIndex, toIndex);
		fromIndex = toIndex + 1;
		try {
			oid.OC = Integer.valueOf(piece).intValue();
		} catch (Exception e) {
			throw new ObjyRuntimeException("invalid ooId string");
		}
		toIndex = str.indexOf("-", fromIndex);
		if (toIndex == -1)
			throw new ObjyRuntimeException("invalid ooId string");
		piece = str.substring(fromIndex, toIndex);
		fromIndex = toIndex + 1;
		try {
			oid.page = Integer.valueOf(piece).intValue();
		} catch (Exception e) {
			throw new ObjyRuntimeException("invalid ooId string");
		}
		toIndex = str.indexOf(":", fromIndex);
		if (toIndex == -1)  {   // no separator means no type number
			piece = str.substring(fromIndex);
			try {
				oid.slot = Integer.valueOf(piece).intValue();
			} catch (Exception e) {
				throw new ObjyRuntimeException("invalid ooId string");
			}
			oid.typeN = 0;
		} else {
			piece = str.substring(fromIndex, toIndex);
			fromIndex = toIndex + 1;
			try {
				oid.slot = Integer.valueOf(piece).intValue();
			} catch (Exception e) {
				throw new ObjyRuntimeException("invalid ooId string");
			}
			piece = str.substring(fromIndex);
			try {
				oid.typeN = Long.valueOf(piece).longValue();
			} catch (Exception e) {
				throw new ObjyRuntimeException("invalid ooId string");
			}
		}
		return oid;
	}
	void page(int _page) {
		page = _page;
	}
	public long pageAndSlot() {
		long combo = 0;
		combo = page;
		// The page goes above the low 16 bits and the slot is added into them, so page 3 and slot
		// 4 give 3 * 65536 + 4 = 196612.
		combo <<= 16;
		combo += slot;
		return combo;
	}
	public String printShortString() {
		return new StringBuffer("#").append(DB).append("-").append(OC).append("-").append(page).append("-").append(slot).toString();
	}
	public String printString() {
		return new StringBuffer("#").append(DB).append("-").append(OC).append("-").append(page).append("-").append(slot).append("(page/slot: ").append(pageAndSlot()).append(")").append( " typeN: ").append(typeN).toString();
	}
	void slot(int _slot) {
		slot = _slot;
	}
	void typeN(long _typeN) {
		typeN = _typeN;
	}
}
