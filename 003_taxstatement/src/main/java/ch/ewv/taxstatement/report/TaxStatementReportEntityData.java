/*
 * Static lookups that read one element from a one-, two- or three-dimensional array of Boolean,
 * Date, Double, Integer or String using 1-based indices. Each overload subtracts one from every
 * index and returns null instead of throwing when the element cannot be read. Subclasses can
 * therefore ask for positions that may not exist and treat null as "no value".
 */
package ch.ewv.taxstatement.report;

import java.util.Date;

public abstract class TaxStatementReportEntityData {

	/**
	 * Indices are 1-based: i1 = 1 reads data[0]. Any exception, such as a null array or an i1 of 0
	 * or beyond the length, is caught, and ret stays null. The same rule applies to the other
	 * one-dimensional overloads below.
	 */
	protected static Boolean getArrayValue(Boolean[] data, int i1) {
		Boolean ret = null;
		try { ret = data[i1 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Date getArrayValue(Date[] data, int i1) {
		Date ret = null;
		try { ret = data[i1 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Double getArrayValue(Double[] data, int i1) {
		Double ret = null;
		try { ret = data[i1 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Integer getArrayValue(Integer[] data, int i1) {
		Integer ret = null;
		try { ret = data[i1 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static String getArrayValue(String[] data, int i1) {
		String ret = null;
		try { ret = data[i1 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	/**
	 * Both indices are 1-based: (3, 4) reads data[2][3]. A null or too short outer array or row
	 * gives null rather than an exception.
	 */
	protected static Boolean getArrayValue(Boolean[][] data, int i1, int i2) {
		Boolean ret = null;
		try { ret = data[i1 - 1][i2 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Date getArrayValue(Date[][] data, int i1, int i2) {
		Date ret = null;
		try { ret = data[i1 - 1][i2 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Double getArrayValue(Double[][] data, int i1, int i2) {
		Double ret = null;
		try { ret = data[i1 - 1][i2 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Integer getArrayValue(Integer[][] data, int i1, int i2) {
		Integer ret = null;
		try { ret = data[i1 - 1][i2 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static String getArrayValue(String[][] data, int i1, int i2) {
		String ret = null;
		try { ret = data[i1 - 1][i2 - 1]; } catch (Exception ex) {}
		return ret;
	}

	/**
	 * A null or too short array at any of the three levels gives null. For example, (1, 1, 1)
	 * reads data[0][0][0].
	 */
	protected static Boolean getArrayValue(Boolean[][][] data, int i1, int i2, int i3) {
		Boolean ret = null;
		try { ret = data[i1 - 1][i2 - 1][i3 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Date getArrayValue(Date[][][] data, int i1, int i2, int i3) {
		Date ret = null;
		try { ret = data[i1 - 1][i2 - 1][i3 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Double getArrayValue(Double[][][] data, int i1, int i2, int i3) {
		Double ret = null;
		try { ret = data[i1 - 1][i2 - 1][i3 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static Integer getArrayValue(Integer[][][] data, int i1, int i2, int i3) {
		Integer ret = null;
		try { ret = data[i1 - 1][i2 - 1][i3 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
	protected static String getArrayValue(String[][][] data, int i1, int i2, int i3) {
		String ret = null;
		try { ret = data[i1 - 1][i2 - 1][i3 - 1]; } catch (Exception ex) {}
		return ret;
	}
	
}
