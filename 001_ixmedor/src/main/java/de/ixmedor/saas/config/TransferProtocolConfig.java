/*
 * Describes one remote transfer endpoint and builds its URL. Spring injects the properties through
 * the setters and then calls afterPropertiesSet. That call either builds an ftp URL from host,
 * port, user, password and remoteDirectory, or takes the whole URL from ftpURI and parses host,
 * path, user and password back into the fields. The remaining fields (timeouts, retry counts, date
 * formats, passive mode and similar) are only stored and returned for other code to use.
 */
package de.ixmedor.saas.config;

import java.net.URL;
import java.util.StringTokenizer;

import org.apache.servicemix.jbi.MissingPropertyException;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

public class TransferProtocolConfig implements BeanNameAware, InitializingBean {
	
	private String beanName = null;
	
	private String protocol = "ftp";
	
	private String host = null;
	
	/**
	 * Kept as a string and appended verbatim after a colon; setting it to null leaves the port out
	 * of the built URL.
	 */
	private String port = "21";
	
	private String remoteDirectory = null;
	
	
	private String tmpRemoteDirectory = null;
	
	private String user = null;
	
	private String password = null;
	
	private String localDirectory = null;
	
	/**
	 * Stays null until afterPropertiesSet succeeds, and is not rebuilt when a setter runs
	 * afterwards.
	 */
	private String generatedURL = null;
	
	private String executionClass = null;
	private String scriptPath = null;
	
	private String ftpURI = null;
	
	private String defaultDateFormat = null;
	
	private String serverLanguageCode = null;
	
	private String recentDateFormat = null;
	
	private String serviceTimeZoneId = null;
	
	private String entryParser = null;
	
	/**
	 * Timeout, maxTries and reconnectDelay have defaults here but are never read inside this
	 * class.
	 */
	private long timeout = 60000;
	
	private Boolean userDirIsRoot = null;
	
	private Boolean passiveMode = true;
	
	private long maxTries = 5;
	
	private long reconnectDelay = 5000;
	
	private boolean useSubdirectories = false;
	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public void afterPropertiesSet() throws Exception {
		// The built-URL branch needs host and remoteDirectory. protocol starts as "ftp" and is
		// null only if set so. When either of the first two is missing, ftpURI is consulted
		// instead.
		if(this.protocol != null && this.host != null && this.remoteDirectory != null){
			
			StringBuffer buffer = new StringBuffer();
			
			// The scheme is always the literal "ftp", whatever the protocol field holds.
			buffer.append("ftp").append("://");
			
			if(this.user != null){
			
				buffer.append(this.user);
				
				if(this.password != null){
					buffer.append(":").append(this.password);
				}
				
				buffer.append("@");
			}
			
			
			buffer.append(this.host);
			
			if(this.port != null){
				buffer.append(":").append(this.port);
			}
			
			// Adds a leading slash when it is missing, so "in" and "/in" produce the same path. An
			// empty directory yields a trailing "/".
			if(!this.remoteDirectory.startsWith("/")){
				buffer.append("/");
			}
			
			buffer.append(this.remoteDirectory);
			
			this.generatedURL = buffer.toString();
			
		} else if(this.ftpURI != null ){
			
			// In this branch the given URI becomes the URL unchanged, and the port field is never
			// updated from it.
			this.generatedURL = this.ftpURI;
			
			// java.net.URL throws MalformedURLException for a scheme it has no handler for, so
			// afterPropertiesSet fails in that case.
			URL url = new URL(this.generatedURL);
			
			if(url.getHost() != null){
				this.host = url.getHost();
			}
			
			if(url.getFile() != null){
				this.remoteDirectory = url.getFile();
			}
			
			if(url.getProtocol() != null){
				
				// Any accepted scheme other than "ftp", such as "file", switches protocol to
				// "ftpvfs".
				if(!url.getProtocol().equals("ftp")){
					this.protocol = "ftpvfs";
				}
			}
			
			if(url.getUserInfo() != null){
				String userInfo = url.getUserInfo();
				// StringTokenizer skips empty tokens. "u:p" gives user u and password p, while
				// ":p" makes "p" the user and leaves the password unchanged. Tokens after the
				// second are ignored.
				StringTokenizer tokenizer  = new StringTokenizer(userInfo,":");

				if(tokenizer.hasMoreElements()){
					this.user = tokenizer.nextToken();
				}
				
				if(tokenizer.hasMoreElements()){
					this.password = tokenizer.nextToken();
				}
				
			}
			
			
	         
		} else {
			// Raised when neither host plus remoteDirectory nor ftpURI is available.
			throw new MissingPropertyException("No requiered propery ftpURI");
		}

	}

	public String getFtpURI() {
		return ftpURI;
	}

	public void setFtpURI(String ftpURI) {
		this.ftpURI = ftpURI;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Returns null if afterPropertiesSet has not run.
	 */
	public String getURL(){
		return this.generatedURL;
	}

	public String getHost() {
		return host;
	}

	public String getPassword() {
		return password;
	}

	public String getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getRemoteDirectory() {
		return remoteDirectory;
	}

	public String getUser() {
		return user;
	}

	public String getTmpRemoteDirectory() {
		return tmpRemoteDirectory;
	}

	public void setTmpRemoteDirectory(String tmpRemoteDirectory) {
		this.tmpRemoteDirectory = tmpRemoteDirectory;
	}

	public String getLocalDirectory() {
		return localDirectory;
	}

	public void setLocalDirectory(String localDirectory) {
		this.localDirectory = localDirectory;
	}

	public String getExecutionClass() {
		return executionClass;
	}

	public void setExecutionClass(String executionClass) {
		this.executionClass = executionClass;
	}

	public String getScriptPath() {
		return scriptPath;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}
	
	public boolean isUseSubdirectories() {
		return useSubdirectories;
	}

	public void setUseSubdirectories(boolean useSubdirectories) {
		this.useSubdirectories = useSubdirectories;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public String getDefaultDateFormat() {
		return defaultDateFormat;
	}

	public void setDefaultDateFormat(String defaultDateFormat) {
		this.defaultDateFormat = defaultDateFormat;
	}
	
	public String getEntryParser() {
		return entryParser;
	}

	public void setEntryParser(String entryParser) {
		this.entryParser = entryParser;
	}

	public Boolean getPassiveMode() {
		return passiveMode;
	}

	public void setPassiveMode(Boolean passiveMode) {
		this.passiveMode = passiveMode;
	}

	public String getRecentDateFormat() {
		return recentDateFormat;
	}

	public void setRecentDateFormat(String recentDateFormat) {
		this.recentDateFormat = recentDateFormat;
	}

	public String getServerLanguageCode() {
		return serverLanguageCode;
	}

	public void setServerLanguageCode(String serverLanguageCode) {
		this.serverLanguageCode = serverLanguageCode;
	}

	public String getServiceTimeZoneId() {
		return serviceTimeZoneId;
	}

	public void setServiceTimeZoneId(String serviceTimeZoneId) {
		this.serviceTimeZoneId = serviceTimeZoneId;
	}

	public Boolean getUserDirIsRoot() {
		return userDirIsRoot;
	}

	public void setUserDirIsRoot(Boolean userDirIsRoot) {
		this.userDirIsRoot = userDirIsRoot;
	}
	
	public long getMaxTries() {
		return maxTries;
	}

	public void setMaxTries(long maxTries) {
		this.maxTries = maxTries;
	}

	public long getReconnectDelay() {
		return reconnectDelay;
	}

	public void setReconnectDelay(long reconnectDelay) {
		this.reconnectDelay = reconnectDelay;
	}
}
