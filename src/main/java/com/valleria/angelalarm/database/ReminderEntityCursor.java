/*
 * ObjectBox cursor that writes a ReminderEntity with two native calls inside one put: first the
 * four String fields, then the id, start time, numbers and flag. Each value is paired with its
 * property id from ReminderEntity_, or with 0 when the value is null. The id returned by the
 * second call is stored back on the entity. Factory builds one cursor per transaction handle.
 */
package com.valleria.angelalarm.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ReminderEntityCursor extends Cursor<ReminderEntity> {
    private static final ReminderEntity_.ReminderEntityIdGetter ID_GETTER = ReminderEntity_.__ID_GETTER;


    /**
     * Ids as numbered in ReminderEntity_, for example soundUrl 6 and message 9; they differ from
     * AlarmEntityCursor's, so the two classes cannot share these constants.
     */
    private final static int __ID_name = ReminderEntity_.name.id;
    private final static int __ID_interval = ReminderEntity_.interval.id;
    private final static int __ID_hourOfDay = ReminderEntity_.hourOfDay.id;
    private final static int __ID_minute = ReminderEntity_.minute.id;
    private final static int __ID_soundUrl = ReminderEntity_.soundUrl.id;
    private final static int __ID_isEnable = ReminderEntity_.isEnable.id;
    private final static int __ID_startTime = ReminderEntity_.startTime.id;
    private final static int __ID_message = ReminderEntity_.message.id;
    private final static int __ID_angelId = ReminderEntity_.angelId.id;

    public ReminderEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ReminderEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ReminderEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ReminderEntity entity) {
        String name = entity.getName();
        int __id1 = name != null ? __ID_name : 0;
        String interval = entity.getInterval();
        int __id3 = interval != null ? __ID_interval : 0;
        String soundUrl = entity.getSoundUrl();
        int __id6 = soundUrl != null ? __ID_soundUrl : 0;
        String message = entity.getMessage();
        int __id9 = message != null ? __ID_message : 0;

        // Four strings exceed the three string slots of collect313311. They go first through
        // collect400000 with PUT_FLAG_FIRST and id 0, and the id is settled only in the second call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, name,
                __id3, interval,
                __id6, soundUrl,
                __id9, message);

        // startTime arrives boxed from getStartTime, so a null start time is left out of the
        // write; hourOfDay, minute and isEnable come from unboxing getters and throw if unset.
        Long startTime = entity.getStartTime();
        int __id8 = startTime != null ? __ID_startTime : 0;
        Integer hourOfDay = entity.getHourOfDay();
        int __id4 = hourOfDay != null ? __ID_hourOfDay : 0;
        Integer minute = entity.getMinute();
        int __id5 = minute != null ? __ID_minute : 0;
        Integer angelId = entity.getAngelId();
        int __id10 = angelId != null ? __ID_angelId : 0;

        Boolean isEnable = entity.isEnable();
        int __id7 = isEnable != null ? __ID_isEnable : 0;

        // PUT_FLAG_COMPLETE finishes the put begun above, with the string slots left empty at id 0.
        // startTime takes the first long slot.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __id8, __id8 != 0 ? startTime : 0,
                __id4, __id4 != 0 ? hourOfDay : 0,
                __id5, __id5 != 0 ? minute : 0,
                __id10, __id10 != 0 ? angelId : 0,
                __id7, __id7 != 0 && isEnable ? 1 : 0,
                0, 0,
                0, 0.0F,
                0, 0.0);

        // Writing the id back lets a later put of this object update its row instead of adding
        // one; an entity with id 0 gets a new id from the store.
        entity.setId(id);
        return id;
    }

    /**
     * Reached through ReminderEntity_.__CURSOR_FACTORY, so each transaction gets a cursor bound to
     * its own handle.
     */
    static final class Factory implements CursorFactory<ReminderEntity> {
        @Override
        public Cursor<ReminderEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ReminderEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
