/*
 * Holds one blood pressure reading, systolic and diastolic, with its time stored as getTime()
 * divided by 1000.
 */
package com.ixdevia.base.framework.bluetooth.databean;

import ixdevia.desaypatterns.patterns.BleDataTime;

public class BloodPressureData {
	public BloodPressureData(BleDataTime time, int sbp, int dbp) {
		super();
		this.Test_Time = time.time.getTime() / 1000;
		this.sbp = sbp;
		this.dbp = dbp;
	}

	public long Test_Time = 0;
	public int sbp = 0;
	public int dbp = 0;

}
