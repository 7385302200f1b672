package com.calvoto.asreq.database.notifications;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Room DAO for the notification table. Every read and the read-flag update filter on user_id, so
 * one user's rows never come back for another. A null userId matches no rows, since "user_id =
 * NULL" is never true.
 */
@Dao
public interface NotificationDao {
    /**
     * 알림 등록
     *
     * @param notification NotificationEntity
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNotification(NotificationEntity notification);

    /**
     * 읽은 알림 업데이트
     *
     * @param userId 사용자 아이디
     * @param seq    알림 seq
     * @return int row
     */
    @Query("UPDATE " + NotificationEntity.TABLE_NAME + " SET read_yn = 'Y' WHERE user_id = :userId AND seq = :seq")
    int updateNotificationRead(String userId, int seq);

    /**
     * 전체 알림 목록
     *
     * @param userId 사용자 아이디
     * @return list Object
     */
    @Query("SELECT * FROM " + NotificationEntity.TABLE_NAME + " WHERE user_id = :userId ORDER BY seq DESC")
    List<NotificationEntity> getAllNotifications(String userId);

    /**
     * 개별 알림 조회
     *
     * @param userId 사용자 아이디
     * @param seq    seq
     * @return entity
     */
    @Query("SELECT * FROM " + NotificationEntity.TABLE_NAME + " WHERE user_id = :userId AND seq = :seq")
    NotificationEntity getNotification(String userId, int seq);
}
