/*
 * ObjectBox entity for one reminder, with a nullable boxed field per column; ReminderEntityCursor
 * writes it, while ReminderEntity_ and MyObjectBox describe it. As a BaseAlarm it adds a start
 * time and a message beside the alarm-like fields. Its primitive interface getters unbox hour,
 * minute, flag and start time, so those fields need values before they are read that way.
 */
package com.valleria.angelalarm.database;

import io.objectbox.annotation.Entity;

/**
 * リマインダー （声掛け）の内容のデータベースエンティティ。
 */
@Entity
public class ReminderEntity implements BaseAlarm {

    /**
     * ID
     */
    private long id;

    /**
     * リマインダー名。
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
     * サウンドURL
     */
    private String soundUrl;
    /**
     * 有効
     */
    private Boolean isEnable;
    /**
     * 開始時刻
     */
    private Long startTime;
    /**
     * メッセージ
     */
    private String message;
    /**
     * エンジェルキャラクターID
     */
    private Integer angelId;


    // ==============================
    // 以降ゲッター・セッター定義
    // ==============================

    public long getId() {
        // 0 until ReminderEntityCursor.put stores the entity and writes back its id.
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
        // Unboxes startTime, so a reminder with no start time throws NullPointerException here.
        return getStartTime();
    }

    @Override
    public boolean isEnable() {
        // The flag is unboxed the same way, so an unset isEnable throws instead of reading as
        // false.
        return getIsEnable();
    }

    @Override
    public int getHourOfDay() {
        // Unboxed int: hourOfDay, and likewise minute, must be set before the entity is read
        // through BaseAlarm or put.
        return hourOfDay;
    }

    public void setHourOfDay(Integer hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    @Override
    public int getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public Boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Boxed form used by the cursor, which writes it to a long slot and leaves it out when null.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * message is the fourth String field, which pushes ReminderEntityCursor.put into two collect
     * calls.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getAngelId() {
        return angelId;
    }

    public void setAngelId(Integer angelId) {
        this.angelId = angelId;
    }

    @Override
    public String toString() {
        return "ReminderEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", interval='" + interval + '\'' +
                ", hourOfDay=" + hourOfDay +
                ", minute=" + minute +
                ", soundUrl='" + soundUrl + '\'' +
                ", isEnable=" + isEnable +
                ", startTime=" + startTime +
                ", message='" + message + '\'' +
                ", angelId=" + angelId +
                '}';
    }
}
