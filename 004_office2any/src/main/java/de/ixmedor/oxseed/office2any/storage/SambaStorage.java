package de.ixmedor.oxseed.office2any.storage;

import de.ixmedor.oxseed.office2any.exceptions.StorageException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.Properties;

import jcifs.Config;
import jcifs.smb.Handler;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.IJIAuthInfo;
import org.jinterop.dcom.common.JIDefaultAuthInfoImpl;
import org.jinterop.dcom.common.JIException;
import org.jinterop.winreg.IJIWinReg;
import org.jinterop.winreg.JIPolicyHandle;
import org.jinterop.winreg.JIWinRegFactory;

/**
 * Class that gets the in/output streams for the passed file URLs. This uses jCifs to handle SMB-Urls. The class is a singelton and thread-safe.
 * 
 */
public class SambaStorage extends Storage {

    // registers the jCifs smb URL handler
    static {
        // Registers the smb protocol with java.net.URL for the whole JVM. This runs when the class
        // is first initialized.
        Config.registerSmbURLHandler();
    }

    /**
     * URL stream handler
     */
    public static final URLStreamHandler SMB_HANDLER = new Handler();

    /**
     * Reference to log4j
     */
    public static final Logger logger = Logger.getLogger(SambaStorage.class);

    /**
     * Domain of this share
     */
    protected String domain;

    /**
     * Static method to get a samba share instance. The samba share access data (username, password) is taken from the url.
     * 
     * @param url
     *            of samba share
     * @return Storage instance
     * @throws MalformedURLException
     *             if url is not correct
     */
    public static synchronized Storage getInstance(String url, String domain) throws MalformedURLException {
        // Instances are keyed by the full url, including any user info. The domain passed with the
        // first request for a url stays with that instance.
        Storage shareToReturn = null;

        if (openShares.containsKey(url)) {
            shareToReturn = openShares.get(url);
        } else {
            shareToReturn = new SambaStorage(url, domain);
            openShares.put(url, shareToReturn);
            log.debug("SambaShare(" + maskPassword(url) + ") was created"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Counts this caller; a close() on the instance must follow.
        shareToReturn.addUser();

        return shareToReturn;
    }

    /**
     * Static method to get a samba share instance(singelton pattern). if necessary the specified defaultUser and defaultPassword is put into the
     * url.
     * 
     * @param url
     *            of samba share
     * @return SambaStorage instance
     * @throws MalformedURLException
     *             if url is not correct
     */
    public static synchronized Storage getInstance(String url, String defaultUser, String defaultPassword, String domain) throws MalformedURLException {
        // The jCifs handler is passed explicitly, so parsing does not depend on the JVM-wide
        // protocol lookup.
        URL urlShare = new URL(null, url, SMB_HANDLER);

        logger.debug("Samba Share instance Info: url" + maskPassword(url) + "Domain" + domain + "User:" + defaultUser + "UrlUserInfo" + (urlShare.getUserInfo() != null));

        if (urlShare.getUserInfo() == null || urlShare.getUserInfo().equals("")) { //$NON-NLS-1$
            StringBuilder sb = new StringBuilder();
            if (defaultUser != null && defaultUser.length() > 0) {
                sb.append(defaultUser);
                if (defaultPassword != null && defaultPassword.length() > 0) {
                    sb.append(':').append(defaultPassword);
                }
                sb.append('@');
            }
            String userInfo = sb.toString();
            String newUrlString = urlShare.getProtocol() + "://" + userInfo + urlShare.getAuthority() + urlShare.getFile(); //$NON-NLS-1$
            // the credentials are left out of the log
            logger.debug("Using url to share : " + urlShare.getProtocol() + "://" + urlShare.getAuthority() + urlShare.getFile()); //$NON-NLS-1$
            // The rewritten url, with credentials, becomes both the map key and the instance url.
            url = newUrlString;
        }

        return SambaStorage.getInstance(url, domain);
    }

    /**
     * Creates SambaStorage with url
     * 
     * @param url
     *            of share
     */
    protected SambaStorage(String url, String domain) {
        this.url = url;
        this.domain = domain;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.ixmedor.oxseed.office2any.storage.Storage#getStorageFile(java.lang.String
     * )
     */
    @Override
    public StorageFile getStorageFile(String filePath) throws StorageException {
        // The file URL inherits the share's user info, so SambaStorageFile authenticates with it.
        if (url.endsWith("/")) { //$NON-NLS-1$
            return new SambaStorageFile(url + filePath);
        } else {
            return new SambaStorageFile(url + '/' + filePath);
        }
    }

    @Override
    public synchronized String getLocalStoragePath() throws StorageException {
    	IJIWinReg registry = null;
        try {
            // The path is looked up once per instance and cached. The method is synchronized so
            // concurrent callers do not query the registry twice.
            if (localSharePath == null) {
                URL urlShare = new URL(null, url, SMB_HANDLER);
                String host = urlShare.getHost();
                String userInfo = urlShare.getUserInfo();
                // Expects user info in "user:password" form.
                String[] userInfoSplitted = userInfo.split(":"); //$NON-NLS-1$
                String username = userInfoSplitted[0];
                String password = userInfoSplitted[1];
                IJIAuthInfo authInfo = new JIDefaultAuthInfoImpl(this.domain, username, password);
                registry = JIWinRegFactory.getSingleTon().getWinreg(authInfo, host, true);
                final JIPolicyHandle policyHandle = registry.winreg_OpenHKLM();
                final JIPolicyHandle sharesKeyHandle = registry.winreg_OpenKey(policyHandle, "System\\CurrentControlSet\\Services\\lanmanserver\\Shares", 131097); //$NON-NLS-1$

                String shareName = url.substring(7);
                if (shareName.indexOf("/") >= 0) { //$NON-NLS-1$
                    shareName = shareName.substring(shareName.indexOf('/') + 1);
                }
                if (shareName.lastIndexOf("/") == shareName.length() - 1) { //$NON-NLS-1$
                    shareName = shareName.substring(0, shareName.length() - 1);
                }
                // The share name is the value name under the Shares key.
                Object[] values = registry.winreg_QueryValue(sharesKeyHandle, shareName, 1024);

                // the share entry is a list of "key=value" strings
                Properties properties = new Properties();
                // values[1] holds one byte array per entry.
                byte[][] data = (byte[][]) values[1];
                String s = ""; //$NON-NLS-1$
                // Stops at the first entry that cannot be decoded. Bytes are decoded with the
                // platform default charset.
                for (int i = 0; i < data.length && s != null; ++i) {
                    s = null;
                    try {
                        s = new String(data[i]);
                    } catch (Exception ignore) {
                    }
                    if (s != null) {
                        String key = s.substring(0, s.indexOf('='));
                        // Only the first separator splits key and value, so any later ones stay in
                        // the value.
                        String value = s.substring(s.indexOf('=') + 1);
                        properties.setProperty(key, value);
                    }
                }
                // Stays null if the entry has no Path key; the registry is then queried again on
                // the next call.
                localSharePath = (String) properties.get("Path"); //$NON-NLS-1$
            }
            return localSharePath;
        } catch (JIException e) {
            throw new StorageException(e);
        } catch (IOException e) {
            throw new StorageException(e);
        } finally {
        	// The registry connection is closed on every path, including failures. A close error
        	// is only logged, so it does not replace the result or the original exception.
        	if(registry !=null){
        		try {
        			registry.closeConnection();
        		} catch (JIException e) {
        			logger.warn("Error while closing Registry Connection. ErrorMsg:" + e);
        		}
        	}
		}
    }

}
