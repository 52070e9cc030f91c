/*
 * Storage contract for pages: save a list, read a work's pages, and delete them by work id.
 */
package jp.brabemex.android.estarap1.dao;

import java.util.List;

import jp.brabemex.android.estarap1.domain.model.NovelPage;

public interface PageDaoInterface {
    void save(List<NovelPage> pages);

    /** The pages of a work, by page number. */
    List<NovelPage> findAll(String byWorkId);

    void delete(String withWorkId);
}
