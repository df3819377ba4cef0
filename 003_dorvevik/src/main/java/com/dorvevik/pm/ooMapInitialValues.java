/*
 * Immutable set of the bin count, maximum average density and percent growth that ooMapPersistor
 * uses when it creates a map's external object.
 */
package com.dorvevik.pm;

public final class ooMapInitialValues {
	private long nBin;
	private long maxAvgDensity;
	private long percentGrow;
	public ooMapInitialValues(long _nBin, long _maxAvgDensity, long _percentGrow) {
		super();
		nBin = _nBin;
		maxAvgDensity = _maxAvgDensity;
		percentGrow = _percentGrow;
	}
	public long maxAvgDensity() {
		return maxAvgDensity;
	}
	public long nBin() {
		return nBin;
	}
	public long percentGrow() {
		return percentGrow;
	}
}
