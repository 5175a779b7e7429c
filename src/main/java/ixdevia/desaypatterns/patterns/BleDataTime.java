package ixdevia.desaypatterns.patterns;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pairs an int attribute with a Date in two public fields.
 */
public class BleDataTime {

	public int timeAttri = -1;
	public Date time = null;
	
	public BleDataTime(int timeAttri, Date time) {
		super();
		this.timeAttri = timeAttri;
		this.time = time;
	}
	
	/**
	 * Treats the argument as seconds since the epoch, multiplying by 1000 for Date, and formats in
	 * the default time zone; the time field is not used. Example: 0 gives 1970/01/01 00:00:00 in
	 * UTC.
	 */
	public String getTime(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(new Date(time * 1000));
	}
	
	
	
}
