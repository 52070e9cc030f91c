/*
 * Holds the identity and display info of one work and turns it into the string map that
 * BookshelfData reads when storing favorites and history. The constructors set only the ids, pro
 * flag and work type, plus the genre in one overload. Other fields reach the map only when they
 * hold a value.
 */
package jp.brabemex.android.estarap1.model;

import android.content.Context;

import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;

public class CreaWork {
	int workSetId;
	int workId;
	boolean isProWork;

	WorkType workType;
	String workGenreName;
	
	String thumbUrl; 
	String subject;
	String description; 
	String genreName;
	String creaName; 
	
	int pageNum;
	boolean isCompletedWork;
	
	int modDate;

	public CreaWork(int workId, int worksetId, boolean isProWork, WorkType workType) {
		this.workId = workId;
		this.workSetId = worksetId;
		this.isProWork = isProWork;
		
		this.workType = workType;
	}

	public CreaWork(int workId, int worksetId, boolean isProWork, String workTypeName) {
		// The type name is resolved to a WorkType here, and getStringMap turns it back into a
		// name.
		WorkType wt = MyUtil.getWorkType(workTypeName); 

		this.workId = workId;
		this.workSetId = worksetId;
		this.isProWork = isProWork;

		this.workType = wt;
	}


////////////////////////////////////////////////////
	public CreaWork(int workId, int worksetId, boolean isProWork, String workTypeName, String workGenreName) {
		WorkType wt = MyUtil.getWorkType(workTypeName); 

		this.workId = workId;
		this.workSetId = worksetId;
		this.isProWork = isProWork;

		this.workType = wt;
		this.workGenreName = workGenreName;
	}
////////////////////////////////////////////////////

	public boolean isCompletedWork(){
		return isCompletedWork; 
	}

	public void setCompletedWork( boolean v ){
		isCompletedWork = v;
	}

	/**
	 * Passes no renderer to the server notice that addFavoriteWork sends.
	 */
	public void addToFavorite(Context context){
		BookshelfData.addFavoriteWork(context, this.getStringMap(), null );
	}

	/**
	 * Goes through the overload that records the FP viewer mode.
	 */
	public void addToHistory(Context context, int readPageIndex){
		BookshelfData.addHistoryWork(context, this.getStringMap(), readPageIndex );
	}

	public int getWorkId() {
		return workId;
	}

	public int getWorksetId() {
		return workSetId;
	}

	public boolean isProWork() {
		return isProWork;
	}

	/**
	 * Writes the pro flag under both "is_pro_work" and "is_prowork"; BookshelfData reads
	 * "is_prowork". Both ids are always written as decimal strings, mod_date only when positive
	 * and the text fields only when non-null.
	 */
	public StringMap getStringMap(){
		StringMap workInfoMap = new StringMap();

		workInfoMap.put("is_pro_work", this.isProWork ? "1" : "0");
		workInfoMap.put("is_prowork", this.isProWork ? "1" : "0");

        workInfoMap.put("work_id",      String.valueOf(this.workId));
        workInfoMap.put("workset_id",    String.valueOf(this.workSetId));

		if( modDate > 0) workInfoMap.put("mod_date", String.valueOf(this.modDate));
		if( workType != null) workInfoMap.put("work_type_name", MyUtil.getWorkTypeName(workType));
		if( thumbUrl != null) workInfoMap.put("thumb_url", String.valueOf(this.thumbUrl));
		if( subject != null) workInfoMap.put("subject", this.subject);
		if( workGenreName != null) workInfoMap.put("work_genre_name", this.workGenreName);
		if( description != null) workInfoMap.put("description", this.description);
		if( genreName != null) workInfoMap.put("genre_name", this.genreName);
		if( creaName != null) workInfoMap.put("crea_name", this.creaName);

		return workInfoMap;
	}
}
