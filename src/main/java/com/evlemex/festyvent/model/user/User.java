/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.evlemex.festyvent.model.user;

public class User {
}
