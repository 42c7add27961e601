/*
 * Holds one step of a test case: its id, texts, the results it accepts and the entities checked in
 * it. The step's result and reason texts are not stored but derived from the entity list on each
 * call, so adding entities changes what later calls return. getResult picks the most severe entity
 * result. The three reason methods join entity texts line by line with CRLF, dropping a text equal
 * to the one just before it.
 */
package ch.ewv.taxstatement.report;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a POJO and contains a step result object for the result report with all its attributes and their getter and setter method.
 */
public class TaxStatementReportResultStep {
	
	private int stepId;
	public int getStepId() {return this.stepId;}
	public void setStepId(final int stepId) {this.stepId = stepId;}

	private String description;
	public String getDescription() {return this.description;}
	public void setDescription(final String description) {this.description = description;}

	private String condition;
	public String getCondition() {return this.condition;}
	public void setCondition(final String condition) {this.condition = condition;}

	private TaxStatementReportResult required;
	public TaxStatementReportResult getRequired() {return this.required;}
	public void setRequired(final TaxStatementReportResult required) {this.required = required;}
	
	/**
	 * Uses the same ranking as the case list, FATAL over ERROR over WARNING over OK over IGNORE,
	 * and takes the first entity's result as it is. Entities OK, WARNING, ERROR give ERROR; an
	 * empty entity list gives null.
	 */
	public TaxStatementReportResult getResult() {
		TaxStatementReportResult result = null;
		if (this.getEntities() != null) {
			for (TaxStatementReportResultEntity entity : this.getEntities()) {
				if (result == null) {result = entity.getResult();} else if (entity.getResult() == TaxStatementReportResult.FATAL) {result = entity.getResult();} else if (entity.getResult() == TaxStatementReportResult.ERROR && result != TaxStatementReportResult.FATAL) {result = entity.getResult();} else if (entity.getResult() == TaxStatementReportResult.WARNING && result != TaxStatementReportResult.FATAL && result != TaxStatementReportResult.ERROR) {result = entity.getResult();} else if (entity.getResult() == TaxStatementReportResult.OK && result != TaxStatementReportResult.FATAL && result != TaxStatementReportResult.ERROR && result != TaxStatementReportResult.WARNING) {result = entity.getResult();} else if (entity.getResult() == TaxStatementReportResult.IGNORE && result != TaxStatementReportResult.FATAL && result != TaxStatementReportResult.ERROR && result != TaxStatementReportResult.WARNING && result != TaxStatementReportResult.OK) {result = entity.getResult();}
			}
		}
		return result;
	}
	
	/**
	 * Only consecutive repeats are dropped: reasons A, A, B, A give "A\r\nB\r\nA". Entities
	 * without a reason are skipped and do not reset the comparison, so A, none, A gives just "A".
	 * Returns an empty string when no entity has a reason.
	 */
	public String getReason() {
		String reason = new String("");
		String reasonLast = null;
		if (this.getEntities() != null) {
			for (TaxStatementReportResultEntity entity : this.getEntities()) {
				if (entity.getReason() != null) {if (reasonLast == null || !reasonLast.equals(entity.getReason())) {if (reason.length() > 0) {reason += "\r\n";} reason += entity.getReason();} reasonLast = entity.getReason();}
			}
		}
		return reason;
	}
	
	/**
	 * Works like getReason but only takes reasons of entities whose own result is ERROR, FATAL or
	 * WARNING.
	 */
	public String getReasonERROR() {
		String reason = new String("");
		String reasonLast = null;
		if (this.getEntities() != null) {
			for (TaxStatementReportResultEntity entity : this.getEntities()) {
				if (entity.getReason() != null && (entity.getResult() == TaxStatementReportResult.ERROR || entity.getResult() == TaxStatementReportResult.FATAL || entity.getResult() == TaxStatementReportResult.WARNING)) {if (reasonLast == null || !reasonLast.equals(entity.getReason())) {if (reason.length() > 0) {reason += "\r\n";} reason += entity.getReason();} reasonLast = entity.getReason();}
			}
		}
		return reason;
	}
	
	/**
	 * An entity's reason is used when it is set. Otherwise its remark is used, but only when the
	 * given case rates that entity ERROR, FATAL or WARNING, so cs must be non-null once such an
	 * entity is reached. Reasons and remarks share one duplicate check, so a remark equal to the
	 * previous reason is dropped.
	 */
	public String getReasonRemark(final TaxStatementReportResultCase cs) {
		String reason = new String("");
		String reasonLast = null;
		if (this.getEntities() != null) {
			for (TaxStatementReportResultEntity entity : this.getEntities()) {
				if (entity.getReason() != null) {if (reasonLast == null || !reasonLast.equals(entity.getReason())) {if (reason.length() > 0) {reason += "\r\n";} reason += entity.getReason();} reasonLast = entity.getReason();}
	else if (entity.getRemark() != null && (cs.getResult(entity) == TaxStatementReportResult.ERROR || cs.getResult(entity) == TaxStatementReportResult.FATAL || cs.getResult(entity) == TaxStatementReportResult.WARNING)) {if (reasonLast == null || !reasonLast.equals(entity.getRemark())) {if (reason.length() > 0) {reason += "\r\n";} reason += entity.getRemark();} reasonLast = entity.getRemark();}
			}
		}
		return reason;
	}
	
	private List<TaxStatementReportResult> resultOK;
	public List<TaxStatementReportResult> getResultOK() {return this.resultOK;}
	/**
	 * A null list or an out-of-range index gives null instead of an exception.
	 */
	public TaxStatementReportResult getResultOK(int index) {return (getResultOK() != null && index >= 0 && index < getResultOK().size() ? getResultOK().get(index) : null);}
	public void setResultOK(List<TaxStatementReportResult> resultOK) {this.resultOK = resultOK;}
	public boolean addResultOK(final TaxStatementReportResult resultOK) {return getResultOK() != null && getResultOK().add(resultOK);}

	private List<TaxStatementReportResultEntity> entities;
	public List<TaxStatementReportResultEntity> getEntities() {return this.entities;}
	/**
	 * Same bounds handling as getResultOK(int): out of range gives null.
	 */
	public TaxStatementReportResultEntity getEntity(int index) {return (getEntities() != null && index >= 0 && index < getEntities().size() ? getEntities().get(index) : null);}
	public void setEntities(List<TaxStatementReportResultEntity> entities) {this.entities = entities;}
	public boolean addEntity(final TaxStatementReportResultEntity entity) {return getEntities() != null && getEntities().add(entity);}
	
	/**
	 * This constructor allows to create an object with initial values.
	 * 
	 * @param stepId test case step id.
	 * @param description test case step description.
	 * @param condition test case step condition.
	 */
	public TaxStatementReportResultStep(final int stepId, final String description, final String condition) {
		this.stepId = stepId;
		this.description = description;
		this.condition = condition;
		this.required = null;
		// Both lists start empty so the add methods return true; required stays null until it is
		// set.
		this.resultOK = new ArrayList<TaxStatementReportResult>();
		this.entities = new ArrayList<TaxStatementReportResultEntity>();
	}
	
}
