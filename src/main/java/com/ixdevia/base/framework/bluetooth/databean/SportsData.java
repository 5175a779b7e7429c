package com.ixdevia.base.framework.bluetooth.databean;

import ixdevia.desaypatterns.patterns.BleDataTime;

/**
 * One step block from the band. The band stamps a block at its end and each block covers the five
 * minutes before it, so startTime is the block time less sportsLong. Times are in seconds.
 */
public class SportsData {

	public static final int BLOCK_SECONDS = 5 * 60;

	public long startTime = 0;
	public long sportsLong = BLOCK_SECONDS;
	public int steps = 0;
	public int sport_attri = 0;

	public SportsData(BleDataTime time, int steps) {
		super();
		this.startTime = time.time.getTime() / 1000 - sportsLong;
		this.steps = steps;
		this.sport_attri = time.timeAttri;
	}
}
