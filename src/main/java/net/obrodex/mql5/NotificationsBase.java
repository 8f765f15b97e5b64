/*
 * Holds push messages in one shared instance, grouped by integer category. add files a message and
 * announces the change, messages and total read the lists, deleteAll drops a whole category, and
 * categories lists the ids in use with their names. The TreeMap keeps ids in ascending order, so
 * categories() returns 0 before 2.
 */
package net.obrodex.mql5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.types.PushMessage;

import unnamed.MessageCategory;

/**
 * Push messages by category, newest first. A new one publishes 4001 kind 0: the lists change.
 */
public class NotificationsBase
{
    private static final NotificationsBase          instance   = new NotificationsBase();
    private static final int[]                      NAMES      = { R.string.push_category_general, R.string.push_category_trade, R.string.push_category_news };
    private final Map<Integer,List<PushMessage>>    categories = new TreeMap<>();

    public static NotificationsBase getInstance()
    {
        return instance;
    }

    public static int nameRes(int category)
    {
        // Ids 0 to 2 index NAMES, and any other id, negative ones included, falls back to the
        // general push_notifications name: nameRes(1) gives push_category_trade and nameRes(7)
        // gives push_notifications.
        return category>=0 && category<NAMES.length ? NAMES[category] : R.string.push_notifications;
    }

    public void add(PushMessage message)
    {
        List<PushMessage> list=categories.get(message.category);
        if (list==null) categories.put(message.category, list=new ArrayList<>());
        // Inserting at index 0 is what puts the newest first.
        list.add(0, message);
        Publisher.publish(4001, 0, 0, null);
    }

    public int total()
    {
        int total=0;
        for (List<PushMessage> list : categories.values()) total+=list.size();
        return total;
    }

    public void deleteAll(int category)
    {
        categories.remove(category);
    }

    public List<PushMessage> messages(int category)
    {
        List<PushMessage> list=categories.get(category);
        // A missing category gets a new empty list that is not stored, so adding to it does not
        // create the category; a present one returns the live list.
        return list==null ? new ArrayList<PushMessage>() : list;
    }

    /** The categories that hold messages. */
    public List<MessageCategory> categories()
    {
        List<MessageCategory> list=new ArrayList<>();
        for (int id : categories.keySet()) list.add(new MessageCategory(id, nameRes(id)));
        return list;
    }
}
