package ch.ewv.taxstatement.report;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is a POJO and contains the entity for the result report.
 */
public class TaxStatementReportResultEntity {
	
	private String id;
	public String getId() {return this.id;}
	public TaxStatementReportResultEntity setId(final String id) {this.id = id; return this;}

	private String asset;
	public String getAsset() {return this.asset; }
	public TaxStatementReportResultEntity setAsset(final String asset) {this.asset = asset; return this;}

	private Date referenceDate;
	public Date getReferenceDate() {return this.referenceDate;}
	public TaxStatementReportResultEntity setReferenceDate(final Date referenceDate) {this.referenceDate = referenceDate; return this;}

	private String reason;
	public String getReason() {return this.reason;}
	public TaxStatementReportResultEntity setReason(final String reason) {this.reason = reason; return this;}
	/**
	 * Stores the date as dd.MM.yyyy text, so getReason always yields a String. A new formatter is
	 * built on each call so that no SimpleDateFormat, which is not thread-safe, is shared.
	 */
	public TaxStatementReportResultEntity setReason(final Date reason) {this.reason = (new SimpleDateFormat("dd.MM.yyyy")).format(reason); return this;}
	
	private String remark;
	public String getRemark() {return this.remark;}
	public TaxStatementReportResultEntity setRemark(final String remark) {this.remark = remark; return this;}
	
	private TaxStatementReportResult result;
	public TaxStatementReportResult getResult() {return this.result;}
	public TaxStatementReportResultEntity setResult(final TaxStatementReportResult result) {this.result = result; return this;}

	/**
	 * This is the default constructor and creates an empty object.
	 */
	public TaxStatementReportResultEntity() {
	 	this.id = null;
		this.asset = null;
		this.referenceDate = null;
		this.reason = null;
		this.remark = null;
		this.result = null;
	}

	/**
	 * This constructor allows to create an object with initial values.
	 * 
	 * @param id  entity id.
	 */
	public TaxStatementReportResultEntity(final String id) {
	 	this.id = id;
		// The asset starts as a copy of the id.
		this.asset = id;
		this.referenceDate = null;
		this.reason = null;
		this.remark = null;
		this.result = null;
	}
	
	/**
	 * This constructor allows to create an object with initial values.
	 * 
	 * @param id  entity id.
	 * @param referenceDate entity reference date.
	 */
	public TaxStatementReportResultEntity(final String id, final Date referenceDate) {
		// Ids longer than 12 characters are cut to 12 before the date is added on a new line. For
		// example, "ABCDEFGHIJKLMN" becomes "ABCDEFGHIJKL", then CRLF, then the date as
		// dd.MM.yyyy.
		if (id != null && id.length() > 12 && referenceDate != null) {
			this.id = id.substring(0,12) + "\r\n" + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate);
		}
		else if (id != null && id.length() > 0 && referenceDate != null) {
			// Ids of 1 to 12 characters are kept whole and followed by CRLF and the date.
			this.id = id + "\r\n" + (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate);
		}
		else if (referenceDate != null) {
			// A null or empty id with a date gives only the formatted date.
			this.id = (new SimpleDateFormat("dd.MM.yyyy")).format(referenceDate);
		}
		else {
			// Without a date the id is stored unchanged, null included.
			this.id = id;
		}
		// The asset always keeps the full, untruncated id, so it differs from the display id
		// whenever a date was added.
		this.asset = id;
		this.referenceDate = referenceDate;
		this.reason = null;
		this.remark = null;
		this.result = null;
	}
	
	/**
	 * This constructor allows to create an object with initial values.
	 * 
	 * @param result  entity result.
	 */
	public TaxStatementReportResultEntity(final TaxStatementReportResult result) {
	 	this.id = null;
		this.asset = null;
		this.referenceDate = null;
		this.reason = null;
		this.remark = null;
		this.result = result;
	}
	
}
