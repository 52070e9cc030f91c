/*
 * Realm row for one novel, keyed by workId, with status codes stored as ints and dates as Date.
 * Values go in only through the full constructor and come out through getters, since there are no
 * setters. The empty constructor is the one Realm uses to build objects.
 */
package jp.brabemex.android.estarap1.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/** Realm entity of a novel (its pages are NovelPageEntity rows). fetchedAt is the server time of the last fetch. */
public class NovelEntity extends RealmObject {
    /**
     * As the primary key, workId is unique in the table, so two rows can't hold the same work.
     */
    @PrimaryKey
    private String workId;
    private String title;
    private String catchCopy;
    private String genre;
    private int status;
    private int writingStatus;
    private Date publishedAt;
    private Date createdAt;
    private Date updatedAt;
    /**
     * Stored as given rather than counted from the page rows.
     */
    private int pageCount;
    private String introduction;
    private String keywords;
    private Date fetchedAt;

    public NovelEntity() {
    }

    /**
     * Takes thirteen arguments in field order. status and writingStatus are adjacent ints, and
     * createdAt and updatedAt are adjacent Dates, so a swap compiles and stores wrong values.
     */
    public NovelEntity(String workId, String title, String catchCopy, String genre, int status, int writingStatus, Date publishedAt, Date createdAt, Date updatedAt, int pageCount, String introduction, String keywords, Date fetchedAt) {
        this.workId = workId;
        this.title = title;
        this.catchCopy = catchCopy;
        this.genre = genre;
        this.status = status;
        this.writingStatus = writingStatus;
        this.publishedAt = publishedAt;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.pageCount = pageCount;
        this.introduction = introduction;
        this.keywords = keywords;
        this.fetchedAt = fetchedAt;
    }

    public String getWorkId() {
        return workId;
    }

    public String getTitle() {
        return title;
    }

    public String getCatchCopy() {
        return catchCopy;
    }

    public String getGenre() {
        return genre;
    }

    public int getStatus() {
        return status;
    }

    public int getWritingStatus() {
        return writingStatus;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getKeywords() {
        return keywords;
    }

    public Date getFetchedAt() {
        return fetchedAt;
    }
}
