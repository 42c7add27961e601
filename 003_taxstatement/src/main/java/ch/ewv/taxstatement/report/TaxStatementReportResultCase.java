/*
 * Collects the check steps of one report case and folds each step's result into one case result by
 * severity. Steps enter through addStepResultMandatory or addStepResultOptional, which update the
 * case result before appending and set the step's required value to OK or ERROR. Entities are
 * matched by their position in each step's entity list, so index 2 of one step pairs with index 2
 * of another; getEntities, getEntityResults and getIndexesERROR rely on that, and getResults turns
 * failing steps with required OK into text.
 */
package ch.ewv.taxstatement.report;

import java.util.ArrayList;
import java.util.List;

public class TaxStatementReportResultCase
{
	private String caseGroup;
	private int caseId;
	private String group;
	private String name;
	private String description;
	/**
	 * Case-level result: null until the first step is added, unless the six-argument constructor
	 * set it.
	 */
	private TaxStatementReportResult result;
	private List<TaxStatementReportResultStep> steps;
	
	public String getCaseGroup() {	return caseGroup; }
	public void setCaseGroup(String caseGroup) { this.caseGroup = caseGroup; }
	
	public int getCaseId() { return caseId; }
	public void setCaseId(int caseId) { this.caseId = caseId; }
	
	public String getGroup() { return group; }
	public void setGroup(String group) { this.group = group; }
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	
	public TaxStatementReportResult getResult() {
        return this.result;
    }
	
    /**
     * Starts from OK and scans the steps in order; a step's entity at the index that is ERROR,
     * FATAL or WARNING replaces the running value, while OK, IGNORE, SELECT or a missing entity
     * leave it. The last such step decides: entity results WARNING, OK, ERROR give ERROR, and
     * ERROR then WARNING gives WARNING. No steps or no failing entity give OK.
     */
    public TaxStatementReportResult getResult(int index) {
        TaxStatementReportResult result = TaxStatementReportResult.OK;
        for (TaxStatementReportResultStep step : this.getSteps()) {
            TaxStatementReportResultEntity entity = step.getEntity(index);
            if (entity != null) {
                if (result == null) {
                    result = entity.getResult();
                    continue;
                }
                if (entity.getResult() == TaxStatementReportResult.ERROR || entity.getResult() == TaxStatementReportResult.FATAL || entity.getResult() == TaxStatementReportResult.WARNING) {
                    result = entity.getResult();
                    continue;
                }
                if (entity.getResult() == TaxStatementReportResult.SELECT) continue;
            }
        }
        return result;
    }
	
    /**
     * Finds the entity with indexOf, which uses equals, in each step's list and delegates to
     * getResult(int) with that position; when several steps hold it, the last one's position wins,
     * and an entity found in no step yields OK.
     */
    public TaxStatementReportResult getResult(TaxStatementReportResultEntity entity) {
        int index;
        TaxStatementReportResult result = TaxStatementReportResult.OK;
        for (TaxStatementReportResultStep step : this.getSteps()) {
            index = step.getEntities().indexOf(entity);
            if (index < 0) continue;
            result = this.getResult(index);
        }
        return result;
    }

	public void setResult(TaxStatementReportResult result)
	{
		this.result = result;
	}
	
	/**
	 * Joins, with CRLF between them, one line per step whose result is ERROR, FATAL or WARNING and
	 * whose required value is OK, as addStepResultMandatory sets it. Each line is the step's
	 * reasonERROR, or its description when that reason is null or empty; no such steps give an
	 * empty string.
	 */
	public String getResults()
	{
		String results = new String("");
		for (TaxStatementReportResultStep step : this.getSteps())
		{
			if (step.getResult() == TaxStatementReportResult.ERROR
			|| step.getResult() == TaxStatementReportResult.FATAL
			|| step.getResult() == TaxStatementReportResult.WARNING)
			{
				if (step.getRequired() == TaxStatementReportResult.OK)
				{
					final String reasonERROR = step.getReasonERROR();
					
					if (results.length() > 0) results = results + "\r\n";
					
					if (reasonERROR != null && reasonERROR.length() > 0)
					{
						results = results + reasonERROR;
					}
					else
					{
						results = results + step.getDescription();
					}
				}
			}
		}
		return results;
	}
	
	public List<TaxStatementReportResultStep> getSteps()
	{
		return steps;
	}
	
	public void setSteps(List<TaxStatementReportResultStep> steps)
	{
		this.steps = steps;
	}
	
    /**
     * Takes the non-empty ids of the first step, then swaps in a later step's ids whenever that
     * step has more entities than ids collected so far; a first step with 2 ids and a second with
     * 3 entities yields the second step's ids. If the first step has no usable ids, the next step
     * counts as first. The comparison uses the step's whole entity count, including entities
     * without an id.
     */
    public List<String> getEntities() {
        List<String> entities = new ArrayList<String>();
        for (TaxStatementReportResultStep step : this.getSteps()) {
            if (entities.size() == 0) {
                for (TaxStatementReportResultEntity entity : step.getEntities()) {
                    if (entity.getId() == null || entity.getId().length() <= 0) continue;
                    entities.add(entity.getId());
                }
                continue;
            }
            if (step.getEntities() == null || entities.size() >= step.getEntities().size()) continue;
            entities = new ArrayList<String>();
            for (TaxStatementReportResultEntity entity : step.getEntities()) {
                if (entity.getId() == null || entity.getId().length() <= 0) continue;
                entities.add(entity.getId());
            }
        }
        return entities;
    }
		
    /**
     * Position comes from indexOf, so when a step lists equal entities more than once, a
     * duplicate's own position finds nothing and the first position collects every copy.
     */
    public List<TaxStatementReportResultEntity> getEntityResults(int index) {
        ArrayList<TaxStatementReportResultEntity> results = new ArrayList<TaxStatementReportResultEntity>();
        for (TaxStatementReportResultStep step : this.getSteps()) {
            for (TaxStatementReportResultEntity entity : step.getEntities()) {
                if (step.getEntities().indexOf(entity) != index) continue;
                results.add(entity);
            }
        }
        return results;
    }

	/**
	 * Returns, in ascending order, each position i among the ids from getEntities where at least
	 * one step's entity at i is ERROR, FATAL or WARNING; the error flag adds i once. Ids of length
	 * 3 with a WARNING at 1 and an ERROR at 2 give [1, 2].
	 */
	public List<Integer> getIndexesERROR()
	{
		final List<Integer> indexes = new ArrayList<Integer>();
		final List<String> entities = this.getEntities();
		
		if (entities != null)
		{
			for (int i = 0; i < entities.size(); i++)
			{
				boolean error = false;
				for (TaxStatementReportResultEntity result : this.getEntityResults(i))
				{
					if (result.getResult() == TaxStatementReportResult.ERROR
					|| result.getResult() == TaxStatementReportResult.FATAL
					|| result.getResult() == TaxStatementReportResult.WARNING)
					{
						if (!error)
						{
							indexes.add(i);
							error = true;
						}
					}
				}
			}
		}
		return indexes;
	}
	
    /**
     * Merges by severity FATAL, ERROR, WARNING, OK, IGNORE: the step's value is taken only when at
     * least as severe as the current one, SELECT never replaces a set result, and a null case
     * result takes whatever the step holds. A case at WARNING stays there after an OK step and
     * becomes ERROR after an ERROR step. The step then gets required OK, which getResults uses to
     * include it, every given OK value is added to it, and it is appended.
     */
    public boolean addStepResultMandatory(TaxStatementReportResult[] ok, TaxStatementReportResultStep step) {
        if (this.getResult() == null) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.FATAL) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.FATAL) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.WARNING && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.OK && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.WARNING) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.IGNORE && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.WARNING && this.getResult() != TaxStatementReportResult.OK) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.SELECT) {
            // SELECT leaves the case result unchanged
        }
        step.setRequired(TaxStatementReportResult.OK);
        if (ok != null && ok.length > 0) {
            for (int i = 0; i < ok.length; ++i) {
                step.addResultOK(ok[i]);
            }
        }
        return this.getSteps().add(step);
    }
	
    /**
     * Same merge as addStepResultMandatory; only the required value differs, and ERROR keeps this
     * step's failures out of getResults text while they still count in the case and per-entity
     * results.
     */
    public boolean addStepResultOptional(TaxStatementReportResult[] ok, TaxStatementReportResultStep step) {
        if (this.getResult() == null) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.FATAL) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.FATAL) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.WARNING && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.OK && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.WARNING) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.IGNORE && this.getResult() != TaxStatementReportResult.FATAL && this.getResult() != TaxStatementReportResult.ERROR && this.getResult() != TaxStatementReportResult.WARNING && this.getResult() != TaxStatementReportResult.OK) {
            this.setResult(step.getResult());
        } else if (step.getResult() == TaxStatementReportResult.SELECT) {
            // SELECT leaves the case result unchanged
        }
        step.setRequired(TaxStatementReportResult.ERROR);
        if (ok != null && ok.length > 0) {
            for (int i = 0; i < ok.length; ++i) {
                step.addResultOK(ok[i]);
            }
        }
        return this.getSteps().add(step);
    }
	
	// TaxStatementReportResultCase
	
	public TaxStatementReportResultCase(String caseGroup, int caseId, String group, String name, String description)
	{
		this.caseGroup = caseGroup;
		this.caseId = caseId;
		this.group = group;
		this.name = name;
		this.description = description;
		// A null result lets the first added step set the case result to its own value, whatever
		// it is.
		this.result = null;
		this.steps = new ArrayList<TaxStatementReportResultStep>();
	}
	
	public TaxStatementReportResultCase(String caseGroup, int caseId, String group, String name, String description, TaxStatementReportResult result)
	{
		this.caseGroup = caseGroup;
		this.caseId = caseId;
		this.group = group;
		this.name = name;
		this.description = description;
		// A preset result joins the severity merge from the first step on: a preset ERROR stays
		// until a FATAL step arrives.
		this.result = result;
		this.steps = new ArrayList<TaxStatementReportResultStep>();
	}

}
