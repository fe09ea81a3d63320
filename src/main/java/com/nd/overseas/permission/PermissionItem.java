/*
 * Immutable pair of a permission name and its grant result, set once in the constructor.
 */
package com.nd.overseas.permission;

/**
 * A requested permission and whether it was granted.
 */
public class PermissionItem {
    public final String name;
    public final boolean granted;

    public PermissionItem(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
