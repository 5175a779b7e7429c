/*
 * Holds a start and end pair of long values. They are set once through the constructor and can
 * only be read from outside, since both setters are private.
 */
package ixdevia.desaypatterns.patterns;

public class TimeInterval
{
	private long end;
	
	private long start;
	
	public 	TimeInterval(long start , long end)
	{
		setEnd(end);
		setStart(start);
	}
	
	private void setEnd(long end)
	{
		this.end = end;
	}
	
	public long getEnd()
	{
		return end;
	}
	
	private void setStart(long start)
	{
		this.start = start;
	}
	
	public long getStart()
	{
		return start;
	}
}
