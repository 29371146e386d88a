/*
 * Carries a record id with an upload percentage, storing both the float value and its whole-number
 * part.
 */
package net.zenriria.cubi.views.activities.videorecording.pojo;

public class UploadingPercent {
	public long recordId;
	public float percent;
	public int progress;

	public UploadingPercent(long recordId, float percent) {
		this.recordId = recordId;
		this.percent = percent;
		// Converts by truncating toward zero, so a percent of 42.9f gives a progress of 42.
		this.progress = Float.valueOf(percent).intValue();
	}
}
