/*
 * Lists the comparison operators a report can show; each one prints as its mathematical symbol
 * through toString, for example NOTEQUAL as ≠ and NOTSMALLEREQUAL as ≰.
 */
package ch.ewv.taxstatement.report;

/* ----------------------------------------------------------------------------------------------- *
 * - PUBLIC ENUM TaxStatementReportOperator                                                      - *
 * ----------------------------------------------------------------------------------------------- */
public enum TaxStatementReportOperator {
     /**
      * Each constant overrides only toString, so name() and valueOf still use the constant names:
      * valueOf("EQUAL") works, while valueOf("=") throws IllegalArgumentException. UNDEFINED
      * prints "?".
      */
     APPROXIMATELY       { @Override public String toString() {return "\u2248";} }
   , EQUAL               { @Override public String toString() {return "=";} } 
   , GREATER             { @Override public String toString() {return ">";} } 
   , NOTEQUAL            { @Override public String toString() {return "\u2260";} } 
   , NOTGREATER          { @Override public String toString() {return "\u226f";} }
   , NOTGREATEREQUAL     { @Override public String toString() {return "\u2271";} }
   , NOTSMALLER          { @Override public String toString() {return "\u226e";} } 
   , NOTSMALLEREQUAL     { @Override public String toString() {return "\u2270";} }
   , SMALLER             { @Override public String toString() {return "<";} } 
   , UNDEFINED           { @Override public String toString() {return "?";} }
}
