/*
 * Storage contract for novels: find one by work id, and save one.
 */
package jp.brabemex.android.estarap1.dao;

import jp.brabemex.android.estarap1.domain.model.Novel;

public interface NovelDaoInterface {
    Novel find(String byWorkId);

    void save(Novel novel);
}
