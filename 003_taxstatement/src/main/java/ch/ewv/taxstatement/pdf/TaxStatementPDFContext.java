/*
 * Carries the layout state passed along while drawing the PDF: the current PDFBox page, a row
 * counter, and the decimal places for quantities and unit prices. Setters return the instance so
 * calls can be chained. The decimal setters keep the largest value seen until a null resets them
 * to the default from TaxStatementPDFProperty.
 */
package ch.ewv.taxstatement.pdf;

import org.apache.pdfbox.pdmodel.PDPage;

public class TaxStatementPDFContext
{

	private PDPage page;
	private int row;

	private int quantityDecimal;
	private int unitPriceDecimal;

	public PDPage getPage()
	{
		return page;
	}

	public TaxStatementPDFContext setPage(PDPage page)
	{
		this.page = page;

		return this;
	}

	public int getRow()
	{
		return row;
	}

	public TaxStatementPDFContext setRow(int row)
	{
		this.row = row;

		return this;
	}

	public int getQuantityDecimal()
	{
		return quantityDecimal;
	}

	public TaxStatementPDFContext setQuantityDecimal(Integer quantityDecimal)
	{
		// Null resets the value to the default even if a larger one was recorded; otherwise a
		// value replaces only a smaller one: starting from 2, setting 4 gives 4, and then setting
		// 3 leaves 4.
		if (quantityDecimal == null)
		{
			this.quantityDecimal = TaxStatementPDFProperty.QUANTITY_DECIMAL;
		}
		else if (this.quantityDecimal < quantityDecimal)
		{
			this.quantityDecimal = quantityDecimal;
		}

		return this;
	}

	public int getUnitPriceDecimal()
	{
		return unitPriceDecimal;
	}

	public TaxStatementPDFContext setUnitPriceDecimal(Integer unitPriceDecimal)
	{
		// Same rule as for quantity decimals: null resets to the default, a larger value raises
		// it, and a smaller one is ignored.
		if (unitPriceDecimal == null)
		{
			this.unitPriceDecimal = TaxStatementPDFProperty.UNIT_PRICE_DECIMAL;
		}
		else if (this.unitPriceDecimal < unitPriceDecimal)
		{
			this.unitPriceDecimal = unitPriceDecimal;
		}

		return this;
	}

	public TaxStatementPDFContext()
	{
		// The no-argument form starts with no page and row 0; both constructors begin the decimals
		// at their defaults.
		this.page = null;
		this.row = 0;

		this.quantityDecimal = TaxStatementPDFProperty.QUANTITY_DECIMAL;
		this.unitPriceDecimal = TaxStatementPDFProperty.UNIT_PRICE_DECIMAL;
	}

	public TaxStatementPDFContext(PDPage page, int row)
	{
		this.page = page;
		this.row = row;

		this.quantityDecimal = TaxStatementPDFProperty.QUANTITY_DECIMAL;
		this.unitPriceDecimal = TaxStatementPDFProperty.UNIT_PRICE_DECIMAL;
	}

}
