/*
 * Plain holder for a period in hours and a start-time string, with no validation. The start time's
 * format is left to whoever reads it.
 */
package de.ixmedor.saas.config;

public class SOLROptimizationConfig
{
	private int periodInHours;

	private String startTime;

	public int getPeriodInHours()
	{
		return periodInHours;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setPeriodInHours(int periodInHours)
	{
		this.periodInHours = periodInHours;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}
}
