/*
 * Checked exception for cache failures, optionally carrying the NetException behind it in
 * netException.
 */
package com.evlemex.festyvent.tools.net;

public class CacheException extends Exception {
    public NetException netException = null;
    public CacheException(String message){ super(message); }
    public CacheException(String message, NetException netex){ super(message); netException = netex; }
}
