package de.ixmedor.saas.config;

/**
 * One input location of a file resolver: the URL to poll and the mandant its files belong to. A
 * location without mandant takes it from the first subfolder of a file.
 */
public class InputLocation
{
	private String URL;

	private String mandant;

	public String getURL()
	{
		return URL;
	}

	public void setURL(String url)
	{
		this.URL = url;
	}

	public String getMandant()
	{
		return mandant;
	}

	public void setMandant(String mandant)
	{
		this.mandant = mandant;
	}
}
