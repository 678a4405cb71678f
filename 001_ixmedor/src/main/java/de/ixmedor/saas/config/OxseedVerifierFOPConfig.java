/*
 * Supplies an XSLT stylesheet stream together with lists of verifier-field and replacement
 * settings. afterPropertiesSet replaces null lists with empty immutable lists, so the getters
 * return non-null after initialization unless a setter later passes null. getXsltStream first
 * resolves xsltPath through Commons VFS and falls back to the thread's context class loader when
 * that fails.
 */
package de.ixmedor.saas.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;
import org.springframework.beans.factory.InitializingBean;

public class OxseedVerifierFOPConfig implements InitializingBean
{
	private List<OxseedVerifierFieldConfig> verifierFieldList = null;
	private List<ReplacementConfig> replacementConfigList = null;
	private String xsltPath = null;

	@Override public void afterPropertiesSet() throws Exception
	{
		if (verifierFieldList == null)
			verifierFieldList = Collections.emptyList();
		if (replacementConfigList == null)
			replacementConfigList = Collections.emptyList();
	}
	public List<OxseedVerifierFieldConfig> getVerifierFieldList()
	{	return verifierFieldList;
	}
	public void setVerifierFieldList(List<OxseedVerifierFieldConfig> verifierFieldList)
	{	this.verifierFieldList = verifierFieldList;
	}
	public void setXsltPath(String xsltPath)
	{	this.xsltPath = xsltPath;
	}
	/**
	 * synchronized makes callers on the same instance take turns while the path is resolved. Each
	 * call opens a stream that the caller must close.
	 */
	public synchronized InputStream getXsltStream() throws IOException
	{
		try
		{
			FileObject fo = VFS.getManager().resolveFile(xsltPath);
			// Refreshing drops cached file state, so a stylesheet changed on disk is read anew on
			// each call.
			fo.refresh();
			return fo.getContent().getInputStream();
		}
		catch (Exception e)
		{}
		
		// fall back to the classpath when the path cannot be resolved via VFS
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		// Any exception from VFS, including a null or unresolvable path, is swallowed above, and
		// control reaches this classpath lookup.
		InputStream rsrc = null;
		if (contextClassLoader != null)
			rsrc = contextClassLoader.getResourceAsStream(xsltPath);
		// Thrown when the context class loader is null or has no resource at xsltPath, for example
		// a path that is neither a resolvable VFS file nor on the classpath.
		if (rsrc == null)
			throw new IOException("Resources for path '"+xsltPath+"' cannot be found");
		return rsrc;
	}
	
	public List<ReplacementConfig> getReplacementConfigList()
	{
		return replacementConfigList;
	}
	public void setReplacementConfigList(List<ReplacementConfig> replacementConfigList)
	{
		this.replacementConfigList = replacementConfigList;
	}
}
