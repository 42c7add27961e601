/*
 * Collects every test case result of a run, together with a list of named content results, and
 * keeps one overall result that is raised as cases are added. addCase prints a one-character
 * progress mark for each case and folds its result into the overall result by severity: FATAL over
 * ERROR over WARNING over OK over IGNORE. getContent looks up a content entry by id and returns
 * its result as text, and extractGroup filters the stored cases by group.
 */
package ch.ewv.taxstatement.report;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a POJO and contains all test case and step results.
 */
public class TaxStatementReportResultList {
		
	/**
	 * Overall result; stays null until a case with a non-null result is added.
	 */
	private TaxStatementReportResult result;
	public TaxStatementReportResult getResult() {return this.result;}
	public void setResult(TaxStatementReportResult result) {this.result = result;}

	private List<TaxStatementReportResultCase> cases;
	public List<TaxStatementReportResultCase> getCases() {return this.cases;}
	/**
	 * A null case prints nothing and leaves the overall result alone, but it is still appended to
	 * the list. The first case with a result sets the overall result whatever it is, even SELECT.
	 * After that a case only replaces it when it is more severe: OK then WARNING gives WARNING,
	 * while ERROR then WARNING stays ERROR. SELECT never replaces a set result, but any other
	 * value replaces SELECT.
	 */
	public boolean addCase(final TaxStatementReportResultCase cs) {
		if (cs != null) { if (cs.getResult() == TaxStatementReportResult.ERROR) { System.out.print("x");} else if (cs.getResult() == TaxStatementReportResult.FATAL) { System.out.print("!");} else if (cs.getResult() == TaxStatementReportResult.IGNORE) { System.out.print(".");} else if (cs.getResult() == TaxStatementReportResult.OK) { System.out.print(".");} else if (cs.getResult() == TaxStatementReportResult.SELECT) { System.out.print("o");} else if (cs.getResult() == TaxStatementReportResult.WARNING) { System.out.print("?");}
			if (this.getResult() == null) {this.setResult(cs.getResult());} else if (cs.getResult() == TaxStatementReportResult.FATAL) {this.setResult(cs.getResult());} else if (cs.getResult() == TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.FATAL) {this.setResult(cs.getResult());} else if (cs.getResult() == TaxStatementReportResult.WARNING && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR) {this.setResult(cs.getResult());} else if (cs.getResult() == TaxStatementReportResult.OK && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.WARNING) {this.setResult(cs.getResult());} else if (cs.getResult() == TaxStatementReportResult.IGNORE && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.WARNING && this.getResult() != TaxStatementReportResult.OK) {this.setResult(cs.getResult());} else if (cs.getResult() == TaxStatementReportResult.SELECT) {}
		}
		return getCases() != null && getCases().add(cs);
	}
	/**
	 * Because of the short-circuit, once one add returns false the remaining cases are not added
	 * at all; a null list returns true.
	 */
	public boolean addCase(final List<TaxStatementReportResultCase> cases) {
		boolean b = true;
		if (cases != null) {
			for (TaxStatementReportResultCase cs : cases) {
				b = b && addCase(cs);
			}
		}
		return b;
	}
	
	private List<TaxStatementReportResultContent> content;
	public List<TaxStatementReportResultContent> getContent() {return this.content;}
	public String getContent(String id) {return getContent(id, TaxStatementReportResult.IGNORE);}
	/**
	 * The first entry with an equal id wins even when its result is null, and in that case the
	 * default is returned. A null or empty id always yields the default's text, or null when no
	 * default is given.
	 */
	public String getContent(String id, TaxStatementReportResult def) {
		TaxStatementReportResult value = null;
		if (id != null && id.length() > 0 && getContent() != null) {
			for (TaxStatementReportResultContent entry : getContent()) {
				if (entry != null && entry.getId() != null && id.equals(entry.getId())) {value = entry.getResult(); break;}
			}
		}
		return (value != null ? value.toString() : (def != null ? def.toString() : null));
	}
	public void setContent(List<TaxStatementReportResultContent> content) {this.content = content;}
	public boolean addContent(final TaxStatementReportResultContent content) {return getContent() != null && getContent().add(content);}

	/**
	 * Returns null rather than an empty list when nothing matches or group is null; matching cases
	 * keep their list order.
	 */
	public List<TaxStatementReportResultCase> extractGroup(String group) {
		List<TaxStatementReportResultCase> extract = null;
		if (this.getCases() != null && group != null) {
			for (TaxStatementReportResultCase cs : this.getCases()) {
				if (cs != null && cs.getGroup() != null && cs.getGroup().equals(group)) {
					if (extract == null) {extract = new ArrayList<TaxStatementReportResultCase>();}
					extract.add(cs);
				}
			}
		}
		return extract;
	}
	
	/**
	 * This is the default constructor and creates an empty object.
	 */
	public TaxStatementReportResultList() {
	 	// Both lists start empty so the add methods can succeed.
	 	this.result = null;
		this.cases = new ArrayList<TaxStatementReportResultCase>();
		this.content = new ArrayList<TaxStatementReportResultContent>();
	}
	
}
