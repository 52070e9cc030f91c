/*
 * Realm row for one novel backup, keyed by id and tied to a work and a user only by String ids.
 * Fields are set once through the full constructor and read through getters. The empty constructor
 * is the one Realm uses to create instances.
 */
package jp.brabemex.android.estarap1.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/** Realm entity of a backup of a novel's unsynced pages. */
public class NovelBackupEntity extends RealmObject {
    @PrimaryKey
    private String id;
    private String workId;
    private String userId;
    private Date createdAt;
    private String title;

    public NovelBackupEntity() {
    }

    public NovelBackupEntity(String id, String workId, String userId, Date createdAt, String title) {
        this.id = id;
        this.workId = workId;
        this.userId = userId;
        this.createdAt = createdAt;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getWorkId() {
        return workId;
    }

    public String getUserId() {
        return userId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }
}
