/*
 * An empty class: it declares no fields, constants or methods.
 */
package ch.ewv.taxstatement.report;

public class TaxStatementReportConstant {

}
