/*
 * Realm row for one backed-up page, keyed by localId, with the page's texts, number, int status
 * and update time. novelBackupId and workId are String ids, not Realm links. Values are set by the
 * full constructor and read by getters, and the empty constructor is the one Realm uses.
 */
package jp.brabemex.android.estarap1.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/** Realm entity of one backed-up page. */
public class PageBackupEntity extends RealmObject {
    @PrimaryKey
    private String localId;
    private String pageTitle;
    private String pageId;
    private int pageNo;
    private String pageChapterTitle;
    private int status;
    private Date updatedAt;
    private String novelBackupId;
    private String pageBody;
    private String workId;

    public PageBackupEntity() {
    }

    /**
     * Takes ten arguments in field order. pageTitle and pageId are adjacent Strings, as are
     * novelBackupId, pageBody and workId, so a swap compiles and stores wrong values.
     */
    public PageBackupEntity(String localId, String pageTitle, String pageId, int pageNo, String pageChapterTitle, int status, Date updatedAt, String novelBackupId, String pageBody, String workId) {
        this.localId = localId;
        this.pageTitle = pageTitle;
        this.pageId = pageId;
        this.pageNo = pageNo;
        this.pageChapterTitle = pageChapterTitle;
        this.status = status;
        this.updatedAt = updatedAt;
        this.novelBackupId = novelBackupId;
        this.pageBody = pageBody;
        this.workId = workId;
    }

    public String getLocalId() {
        return localId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageId() {
        return pageId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getPageChapterTitle() {
        return pageChapterTitle;
    }

    public int getStatus() {
        return status;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getNovelBackupId() {
        return novelBackupId;
    }

    public String getPageBody() {
        return pageBody;
    }

    public String getWorkId() {
        return workId;
    }
}
