/*
 * Holds a start time and an end time as longs, with plain getters and setters and no checks.
 */
package com.MIRIVO.sph.util;

public class TimeInfo {
	
	private long startTime;
	private long endTime;
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	

}
