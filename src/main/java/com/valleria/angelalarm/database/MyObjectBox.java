/*
 * Builds the ObjectBox model for both entities in code and returns a store builder that knows
 * them. getModel declares each entity and property with an int id and a paired long, and builder
 * passes the model bytes and both EntityInfo singletons to BoxStoreBuilder for the caller to
 * finish. The int ids must equal those in AlarmEntity_ and ReminderEntity_, because the cursors
 * send those ids with every put.
 */
package com.valleria.angelalarm.database;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * ObjectBoxのメタ情報クラス。
 */
public class MyObjectBox {

    /**
     * BoxStoreBuilderの作成。
     *
     * @return BoxStoreBuilderインスタンス
     */
    public static BoxStoreBuilder builder() {
        final BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registers the EntityInfo objects whose ids, names and cursor factories match the model
        // entries with ids 1 and 2.
        builder.entity(AlarmEntity_.__INSTANCE);
        builder.entity(ReminderEntity_.__INSTANCE);
        return builder;
    }

    /**
     * データベースメタ情報の生成。
     *
     * @return メタ情報
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Repeats the id pair of ReminderEntity, the highest entity declared below.
        modelBuilder.lastEntityId(2, 6247213285248080298L);
        // Zero pairs, since the model declares no indexes and no relations.
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);

// Entity アラーム
        ModelBuilder.EntityBuilder alarmEntity = modelBuilder.entity("AlarmEntity");
        // The pair passed to lastPropertyId repeats the pair of angelId, the last property, so the
        // two are kept in step.
        alarmEntity.id(1, 4916091002329290141L).lastPropertyId(9, 7615880232091039892L);
        // Neither entity class declares a constructor, so Java's default no-arg constructor exists
        // for this flag to rely on.
        alarmEntity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // ID field.
        alarmEntity.property("id", PropertyType.Long).id(1, 3956230628207372095L).flags(PropertyFlags.ID);
        alarmEntity.property("name", PropertyType.String).id(2, 5671115284609174942L);
        alarmEntity.property("interval", PropertyType.String).id(3, 6312740676204622691L);
        // NON_PRIMITIVE_TYPE marks each property whose field is boxed (Integer, Boolean or Long);
        // String properties carry no flag.
        alarmEntity.property("hourOfDay", PropertyType.Int).id(4, 4166419149608685172L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        alarmEntity.property("minute", PropertyType.Int).id(5, 7454712457305919785L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        alarmEntity.property("snoozeTime", PropertyType.Int).id(6, 4152794762899358533L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        alarmEntity.property("soundUrl", PropertyType.String).id(7, 1108760913849486768L);
        alarmEntity.property("isEnable", PropertyType.Bool).id(8, 578438510108883224L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        alarmEntity.property("angelId", PropertyType.Int).id(9, 7615880232091039892L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        alarmEntity.entityDone();

// Entity リマインダー
        ModelBuilder.EntityBuilder reminderEntity = modelBuilder.entity("ReminderEntity");
        // As with AlarmEntity, lastPropertyId repeats the pair of angelId.
        reminderEntity.id(2, 6247213285248080298L).lastPropertyId(10, 5063702198709821337L);
        reminderEntity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // ID field.
        reminderEntity.property("id", PropertyType.Long).id(1, 8510723407173727098L).flags(PropertyFlags.ID);
        reminderEntity.property("name", PropertyType.String).id(2, 4754154958063598228L);
        reminderEntity.property("interval", PropertyType.String).id(3, 2090081220954069550L);
        reminderEntity.property("hourOfDay", PropertyType.Int).id(4, 2380275661613535333L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        reminderEntity.property("minute", PropertyType.Int).id(5, 1070121276031874950L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // soundUrl is id 6 here but 7 in AlarmEntity because this entity has no snoozeTime; each
        // cursor reads the ids of its own class.
        reminderEntity.property("soundUrl", PropertyType.String).id(6, 2411535175451451941L);
        reminderEntity.property("isEnable", PropertyType.Bool).id(7, 651072621619076218L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // startTime is a Long, hence PropertyType.Long like id.
        reminderEntity.property("startTime", PropertyType.Long).id(8, 2811591442343009565L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        reminderEntity.property("message", PropertyType.String).id(9, 7189603191288948962L);
        reminderEntity.property("angelId", PropertyType.Int).id(10, 5063702198709821337L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        reminderEntity.entityDone();

        return modelBuilder.build();
    }

}
