/*
 * Records agreement for one work by storing its work and workset IDs through MyUtil, and
 * revertAgree stores zeros for both.
 */
package jp.brabemex.android.estarap1.model;

import android.content.Context;

import jp.brabemex.android.estarap1.util.MyUtil;

public class ReadTicketAgree {
	private CreaWork w;

	public ReadTicketAgree(CreaWork w) {
		this.w = w;
	}
	
	public void doAgree(Context c) {
		MyUtil.setReadTicketAgree(c
				, this.w.getWorkId()
				, this.w.getWorksetId());
	}
	
	public void revertAgree(Context c) {
		MyUtil.setReadTicketAgree(c, 0, 0);
	}
}
