package ch.ewv.taxstatement;

/**
 * Listener for page-processing progress; both arguments are running totals, not increments.
 */
public interface PageProgressListenerInterface
{

	/**
	 * Method is invoked when new pages are processed.
	 *
	 * @param processedPages
	 *            total number of processed pages
	 * @param totalPages
	 *            total number of pages
	 */
	void pagesProcessed ( int processedPages, int totalPages );
}
