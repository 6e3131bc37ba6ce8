package com.evlemex.festyvent.tools.bus;

/**
 * Event when one of the OAuth login succeeded
 */
public class UserLoginSuccess {
}
