package de.ixmedor.saas.config;

/**
 * Settings of a service host, enabled unless switched off.
 */
public class HostConfig
{
	private boolean enabled = true;

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isDisabled()
	{
		return !enabled;
	}

	public void setDisabled(boolean disabled)
	{
		this.enabled = !disabled;
	}
}
