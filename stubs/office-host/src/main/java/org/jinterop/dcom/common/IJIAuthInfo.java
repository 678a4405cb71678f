package org.jinterop.dcom.common;

/**
 * Stand-in (stubs/office-host) for j-interop's IJIAuthInfo: the credentials for the host's
 * registry (winreg), which SambaStorage reads for an smb:// share. Loading SambaStorage needs the
 * type; its members come with the registry part of the stand-in.
 */
public interface IJIAuthInfo {
}
