/*
 * Static schema description of ReminderEntity for ObjectBox: the entity id and name, one Property
 * per field, the cursor factory and an id reader, all served by the EntityInfo methods of the
 * single __INSTANCE. Its numbers must equal those given to ReminderEntity in MyObjectBox.getModel,
 * and ReminderEntityCursor takes the property ids it sends with each put from the fields here.
 */
package com.valleria.angelalarm.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ReminderEntity_ implements EntityInfo<ReminderEntity> {

    /* ===================================================================
       Class DB definitions.
       =================================================================== */

    public static final String __DB_NAME = "ReminderEntity";
    /**
     * Matches reminderEntity.id(2, ...) in getModel and the lastEntityId pair there.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "ReminderEntity";
    public static final Class<ReminderEntity> __ENTITY_CLASS = ReminderEntity.class;
    public static final CursorFactory<ReminderEntity> __CURSOR_FACTORY = new ReminderEntityCursor.Factory();
    static final ReminderEntityIdGetter __ID_GETTER = new ReminderEntityIdGetter();

    /**
     * Must stay above the Property fields: static initializers run top to bottom, and each
     * Property takes this instance as its owner.
     */
    public final static ReminderEntity_ __INSTANCE = new ReminderEntity_();

    // #########
    // ## ID property.
    // ###############

    public final static Property<ReminderEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The first number is the position in __ALL_PROPERTIES with id at 0, and the second is the
     * model property id, one higher; message, for example, has 8 and 9.
     */
    public final static Property<ReminderEntity> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public final static Property<ReminderEntity> interval = new Property<>(__INSTANCE, 2, 3, String.class, "interval");
    public final static Property<ReminderEntity> hourOfDay = new Property<>(__INSTANCE, 3, 4, Integer.class, "hourOfDay");
    public final static Property<ReminderEntity> minute = new Property<>(__INSTANCE, 4, 5, Integer.class, "minute");
    public final static Property<ReminderEntity> soundUrl = new Property<>(__INSTANCE, 5, 6, String.class, "soundUrl");
    public final static Property<ReminderEntity> isEnable = new Property<>(__INSTANCE, 6, 7, Boolean.class, "isEnable");
    /**
     * Long.class matches the Long field and the model's Long property flagged NON_PRIMITIVE_TYPE.
     */
    public final static Property<ReminderEntity> startTime = new Property<>(__INSTANCE, 7, 8, Long.class, "startTime");
    public final static Property<ReminderEntity> message = new Property<>(__INSTANCE, 8, 9, String.class, "message");
    public final static Property<ReminderEntity> angelId = new Property<>(__INSTANCE, 9, 10, Integer.class, "angelId");

    /**
     * Ten entries with positions 0 to 9, in the field order of ReminderEntity.
     */
    public final static Property<ReminderEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            interval,
            hourOfDay,
            minute,
            soundUrl,
            isEnable,
            startTime,
            message,
            angelId
    };

    public final static Property<ReminderEntity> __ID_PROPERTY = id;

    @Override
    public Class<ReminderEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<ReminderEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<ReminderEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ReminderEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ReminderEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the entity's own id field, which is 0 before the first put.
     */
    static final class ReminderEntityIdGetter implements IdGetter<ReminderEntity> {
        @Override
        public long getId(ReminderEntity object) {
            return object.getId();
        }
    }

}
