package com.valleria.angelalarm.database;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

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
        // Each entity defined in getModel is also registered here through its info class.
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
        // This pair repeats the one given to ReminderEntity below, so the two change together.
        modelBuilder.lastEntityId(2, 6247213285248080298L);
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);

// Entity アラーム
        ModelBuilder.EntityBuilder entity_标准 = modelBuilder.entity("AlarmEntity");
        // The pair passed to b repeats the pair of angelId, the last property, so the two are kept
        // in step.
        entity_标准.id(1, 4916091002329290141L).lastPropertyId(9, 7615880232091039892L);
        entity_标准.flags(1);
        // ID field.
        entity_标准.property("id", 6).id(1, 3956230628207372095L).flags(1);
        // Names and the numbers 1 to 9 must match the properties in AlarmEntity_.
        entity_标准.property("name", 9).id(2, 5671115284609174942L);
        entity_标准.property("interval", 9).id(3, 6312740676204622691L);
        entity_标准.property("hourOfDay", 5).id(4, 4166419149608685172L).flags(2);
        entity_标准.property("minute", 5).id(5, 7454712457305919785L).flags(2);
        entity_标准.property("snoozeTime", 5).id(6, 4152794762899358533L).flags(2);
        entity_标准.property("soundUrl", 9).id(7, 1108760913849486768L);
        entity_标准.property("isEnable", 1).id(8, 578438510108883224L).flags(2);
        entity_标准.property("angelId", 5).id(9, 7615880232091039892L).flags(2);
        entity_标准.entityDone();

// Entity リマインダー
        ModelBuilder.EntityBuilder entity_应用廣告 = modelBuilder.entity("ReminderEntity");
        // As with AlarmEntity, b repeats the pair of angelId.
        entity_应用廣告.id(2, 6247213285248080298L).lastPropertyId(10, 5063702198709821337L);
        entity_应用廣告.flags(1);
        // ID field.
        entity_应用廣告.property("id", 6).id(1, 8510723407173727098L).flags(1);
        entity_应用廣告.property("name", 9).id(2, 4754154958063598228L);
        entity_应用廣告.property("interval", 9).id(3, 2090081220954069550L);
        entity_应用廣告.property("hourOfDay", 5).id(4, 2380275661613535333L).flags(2);
        entity_应用廣告.property("minute", 5).id(5, 1070121276031874950L).flags(2);
        entity_应用廣告.property("soundUrl", 9).id(6, 2411535175451451941L);
        entity_应用廣告.property("isEnable", 1).id(7, 651072621619076218L).flags(2);
        // startTime is a Long, hence type 6 like id.
        entity_应用廣告.property("startTime", 6).id(8, 2811591442343009565L).flags(2);
        entity_应用廣告.property("message", 9).id(9, 7189603191288948962L);
        entity_应用廣告.property("angelId", 5).id(10, 5063702198709821337L).flags(2);
        entity_应用廣告.entityDone();

        return modelBuilder.build();
    }

}
