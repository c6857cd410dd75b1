/*
 * Keeps a caller-supplied List of ChatMessage objects and finds, adds, replaces and removes
 * entries in it. Lookup and removal match by message id, and replacement matches by equals.
 * Nothing works until setFriends or setMessages supplies a list: until then lookups return null
 * and additions are dropped. The methods from getMessage onward are aliases over the first group.
 */
package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.Iterator;
import java.util.List;

public final class FriendList
{
    /**
     * The list is held by reference and never copied, so the caller and this object see each
     * other's changes.
     */
    private List friends;
    
    /**
     * Walks the list and returns the first element whose getMsgId equals friendId, or null when
     * there is no list or no match.
     */
    public final ChatMessage getFriend(String friendId)
    {
        if (friends != null)
        {
            Iterator iterator = friends.iterator();
            
            ChatMessage friend;
            do
            {
                if (!iterator.hasNext())
                {
                    return null;
                }
                
                friend = (ChatMessage) iterator.next();
            }
            while (!friend.getMsgId().equals(friendId));
            
            return friend;
        }
        return null;
    }
    
    public final List getFriends()
    {
        return friends;
    }
    
    public final void addFriend(ChatMessage friend)
    {
        if (friends != null && friend != null) friends.add(friend);
    }
    
    public final void setFriends(List friendList)
    {
        friends = friendList;
    }
    
    public final void clearFriends()
    {
        if (friends != null) friends.clear();
    }
    
    public final void removeFriend(String friendId)
    {
        ChatMessage friend = getFriend(friendId);
        // List.remove(Object) removes only the first element equal to the one found, so each call
        // drops one duplicate at most.
        if (friend != null) friends.remove(friend);
    }
    
    /**
     * Replaces the first element equal to friend in place and keeps its position; if no element is
     * equal, friend is appended at the end.
     */
    public final void updateFriend(ChatMessage friend)
    {
        if (friends != null && friend != null)
        {
            for (int i = 0; i < friends.size(); i++)
            {
                if (friend.equals(friends.get(i)))
                {
                    friends.set(i, friend);
                    return;
                }
            }
            
            friends.add(friend);
        }
    }
    public final ChatMessage getMessage(String msgId)
    {
        return getFriend(msgId);
    }
    
    public final List getMessages()
    {
        return friends;
    }
    
    public final List getMessageList()
    {
        return friends;
    }
    
    public final void setMessages(List messages)
    {
        setFriends(messages);
    }
    
    public final void addMessage(ChatMessage message)
    {
        addFriend(message);
    }
    
    public final void removeMessage(String msgId)
    {
        removeFriend(msgId);
    }
    
    public final void remove(String msgId)
    {
        removeFriend(msgId);
    }
    
    public final void clear()
    {
        clearFriends();
    }
    
}
