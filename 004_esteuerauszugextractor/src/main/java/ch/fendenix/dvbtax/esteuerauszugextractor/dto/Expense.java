/*
 * Holds the nullable values of one expense entry as a getter-only object filled by its nested
 * Builder. These are a reference date, a name, three account or depot identifiers, an amount with
 * its currency and exchange rate, and three expense figures. A caller chains with* setters in any
 * order after Builder.getInstance() and calls build(). Setters that are never called leave their
 * getters returning null, and nothing checks that the identifiers or amounts agree with each
 * other.
 */
package ch.fendenix.dvbtax.esteuerauszugextractor.dto;

import java.math.BigDecimal;
import java.util.Date;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Expense {

	private @Nullable Date referenceDate;

	private @Nullable String name;

	// iban, bankAccountNumber and depotNumber are independent fields; any, all or none of them may
	// be set.
	private @Nullable String iban;

	private @Nullable String bankAccountNumber;

	private @Nullable String depotNumber;

	private @Nullable String amountCurrency;

	// amount, exchangeRate and the expense figures are stored as given; nothing here multiplies
	// amount by exchangeRate or derives one expense figure from another.
	private @Nullable BigDecimal amount;

	private @Nullable BigDecimal exchangeRate;

	private @Nullable BigDecimal expenses;

	private @Nullable BigDecimal expensesDeductible;

	private @Nullable BigDecimal expensesDeductibleCanton;

	public @Nullable Date getReferenceDate() {
		return referenceDate;
	}

	public @Nullable String getName() {
		return name;
	}

	public @Nullable String getIban() {
		return iban;
	}

	public @Nullable String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public @Nullable String getDepotNumber() {
		return depotNumber;
	}

	public @Nullable String getAmountCurrency() {
		return amountCurrency;
	}

	public @Nullable BigDecimal getAmount() {
		return amount;
	}

	public @Nullable BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	public @Nullable BigDecimal getExpenses() {
		return expenses;
	}

	public @Nullable BigDecimal getExpensesDeductible() {
		return expensesDeductible;
	}

	public @Nullable BigDecimal getExpensesDeductibleCanton() {
		return expensesDeductibleCanton;
	}

	// Each setter replaces its field and returns this; the builder keeps its values after build.
	public static final class Builder {
		private @Nullable Date referenceDate;
		private @Nullable String name;
		private @Nullable String iban;
		private @Nullable String bankAccountNumber;
		private @Nullable String depotNumber;
		private @Nullable String amountCurrency;
		private @Nullable BigDecimal amount;
		private @Nullable BigDecimal exchangeRate;
		private @Nullable BigDecimal expenses;
		private @Nullable BigDecimal expensesDeductible;
		private @Nullable BigDecimal expensesDeductibleCanton;

		private Builder() {
		}

		public static Builder getInstance() {
			return new Builder();
		}

		/**
		 * Passing null resets referenceDate to null.
		 */
		public @NonNull Builder withReferenceDate(@Nullable Date val) {
			referenceDate = val;
			return this;
		}

		public @NonNull Builder withName(String val) {
			name = val;
			return this;
		}

		public @NonNull Builder withIban(String val) {
			iban = val;
			return this;
		}

		public @NonNull Builder withBankAccountNumber(String val) {
			bankAccountNumber = val;
			return this;
		}

		public @NonNull Builder withDepotNumber(String val) {
			depotNumber = val;
			return this;
		}

		public @NonNull Builder withAmountCurrency(String val) {
			amountCurrency = val;
			return this;
		}

		public @NonNull Builder withAmount(BigDecimal val) {
			amount = val;
			return this;
		}

		public @NonNull Builder withExchangeRate(BigDecimal val) {
			exchangeRate = val;
			return this;
		}

		public @NonNull Builder withExpenses(BigDecimal val) {
			expenses = val;
			return this;
		}

		public @NonNull Builder withExpensesDeductible(BigDecimal val) {
			expensesDeductible = val;
			return this;
		}

		public @NonNull Builder withExpensesDeductibleCanton(BigDecimal val) {
			expensesDeductibleCanton = val;
			return this;
		}

		/**
		 * Builds a new Expense on each call and copies all eleven fields. Example:
		 * getInstance().withAmount(new BigDecimal("100")).withExchangeRate(new
		 * BigDecimal("1.1")).build() gives getAmount() 100, getExchangeRate() 1.1 and null from
		 * the other nine getters.
		 */
		public @NonNull Expense build() {
			Expense expense = new Expense();
			expense.depotNumber = this.depotNumber;
			expense.bankAccountNumber = this.bankAccountNumber;
			expense.expenses = this.expenses;
			expense.iban = this.iban;
			expense.exchangeRate = this.exchangeRate;
			expense.amountCurrency = this.amountCurrency;
			expense.expensesDeductible = this.expensesDeductible;
			expense.expensesDeductibleCanton = this.expensesDeductibleCanton;
			expense.referenceDate = this.referenceDate;
			expense.name = this.name;
			expense.amount = this.amount;
			return expense;
		}
	}
}
