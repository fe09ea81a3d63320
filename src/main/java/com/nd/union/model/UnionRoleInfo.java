/*
 * Plain holder of a game role's fields; even the level, VIP level and creation time are strings.
 */
package com.nd.union.model;

public class UnionRoleInfo {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    public String zoneId;
    public String zoneName;
    public String roleCreateTime;
    public String roleVipLevel;
}
