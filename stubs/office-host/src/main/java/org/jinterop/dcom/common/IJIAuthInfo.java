package org.jinterop.dcom.common;

/**
 * Stand-in (stubs/office-host) for j-interop's IJIAuthInfo: the credentials for the host's
 * registry (winreg), which SambaStorage reads for an smb:// share.
 */
public interface IJIAuthInfo {
}
