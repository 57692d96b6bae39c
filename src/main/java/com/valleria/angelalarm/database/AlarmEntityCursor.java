/*
 * ObjectBox cursor that writes one AlarmEntity per put. It reads each field through the entity's
 * getters and pairs the value with its property id from AlarmEntity_, or with 0 when a value is
 * null. It hands everything to the store in one native collect call and records the returned id on
 * the entity. Factory lets the store create a cursor for each transaction handle.
 */
package com.valleria.angelalarm.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AlarmEntityCursor extends Cursor<AlarmEntity> {
    private static final AlarmEntity_.AlarmEntityIdGetter ID_GETTER = AlarmEntity_.__ID_GETTER;


    /**
     * Property ids copied from AlarmEntity_, for example 2 for name; put sends 0 instead of the id
     * when the value is null, so that value is left out of the write.
     */
    private final static int __ID_name = AlarmEntity_.name.id;
    private final static int __ID_interval = AlarmEntity_.interval.id;
    private final static int __ID_hourOfDay = AlarmEntity_.hourOfDay.id;
    private final static int __ID_minute = AlarmEntity_.minute.id;
    private final static int __ID_snoozeTime = AlarmEntity_.snoozeTime.id;
    private final static int __ID_soundUrl = AlarmEntity_.soundUrl.id;
    private final static int __ID_isEnable = AlarmEntity_.isEnable.id;
    private final static int __ID_angelId = AlarmEntity_.angelId.id;

    public AlarmEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AlarmEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AlarmEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AlarmEntity entity) {
        String name = entity.getName();
        int __id1 = name != null ? __ID_name : 0;
        String interval = entity.getInterval();
        int __id3 = interval != null ? __ID_interval : 0;
        String soundUrl = entity.getSoundUrl();
        int __id7 = soundUrl != null ? __ID_soundUrl : 0;

        // getHourOfDay and getMinute return int, so a null field throws here while the value is
        // boxed back; snoozeTime and angelId come from boxed getters and may be null.
        Integer hourOfDay = entity.getHourOfDay();
        int __id4 = hourOfDay != null ? __ID_hourOfDay : 0;
        Integer minute = entity.getMinute();
        int __id5 = minute != null ? __ID_minute : 0;
        Integer snoozeTime = entity.getSnoozeTime();
        int __id6 = snoozeTime != null ? __ID_snoozeTime : 0;
        Integer angelId = entity.getAngelId();
        int __id8 = angelId != null ? __ID_angelId : 0;

        // isEnable() unboxes the flag, so an unset isEnable throws here; a set flag is sent in an
        // int slot as 1 or 0.
        Boolean isEnable = entity.isEnable();
        int __id9 = isEnable != null ? __ID_isEnable : 0;

        // The call's slots run 3 strings, 1 byte array, 3 longs, 3 ints, 1 float and 1 double, and
        // unused slots get id 0. Three strings fit, so one call flagged both first and complete
        // does the whole put. ReminderEntityCursor needs two calls.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, name,
                __id3, interval,
                __id7, soundUrl,
                0, null,
                __id4, __id4 != 0 ? hourOfDay : 0,
                __id5, __id5 != 0 ? minute : 0,
                __id6, __id6 != 0 ? snoozeTime : 0,
                __id8, __id8 != 0 ? angelId : 0,
                __id9, __id9 != 0 && isEnable ? 1 : 0,
                0, 0,
                0, 0.0F,
                0, 0.0);

        // Writing the id back lets a later put of the same object update its row; an entity passed
        // in with id 0 gets a new id from the store.
        entity.setId(id);
        return id;
    }

    static final class Factory implements CursorFactory<AlarmEntity> {
        @Override
        public Cursor<AlarmEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AlarmEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
