/*
 * Concurrent map from group id to GroupInfo, filled one group at a time or replaced wholesale from
 * a list. Every lookup and containment method after removeGroup delegates to getGroup or
 * containsGroup, so they all behave alike.
 */
package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupRegistry
{
    /**
     * ConcurrentHashMap rejects null keys and values, so a GroupInfo with a null group id, or a
     * null id passed to get, remove or containsKey, throws NullPointerException.
     */
    private ConcurrentHashMap groups = new ConcurrentHashMap();
    
    public final GroupInfo getGroup(String groupId)
    {
        return (GroupInfo) groups.get(groupId);
    }
    
    /**
     * Returns the live map, so changes made through it reach the registry.
     */
    public final ConcurrentHashMap getGroups()
    {
        return groups;
    }
    
    public final void putGroup(GroupInfo group)
    {
        // A null group is skipped, and an entry with the same id is replaced, which makes putGroup
        // and updateGroup behave the same.
        if (group != null) groups.put(group.getGroupId(), group);
    }
    
    public final void setGroups(List groupList)
    {
        // Clearing and refilling are separate steps, so another thread reading meanwhile can see
        // an empty or partly filled map; a null list leaves the map empty.
        groups.clear();
        if (groupList != null)
        {
            Iterator iterator = groupList.iterator();
            while (iterator.hasNext())
            {
            	GroupInfo groupinfo = (GroupInfo)iterator.next();
                groups.put(groupinfo.getGroupId(), groupinfo);
            }
        }
    }
    
    public final void updateGroup(GroupInfo group)
    {
        if (group != null) groups.put(group.getGroupId(), group);
    }
    
    public final void removeGroup(String groupId)
    {
        groups.remove(groupId);
    }
    
    public final boolean containsGroup(String groupId)
    {
        return groups.containsKey(groupId);
    }
    
    public final void addGroup(GroupInfo group)
    {
        putGroup(group);
    }
    
    public final GroupInfo get(String groupId)
    {
        return getGroup(groupId);
    }
    
    public final GroupInfo findGroup(String groupId)
    {
        return getGroup(groupId);
    }
    
    public final GroupInfo getGroupInfo(String groupId)
    {
        return getGroup(groupId);
    }
    
    public final GroupInfo getFamily(String groupId)
    {
        return getGroup(groupId);
    }
    
    public final ConcurrentHashMap getGroupMap()
    {
        return groups;
    }
    
    public final boolean contains(String groupId)
    {
        return containsGroup(groupId);
    }
    
    public final boolean hasGroup(String groupId)
    {
        return containsGroup(groupId);
    }
    
    public final boolean isMember(String groupId)
    {
        return containsGroup(groupId);
    }
    
    public final boolean isGroup(String groupId)
    {
        return containsGroup(groupId);
    }
    
}
