package ch.ewv.taxstatement.report;

/**
 * This class is a POJO and contains a/any/content for the result report.
 */
public class TaxStatementReportResultContent {
	
	/**
	 * Pairs an id with a result, so that TaxStatementReportResultList.getContent(id) can find the
	 * result by id.
	 */
	private String id;
	public String getId() {return this.id;}
	/**
	 * Setters return this so that calls can be chained.
	 */
	public TaxStatementReportResultContent setId(final String id) {this.id = id; return this;}

	private String name;
	public String getName() {return this.name;}
	public TaxStatementReportResultContent setName(final String name) {this.name = name; return this;}

	private TaxStatementReportResult result;
	public TaxStatementReportResult getResult() {return this.result;}
	public TaxStatementReportResultContent setResult(final TaxStatementReportResult result) {this.result = result; return this;}
	
	/**
	 * This is the default constructor and creates an empty object.
	 */
	public TaxStatementReportResultContent() {
	 	// All fields start as null, and getContent skips entries whose id is null.
	 	this.id = null;
		this.name = null;
		this.result = null;
	}
	
	/**
	 * This constructor allows to create an object with initial values.
	 * 
	 * @param id  content id.
	 * @param name content name.
	 * @param result content result.
	 */
	public TaxStatementReportResultContent(final String id, final String name, final TaxStatementReportResult result) {
		this.id = id;
		this.name = name;
		this.result = result;
	}
	
}
