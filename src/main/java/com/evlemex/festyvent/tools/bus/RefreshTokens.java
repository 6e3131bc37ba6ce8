package com.evlemex.festyvent.tools.bus;

/**
 * Refreshing observable tokens
 */
public class RefreshTokens {
}
