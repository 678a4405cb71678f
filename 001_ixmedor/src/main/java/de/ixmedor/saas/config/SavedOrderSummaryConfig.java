/*
 * Holds settings for summaries of saved orders: a notification type (default "mail"), a target
 * value, a sender, a host name and a maximum time in milliseconds. The maximum time is set only
 * through setMaxDiffTime, which turns the text into milliseconds using the nested Delay table.
 */
package de.ixmedor.saas.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

public class SavedOrderSummaryConfig implements InitializingBean
{
	private String notificationType = "mail";

	private String targetValue = null;
	
	private String from = null;
	
	private String hostName = null;
	
	private long maxTime;

	/**
	 * Each unit is built from the one before it, so the order of declaration matters. Minute is 60
	 * 000 ms, Hour is 3 600 000, Day is 86 400 000 and Week is 7 × 86 400 000 = 604 800 000 ms.
	 */
	enum Delay
	{
		Minute("m", 60 * 1000L), Hour("h", 60 * Minute.getMilliseconds()), Day(
				"d", 24 * Hour.getMilliseconds()), Week("w",
				7 * Day.getMilliseconds());

		private String name;

		private long mlsTime;

		Delay(String name, long mlsTime)
		{
			this.name = name;
			this.mlsTime = mlsTime;
		}

		public String getName()
		{
			return name;
		}

		public long getMilliseconds()
		{
			return mlsTime;
		}

		/**
		 * Filled in the static block once all constants exist, keyed by the lowercase unit letter.
		 */
		private static Map<String, Delay> delayMap = null;

		static
		{
			delayMap = new HashMap<String, SavedOrderSummaryConfig.Delay>();
			for (Delay d : Delay.values())
				delayMap.put(d.getName(), d);
		}

		public static Delay fromName(String name)
		{
			// Lowercasing lets "H" and "h" both find Hour. A null name throws
			// NullPointerException.
			return delayMap.get(name.toLowerCase());
		}
	}

	public void afterPropertiesSet() throws Exception
	{

	}

	public long getMaxTime()
	{
		return maxTime;
	}

	public String getNotificationType()
	{
		return notificationType;
	}

	public void setNotificationType(String notificationType)
	{
		this.notificationType = notificationType;
	}

	public String getTargetValue()
	{
		return targetValue;
	}

	public void setTargetValue(String targetValue)
	{
		this.targetValue = targetValue;
	}

	// accepts either plain milliseconds or a number followed by a unit (m, h, d, w)
	public void setMaxDiffTime(String maxTime)
	{
		try
		{
			// The pattern takes digits, optional dot groups, optional spaces, one unit letter and
			// trailing spaces, for example "1.5 h". A null argument throws NullPointerException
			// here, which the catch below does not handle.
			if (maxTime.matches("[0-9]+(\\.[0-9]*)*[ ]*(m|M|h|H|d|D|w|W)[ ]*"))
			{
				String time = maxTime;
				// Trailing spaces are removed so that the last character is the unit letter.
				// Spaces between the number and the unit stay, and Float.parseFloat ignores them.
				while (time.endsWith(" "))
					time = time.substring(0, time.length() - 1);
				String type = time.substring(time.length() - 1);
				time = time.substring(0, time.length() - 1);
				// Trace for "1.5 h": type is "h" and time is "1.5 ", which parses to 1.5. Then 1.5
				// × 3 600 000 gives 5 400 000 ms.
				float typeValue = Float.parseFloat(time);

				Delay delay = Delay.fromName(type);
				// The pattern only admits m, h, d or w in either case, and fromName lowercases, so
				// every matching input finds a unit here.
				if (delay == null)
					throw new RuntimeException(
							"Not recognized value of property 'maxDiffTime': "
									+ maxTime);
				this.maxTime = (long) (typeValue * delay
						.getMilliseconds());
			}
			else
			{
				// Without a unit the text is read as milliseconds: "90000" gives 90 000, and any
				// fraction is cut off by the cast.
				this.maxTime = (long) Float.parseFloat(maxTime);				
			}
		}
		catch (NumberFormatException e)
		{
			// Text such as "1.2.3h" matches the pattern but fails Float.parseFloat. The
			// NumberFormatException is rethrown unchecked, which fails bean creation during
			// configuration.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}
}
