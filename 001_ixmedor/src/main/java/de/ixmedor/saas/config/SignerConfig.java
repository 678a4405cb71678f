/*
 * Extends HostConfig with signer settings: input and output URLs, an overall timeout (600 s by
 * default), a per-document timeout (6 s by default) and a delay (1000 by default).
 * afterPropertiesSet returns early when the bean is disabled and checks nothing otherwise.
 */
package de.ixmedor.saas.config;

public class SignerConfig extends HostConfig
{
    private int timeoutSecs = 600;

    private int singleDocumentTimeoutSecs = 6;

    /**
     * No unit is fixed by this class.
     */
    private long delay = 1000;

    private String inputURL;

    private String outputURL;

    public String getInputURL()
    {
        return inputURL;
    }

    public void setInputURL(String inputPath)
    {
        this.inputURL = inputPath;
    }

    public String getOutputURL()
    {
        return outputURL;
    }

    public void setOutputURL(String outputPath)
    {
        this.outputURL = outputPath;
    }

    public void afterPropertiesSet() throws Exception
    {
        if (isDisabled())
            return;

    }

    public int getTimeoutSecs()
    {
        return timeoutSecs;
    }

    public void setTimeoutSecs(int timeoutSecs)
    {
        this.timeoutSecs = timeoutSecs;
    }

    /**
     * Timeouts and URLs are listed only while the bean is enabled. The label text is the literal
     * "ThumbnailConfig", so output from this class carries that prefix.
     */
    public String toString()
    {
        String output = "ThumbnailConfig [enabled=" + isEnabled();
        if (isEnabled())
        {

            output += ", timeoutSecs=" + getTimeoutSecs() + ",";
            output += ", signleDcoumentTimeoutSecs="
                    + getSingleDocumentTimeoutSecs() + ",";
            output += ", inputURL=" + getInputURL() + "," + ", outputURL="
                    + getOutputURL();
        }

        return output + "]";
    }

    public int getSingleDocumentTimeoutSecs()
    {
        return singleDocumentTimeoutSecs;
    }

    public void setSingleDocumentTimeoutSecs(int signleDocumentTimeoutSecs)
    {
        this.singleDocumentTimeoutSecs = signleDocumentTimeoutSecs;
    }

    public long getDelay()
    {
        return delay;
    }

    public void setDelay(long delay)
    {
        this.delay = delay;
    }

}
