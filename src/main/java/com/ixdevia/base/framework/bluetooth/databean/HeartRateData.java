/*
 * Holds one heart rate reading with optional blood oxygen; time is getTime() divided by 1000,
 * truncated.
 */
package com.ixdevia.base.framework.bluetooth.databean;

import ixdevia.desaypatterns.patterns.BleDataTime;

public class HeartRateData {

	public long Test_Time = 0;
	public int Heart_Rate = 0;
	public int blood_oxygen = 0;

	public int type = 201;

	public HeartRateData(BleDataTime time, int heartrate) {
		super();
		this.Test_Time = time.time.getTime() / 1000;
		this.Heart_Rate = heartrate;
		this.type = time.timeAttri;
	}

	/**
	 * Unlike the two-argument constructor, this one leaves type at its default of 201 rather than
	 * copying timeAttri.
	 */
	public HeartRateData(BleDataTime time, int heartrate, int blood_oxygen) {
		super();
		this.Test_Time = time.time.getTime() / 1000;
		this.Heart_Rate = heartrate;
		this.blood_oxygen = blood_oxygen;
	}
}
