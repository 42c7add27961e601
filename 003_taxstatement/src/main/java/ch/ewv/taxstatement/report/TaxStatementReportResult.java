package ch.ewv.taxstatement.report;

/**
 * Outcome of a report check. ERROR, FATAL, IGNORE and WARNING share one toString value, so only OK
 * and SELECT can be told apart by it; compare with == or name().
 */
public enum TaxStatementReportResult
{
	/** insufficient/out-of-range data, results not calculated or reliable, user needs to correct data */
	ERROR
	{
		@Override
		public String toString()
		{
			return "\u00fb";
		}
	},
	
	/** qualitycheck violation, results not calculated hence not reliable, engine needs fixing */
	FATAL
	{
		@Override
		public String toString()
		{
			return "\u00fb";
		}
	},
	
	/** results not relevant for decision making but may be printed anyway (e.g. for data verification) */
	IGNORE
	{
		@Override
		public String toString()
		{
			return "\u00fb";
		}
	},
   
	/** all good, results ok, nothing to do */
	OK
	{
		@Override
		public String toString()
		{
			return "\u00fc";
		}
	},
	
	/** entity not selected for calculations, results not calculated hence not reliable */
	SELECT
	{
		@Override
		public String toString()
		{
			return "\u00a8";
		}
	},
   
	/** limited significance, results ok, nothing to do, but the check was questionable / arguable */
	WARNING
	{
		@Override
		public String toString()
		{
			return "\u00fb";
		}
	}
	
}
