/*
 * Plain holder tying one mandant to a MailConfig and a weekDayToSendSummary string. Nothing is
 * validated, and the weekday string's format is left to whoever reads it.
 */
package de.ixmedor.saas.config;

public class StatisticsConfig
{
	private String mandant;
	
	private MailConfig mailConfig;
	
	private String weekDayToSendSummary;

	public String getMandant()
	{
		return mandant;
	}

	public void setMandant(String mandant)
	{
		this.mandant = mandant;
	}

	public MailConfig getMailConfig()
	{
		return mailConfig;
	}

	public void setMailConfig(MailConfig mailConfig)
	{
		this.mailConfig = mailConfig;
	}

	public String getWeekDayToSendSummary()
	{
		return weekDayToSendSummary;
	}

	public void setWeekDayToSendSummary(String weekDayToSendSummary)
	{
		this.weekDayToSendSummary = weekDayToSendSummary;
	}
}
