/*
 * Realm row for one page, keyed by localId. novelPageId and workId are plain String ids; no Realm
 * link joins this row to a NovelEntity. Values go in through the full constructor and come out
 * through getters, and the empty constructor is the one Realm uses.
 */
package jp.brabemex.android.estarap1.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/** Realm entity of a novel page. publishStatus and pageStatus hold the codes of WorkStatus and PageStatus; publishType is the scheduled publish date of a hidden page. */
public class NovelPageEntity extends RealmObject {
    /**
     * The primary key is localId, not novelPageId, so uniqueness is enforced only for localId.
     */
    @PrimaryKey
    private String localId;
    private String novelPageId;
    private String workId;
    private String title;
    private String body;
    private int pageNo;
    private int epNo;
    private int publishStatus;
    private int pageStatus;
    private int revision;
    private Date publishType;
    private Date createdAt;
    private Date updatedAt;

    public NovelPageEntity() {
    }

    /**
     * Takes thirteen arguments in field order. Five ints run from pageNo to revision and three
     * Dates from publishType on, so a swap there compiles and stores wrong values.
     */
    public NovelPageEntity(String localId, String novelPageId, String workId, String title, String body, int pageNo, int epNo, int publishStatus, int pageStatus, int revision, Date publishType, Date createdAt, Date updatedAt) {
        this.localId = localId;
        this.novelPageId = novelPageId;
        this.workId = workId;
        this.title = title;
        this.body = body;
        this.pageNo = pageNo;
        this.epNo = epNo;
        this.publishStatus = publishStatus;
        this.pageStatus = pageStatus;
        this.revision = revision;
        this.publishType = publishType;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getLocalId() {
        return localId;
    }

    public String getNovelPageId() {
        return novelPageId;
    }

    public String getWorkId() {
        return workId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getEpNo() {
        return epNo;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public int getPageStatus() {
        return pageStatus;
    }

    public int getRevision() {
        return revision;
    }

    public Date getPublishType() {
        return publishType;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }
}
