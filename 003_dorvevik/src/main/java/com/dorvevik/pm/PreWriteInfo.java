/*
 * Keeps one shared instance for each reason code from 0 to 8, built once in the static block.
 * getInfo therefore returns the same object for a code without allocating a new one. A code
 * outside 0..8 throws ArrayIndexOutOfBoundsException.
 */
package com.dorvevik.pm;

class PreWriteInfo implements com.dorvevik.db.iapp.PreWriteInfo
{





	private static PreWriteInfo infos[] = new PreWriteInfo[9];

	private int reason;

	static {
		infos[0] = new PreWriteInfo(0);
		infos[1] = new PreWriteInfo(1);
		infos[2] = new PreWriteInfo(2);
		infos[3] = new PreWriteInfo(3);
		infos[4] = new PreWriteInfo(4);
		infos[5] = new PreWriteInfo(5);
		infos[6] = new PreWriteInfo(6);
		infos[7] = new PreWriteInfo(7);
		infos[8] = new PreWriteInfo(8);
	}

	PreWriteInfo(int reason)
	{
		this.reason = reason;
	}

	static PreWriteInfo getInfo(int reason)
	{
		return infos[reason];
	}

	public int getReason()
	{
		return reason;
	}
}
