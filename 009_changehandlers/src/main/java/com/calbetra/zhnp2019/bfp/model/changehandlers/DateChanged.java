/*
 * Turns a changed date into an exchange rate for the model's global currency and passes it to the
 * inherited B at global scope, with the id from H(exchangeRateId). The rate is 1.0 when the
 * currency equals getSecurities().Ø(). Otherwise it is looked up in the database from A.A() for
 * that currency and day. Any failure leaves the rate null, and null is still passed on.
 */
package com.calbetra.zhnp2019.bfp.model.changehandlers;

import com.calbetra.b.K;
import com.calbetra.b.N;
import com.calbetra.model.AbstractCallFunction;
import com.calbetra.model.D;
import com.calbetra.model.action.E;
import com.calbetra.model.extension.IChangeFunction;
import com.calbetra.securities.ISecuritiesDB;
import com.calbetra.securities.model.F;
import com.calbetra.zhnp2019.bfp.A.A;
import com.calbetra.zhnp2019.model.securities.C;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class DateChanged
extends AbstractCallFunction
implements IChangeFunction {
	/**
	 * Read only through the protected getSecurities, so a subclass can supply another F.
	 */
	private F securities = new C();
	
	public static final String KEY_EXCHANGE_RATE_ID = "exchangeRateId";
	
	public DateChanged() {
		super();
	}
	
	
	public boolean D(Map<String, String> parameters) {
		return parameters.containsKey(KEY_EXCHANGE_RATE_ID);
	}
	

	public E A(
			com.calbetra.model.F node,
			K location,
			com.calbetra.H.E updates) {
		D model = node.getModel();
		N group = location.H().A();		
		Object date = node.getValue(location);

		Number exchangeRate = null;
		// The do/while(false) works as a breakable block. Each break jumps to the final call, so a
		// missing date or currency still passes a null rate.
		do {
			if (date == null)
				break;

			Object currencySymbol =
				B(model, group, com.calbetra.b.D.GLOBAL, "currency");
			if (getSecurities().Ø().equals(currencySymbol)) {
				exchangeRate = 1.0;
				break;
			}
			if (currencySymbol == null) {
				break;
			}
			
			// A Calendar is reduced to its Date. Any other type leaves day null and is logged as
			// not a date.
			Date day = null;
			if (date instanceof Calendar)
				day = ((Calendar)date).getTime();
			else if (date instanceof Date)
				day = (Date)date;

			if (day != null) {
				ISecuritiesDB database = A.A();
				if (database != null) {
					// Both lookup exceptions are logged and leave the rate null. A null record or
					// a null database also leaves it null.
					try {
						com.calbetra.securities.B.C exchangeRecord =
								database.A(
									String.valueOf(currencySymbol),
									day,
									7);
						if (exchangeRecord != null) {
							exchangeRate = exchangeRecord.B();
						}
					}
					catch (com.calbetra.securities.D ex) {
						com.calbetra.N.A.G().error(
							String.format(
								"%s - Error getting exchange rate. ",
								com.calbetra.K.A.B(this, new Object[]{"node", node, "container", location, "updates", updates})), ex);
					}
					catch (com.calbetra.securities.onlinedb.D ex) {
						com.calbetra.N.A.G().error(
							String.format(
								"%s - Error getting exchange rate. ",
								com.calbetra.K.A.B(this, new Object[]{"node", node, "container", location, "updates", updates})), ex);
					}
				}
			}
			else {
				com.calbetra.N.A.G().error(
					String.format(
						"%s: value %s is not a date",
						com.calbetra.K.A.B(this, new Object[]{"node", node, "container", location, "updates", updates}), date));
			}
		} while (false);
		B(model, group, com.calbetra.b.D.GLOBAL, H(KEY_EXCHANGE_RATE_ID), exchangeRate, updates);
		return null;
	}


	protected F getSecurities() {
		return securities;
	}
}
