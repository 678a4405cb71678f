/*
 * Plain holder for IMAP settings: host, user name, password and mailbox, folders for copies and
 * errors, an error recipient, a period and three flags. It has no initialization callback, so no
 * field is checked and unset strings stay null.
 */
package de.ixmedor.saas.config;

public class IMAPConfig
{
	private String copyFolder;

	private String errorFolder;

	private String errorRecipient;

	private String mailBox;

	private String hostName;

	private String password;

	private String userName;

	/**
	 * Off unless configured.
	 */
	private boolean debug = false;
	
	/**
	 * Defaults to true, so error sending is on unless it is switched off explicitly.
	 */
	private boolean sendError = true;
	
	/**
	 * Defaults to false, so the settings count as active unless configured otherwise.
	 */
	private boolean disabled = false;
	
	/**
	 * Has no default and stays 0 unless set. The unit is not fixed by this class.
	 */
	private long period;

	public String getCopyFolder()
	{
		return copyFolder;
	}

	public void setCopyFolder(String copyFolder)
	{
		this.copyFolder = copyFolder;
	}

	public String getErrorFolder()
	{
		return errorFolder;
	}

	public void setErrorFolder(String errorFolder)
	{
		this.errorFolder = errorFolder;
	}

	public String getErrorRecipient()
	{
		return errorRecipient;
	}

	public void setErrorRecipient(String errorRecipient)
	{
		this.errorRecipient = errorRecipient;
	}

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	public String getMailBox()
	{
		return mailBox;
	}

	public void setMailBox(String mailBox)
	{
		this.mailBox = mailBox;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public boolean isDebug()
	{
		return debug;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public long getPeriod()
	{
		return period;
	}

	public void setPeriod(long period)
	{
		this.period = period;
	}

	public void setSendError(boolean sendError)
	{
		this.sendError = sendError;
	}

	public boolean getSendError()
	{
		return sendError;
	}

	public boolean isDisabled()
	{
		return disabled;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}
}
