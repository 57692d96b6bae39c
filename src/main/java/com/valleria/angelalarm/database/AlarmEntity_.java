/*
 * Static schema description of AlarmEntity for ObjectBox: the entity id and name, one Property per
 * field, the cursor factory and an id reader, all reached through the EntityInfo methods of the
 * single __INSTANCE. Its numbers must match those given to AlarmEntity in MyObjectBox.getModel,
 * and AlarmEntityCursor reads the property ids it sends with each put from the fields here.
 */
package com.valleria.angelalarm.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AlarmEntity_ implements EntityInfo<AlarmEntity> {

    /* ===================================================================
       Class DB definitions.
       =================================================================== */

    public static final String __DB_NAME = "AlarmEntity";
    /**
     * Matches alarmEntity.id(1, ...) in MyObjectBox.getModel.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "AlarmEntity";
    public static final Class<AlarmEntity> __ENTITY_CLASS = AlarmEntity.class;
    public static final CursorFactory<AlarmEntity> __CURSOR_FACTORY = new AlarmEntityCursor.Factory();
    static final AlarmEntityIdGetter __ID_GETTER = new AlarmEntityIdGetter();

    /**
     * Must precede the Property fields, which take it as their owner; static fields initialize in
     * textual order, so moving this line below them would give them a null owner.
     */
    public final static AlarmEntity_ __INSTANCE = new AlarmEntity_();

    // #########
    // ## ID property.
    // ###############

    public final static Property<AlarmEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * In each Property the first number is its position in __ALL_PROPERTIES, with id at 0, and the
     * second is the property id used in MyObjectBox; for example, name has 1 and 2.
     */
    public final static Property<AlarmEntity> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public final static Property<AlarmEntity> interval = new Property<>(__INSTANCE, 2, 3, String.class, "interval");
    public final static Property<AlarmEntity> hourOfDay = new Property<>(__INSTANCE, 3, 4, Integer.class, "hourOfDay");
    public final static Property<AlarmEntity> minute = new Property<>(__INSTANCE, 4, 5, Integer.class, "minute");
    public final static Property<AlarmEntity> snoozeTime = new Property<>(__INSTANCE, 5, 6, Integer.class, "snoozeTime");
    public final static Property<AlarmEntity> soundUrl = new Property<>(__INSTANCE, 6, 7, String.class, "soundUrl");
    /**
     * Declared as Boolean, matching the Bool property flagged NON_PRIMITIVE_TYPE in the model.
     */
    public final static Property<AlarmEntity> isEnable = new Property<>(__INSTANCE, 7, 8, Boolean.class, "isEnable");
    public final static Property<AlarmEntity> angelId = new Property<>(__INSTANCE, 8, 9, Integer.class, "angelId");

    /**
     * Order follows the first Property number, 0 to 8.
     */
    public final static Property<AlarmEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            interval,
            hourOfDay,
            minute,
            snoozeTime,
            soundUrl,
            isEnable,
            angelId
    };

    public final static Property<AlarmEntity> __ID_PROPERTY = id;

    @Override
    public Class<AlarmEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<AlarmEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<AlarmEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<AlarmEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<AlarmEntity> getIdGetter() {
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
     * Reads the id straight from the entity, which is 0 for an object that has never been put.
     */
    static final class AlarmEntityIdGetter implements IdGetter<AlarmEntity> {
        @Override
        public long getId(AlarmEntity object) {
            return object.getId();
        }
    }

}
