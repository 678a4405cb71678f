package de.ixmedor.oxseed.office2any.storage;

import de.ixmedor.oxseed.office2any.exceptions.StorageException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * StorageFactory creates a new Storage instance based on a protocol of an URL.
 * 
 */

public class StorageFactory {

    /**
     * Creates a new Storage instance based on the protocol of an URL.
     * 
     * @param urlShareString
     *            share URL to create a new Storage instance from. The protocol needs to be specified explicitly(i.e. file:// or smb://).
     * @param defaultUser
     *            user used for smb shares whose URL has no user info
     * @param defaultPassword
     *            password used for smb shares whose URL has no user info
     * @param domain
     *            domain of the smb share
     * @return the Storage instance
     * @throws StorageException
     *             if the URL is malformed or its protocol is unsupported
     */
    public static Storage getInstance(String urlShareString, String defaultUser, String defaultPassword, String domain) throws StorageException {
        try {
            Storage share = null;
            // Reading SambaStorage.SMB_HANDLER initializes SambaStorage, whose static block
            // registers the smb protocol. The url is parsed here only to pick the backend.
            URL urlShare = new URL(null, urlShareString, SambaStorage.SMB_HANDLER);

            // The protocol match ignores case. defaultUser, defaultPassword and domain are used
            // only for smb; file shares ignore them.
            if ("smb".equalsIgnoreCase(urlShare.getProtocol())) { //$NON-NLS-1$
                share = SambaStorage.getInstance(urlShareString, defaultUser, defaultPassword, domain);
            } else if ("file".equalsIgnoreCase(urlShare.getProtocol())) { //$NON-NLS-1$
                share = FileStorage.getInstance(urlShareString);
            } else {
                // Any other protocol is rejected, and the message names the supported ones.
                throw new StorageException("Protocol "//$NON-NLS-1$
                        + urlShare.getProtocol()
                        + " is unsupported. Supported protocols are: smb:// and file://."); //$NON-NLS-1$
            }

            return share;
        } catch (MalformedURLException e) {
            throw new StorageException(e);
        }
    }

}
