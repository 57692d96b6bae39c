/*
 * ObjectBox entity for one alarm, with a nullable boxed field per column and plain getters and
 * setters; AlarmEntityCursor stores it, while AlarmEntity_ and MyObjectBox describe its columns to
 * the store. As a BaseAlarm it exposes primitive getters that unbox the stored hour, minute and
 * enabled flag, so those fields need values before they are read through the interface.
 */
package com.valleria.angelalarm.database;

import io.objectbox.annotation.Entity;

/**
 * アラーム内容のデータベースエンティティ。
 */
@Entity
public class AlarmEntity implements BaseAlarm {

    /**
     * ID
     */
    private long id;

    /**
     * アラーム名。
     */
    private String name;
    /**
     * アラーム間隔
     */
    private String interval;
    /**
     * 時
     */
    private Integer hourOfDay;
    /**
     * 分
     */
    private Integer minute;
    /**
     * スヌーズ時間
     */
    private Integer snoozeTime;
    /**
     * サウンドURL
     */
    private String soundUrl;
    /**
     * 有効
     */
    private Boolean isEnable;
    /**
     * エンジェルキャラクターID
     */
    private Integer angelId;


    // ==============================
    // 以降ゲッター・セッター定義
    // ==============================

    public long getId() {
        // Holds 0 until AlarmEntityCursor.put stores the entity and writes back the id it
        // received.
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    @Override
    public long getStartingTime() {
        // alarm does not have this property.
        return 0;
    }

    @Override
    public boolean isEnable() {
        // Unboxes isEnable through getIsEnable, so an unset flag throws NullPointerException
        // instead of reading as false.
        return getIsEnable();
    }

    @Override
    public int getHourOfDay() {
        // Unboxes hourOfDay, so a null field throws NullPointerException here and in
        // AlarmEntityCursor.put, which calls this getter.
        return hourOfDay;
    }

    public void setHourOfDay(Integer hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    @Override
    public int getMinute() {
        // Same unboxing as getHourOfDay: minute must be set before this is read or the entity is
        // put.
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public Integer getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(Integer snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    /**
     * Boxed getter behind isEnable; returns null while the flag has never been set.
     */
    public Boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Boolean isEnable) {
        this.isEnable = isEnable;
    }

    public Integer getAngelId() {
        return angelId;
    }

    public void setAngelId(Integer angelId) {
        this.angelId = angelId;
    }

    @Override
    public String toString() {
        return "AlarmEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", interval='" + interval + '\'' +
                ", hourOfDay=" + hourOfDay +
                ", minute=" + minute +
                ", snoozeTime=" + snoozeTime +
                ", soundUrl='" + soundUrl + '\'' +
                ", isEnable=" + isEnable +
                ", angelId=" + angelId +
                '}';
    }
}
