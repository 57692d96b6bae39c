package com.valleria.angelalarm.database;

/**
 * データベースエンティティの基底実装型。
 */
public interface BaseAlarm {

    /**
     * アラーム間隔を取得。
     *
     * @return アラーム間隔
     */
    String getInterval();

    /**
     * 時を取得。
     *
     * @return 時
     */
    int getHourOfDay();

    /**
     * 分を取得。
     *
     * @return 分
     */
    int getMinute();

    /**
     * 開始時間を取得。
     *
     * @return 開始時間
     */
    long getStartingTime();

    /**
     * 有効である状況か。
     *
     * @return {@code true} ：有効<br>
     */
    boolean isEnable();
}
