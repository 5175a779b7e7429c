/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixdevia.base.framework.event;

public class EventPermissions {
}
