/*
 * In-memory store of GroupJoinRequest records kept in a SparseArray keyed by record id, plus a
 * separate HashMap handed out unchanged to callers. Records enter through putEntity or
 * setEntities, are looked up by id or by equivalence, and are counted by whether their group id is
 * "-1". Most public methods are aliases that delegate to these few operations, so every one of
 * them acts on the same two containers.
 */
package com.talletia.ucs.sdk.cache;

import android.util.SparseArray;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class EntityStore
{
    /**
     * Never written to here; getEntityMap, getPendingSms and getSmsRecipients all return this same
     * live map for callers to fill and read.
     */
    private HashMap entityMap = new HashMap();
    /**
     * Keys are record ids, so putting a record whose id is already present replaces the older
     * record.
     */
    private SparseArray entitiesById = new SparseArray();
    
    public final GroupJoinRequest getEntity(int entityId)
    {
        return (GroupJoinRequest) entitiesById.get(entityId);
    }
    
    public final HashMap getEntityMap()
    {
        return entityMap;
    }
    
    public final void putEntity(GroupJoinRequest groupJoinRequest)
    {
        // A null request is ignored instead of stored.
        if (groupJoinRequest != null) entitiesById.put(groupJoinRequest.getRecordId(), groupJoinRequest);
    }
    
    public final void setEntities(List entities)
    {
        // The array is cleared first, so passing null empties the store; each element must be a
        // non-null GroupJoinRequest, or the cast or the getRecordId call throws.
        entitiesById.clear();
        if (entities != null)
        {
            Iterator iterator = entities.iterator();
            while (iterator.hasNext())
            {
                GroupJoinRequest groupjoinrequest = (GroupJoinRequest) iterator.next();
                entitiesById.put(groupjoinrequest.getRecordId(), groupjoinrequest);
            }
        }
    }
    
    /**
     * Returns the live array, so changes made through it change the store directly.
     */
    public final SparseArray getEntitiesById()
    {
        return entitiesById;
    }
    
    /**
     * Linear scan that returns the first stored record that equals the source and has the same
     * status, where statuses 0 and 1 count as the same: stored 0 with source 1 matches, stored 2
     * with source 1 does not. SparseArray indexes run in ascending key order, so among several
     * matches the lowest record id wins; null means no match.
     */
    public final GroupJoinRequest findEquivalent(GroupJoinRequest source)
    {
        for (int i = 0; i < entitiesById.size(); i++)
        {
            GroupJoinRequest groupjoinrequest = (GroupJoinRequest)entitiesById.valueAt(i);
            if (groupjoinrequest.equals(source)
                && (groupjoinrequest.getStatus() == source.getStatus() || (groupjoinrequest.getStatus() <= 1 && source
                    .getStatus() <= 1))) return groupjoinrequest;
        }
        
        return null;
    }
    
    public final void removeEntity(int entityId)
    {
        entitiesById.remove(entityId);
    }
    
    /**
     * Counts records whose group id is "-1" and whose status is 0.
     */
    public final int countSystemEntries()
    {
        int count = 0;
        for (int i = 0; i < entitiesById.size(); i++)
        {
            GroupJoinRequest groupjoinrequest = (GroupJoinRequest)entitiesById.valueAt(i);
            if ("-1".equals(groupjoinrequest.getGroupId()) && groupjoinrequest.getStatus() == 0) count++;
        }
        return count;
    }
    
    /**
     * Counts status-0 records whose group id is anything but "-1", a null group id included;
     * getNewGroupMsgCount reports this number.
     */
    public final int countUserEntries()
    {
        int count = 0;
        for (int i = 0; i < entitiesById.size(); i++)
        {
            GroupJoinRequest groupjoinrequest = (GroupJoinRequest)entitiesById.valueAt(i);
            if (!"-1".equals(groupjoinrequest.getGroupId()) && groupjoinrequest.getStatus() == 0) count++;
        }
        return count;
    }
    /**
     * This and the following aliases only delegate to the methods above.
     */
    public final void addRequest(GroupJoinRequest request)
    {
        putEntity(request);
    }
    
    public final void setRecords(List requests)
    {
        setEntities(requests);
    }
    
    public final GroupJoinRequest findRequest(GroupJoinRequest request)
    {
        return findEquivalent(request);
    }
    
    public final GroupJoinRequest getEntry(int recordId)
    {
        return getEntity(recordId);
    }
    
    public final GroupJoinRequest getRequest(int recordId)
    {
        return getEntity(recordId);
    }
    
    public final GroupJoinRequest getInvitation(int recordId)
    {
        return getEntity(recordId);
    }
    
    public final SparseArray getEntries()
    {
        return entitiesById;
    }
    
    public final SparseArray getRequests()
    {
        return entitiesById;
    }
    
    public final void deleteRequest(int recordId)
    {
        removeEntity(recordId);
    }
    
    public final void removeRequest(int recordId)
    {
        removeEntity(recordId);
    }
    
    /**
     * Open friend requests: status 0 with group ID "-1".
     */
    public final int getNewFriendMsgCount()
    {
        return countSystemEntries();
    }
    
    public final int getNewGroupMsgCount()
    {
        return countUserEntries();
    }
    
    /**
     * Mobiles invited by SMS whose send result is still awaited, kept by their callers.
     */
    public final HashMap getPendingSms()
    {
        return entityMap;
    }
    
    public final HashMap getSmsRecipients()
    {
        return entityMap;
    }
    
}
