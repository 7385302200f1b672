package com.calvoto.asreq.database.settings;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * 사용자 설정 dao
 */
@Dao
public interface SettingDao {
    /**
     * 설정 등록
     *
     * @param setting SettingEntity
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSetting(SettingEntity setting);

    /**
     * 전체 설정
     *
     * @param userId 사용자 아이디
     * @return list
     */
    @Query("SELECT * FROM " + SettingEntity.TABLE_NAME + " WHERE user_id = :userId ORDER BY update_date DESC")
    List<SettingEntity> getAllSettings(String userId);

    /**
     * 개별 설정
     *
     * @param userId      사용자 아이디
     * @param settingName 설정 이름
     * @return entity
     */
    @Query("SELECT * FROM " + SettingEntity.TABLE_NAME + " WHERE user_id = :userId AND setting_name = :settingName")
    SettingEntity getSetting(String userId, String settingName);

    /**
     * 전체 설정 Global
     *
     * @param settingName 설정 이름
     * @return list
     */
    @Query("SELECT * FROM " + SettingEntity.TABLE_NAME + " WHERE setting_name = :settingName")
    List<SettingEntity> getSettingBySettingName(String settingName);
}
