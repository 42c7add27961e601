/*
 * Holds the values of one bank account in seventeen nullable fields, read through getters and
 * filled by the static nested Builder. A caller gets a builder from Builder.getInstance(), chains
 * with* setters in any order and calls build(), which creates a new BankAccount and copies each
 * builder field into it. Nothing is validated or defaulted, so a setter that is never called
 * leaves its getter returning null. Konten groups instances of this class in its bankAccounts
 * list.
 */
package ch.fendenix.dvbtax.esteuerauszugextractor.dto;

import java.math.BigDecimal;
import java.util.Date;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * The suppressions cover getters that may have no callers and public members that could be
 * narrower; they change nothing at run time.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class BankAccount {

	// Stays null unless withIban is called before build; the class has no setters, so only
	// Builder.build writes this or any other field.
	private @Nullable String iban;

	private @Nullable String bankAccountNumber;

	private @Nullable String bankAccountName;

	private @Nullable String bankAccountCountry;

	private @Nullable String bankAccountCurrency;

	// Date fields hold whatever Date instance the builder received; assignment copies the
	// reference, so the getter returns that same object.
	private @Nullable Date openingDate;

	private @Nullable Date closingDate;

	// The four total fields are stored exactly as passed to the builder; nothing here sums them or
	// checks their sign or scale.
	private @Nullable BigDecimal totalTaxValue;

	private @Nullable BigDecimal totalGrossRevenueA;

	private @Nullable BigDecimal totalGrossRevenueB;

	private @Nullable BigDecimal totalWithHoldingTaxClaim;

	private @Nullable Date referenceDate;

	private @Nullable String name;

	private @Nullable String balanceCurrency;

	private @Nullable BigDecimal balance;

	private @Nullable BigDecimal exchangeRate;

	private @Nullable BigDecimal value;

	public @Nullable String getIban() {
		return iban;
	}

	public @Nullable String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public @Nullable String getBankAccountName() {
		return bankAccountName;
	}

	public @Nullable String getBankAccountCountry() {
		return bankAccountCountry;
	}

	public @Nullable String getBankAccountCurrency() {
		return bankAccountCurrency;
	}

	public @Nullable Date getOpeningDate() {
		return openingDate;
	}

	public @Nullable Date getClosingDate() {
		return closingDate;
	}

	public @Nullable BigDecimal getTotalTaxValue() {
		return totalTaxValue;
	}

	public @Nullable BigDecimal getTotalGrossRevenueA() {
		return totalGrossRevenueA;
	}

	public @Nullable BigDecimal getTotalGrossRevenueB() {
		return totalGrossRevenueB;
	}

	public @Nullable BigDecimal getTotalWithHoldingTaxClaim() {
		return totalWithHoldingTaxClaim;
	}

	public @Nullable Date getReferenceDate() {
		return referenceDate;
	}

	public @Nullable String getName() {
		return name;
	}

	public @Nullable String getBalanceCurrency() {
		return balanceCurrency;
	}

	public @Nullable BigDecimal getBalance() {
		return balance;
	}

	public @Nullable BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	public @Nullable BigDecimal getValue() {
		return value;
	}

	// Collects values across chained calls, and each setter overwrites the earlier value for its
	// field, so withIban("A").withIban("B") leaves "B". The builder keeps its state after build,
	// so it can be reused to produce further instances that carry the values already set.
	public static final class Builder {
		private @Nullable String iban;
		private @Nullable String bankAccountNumber;
		private @Nullable String bankAccountName;
		private @Nullable String bankAccountCountry;
		private @Nullable String bankAccountCurrency;
		private @Nullable Date openingDate;
		private @Nullable Date closingDate;
		private @Nullable BigDecimal totalTaxValue;
		private @Nullable BigDecimal totalGrossRevenueA;
		private @Nullable BigDecimal totalGrossRevenueB;
		private @Nullable BigDecimal totalWithHoldingTaxClaim;
		private @Nullable Date referenceDate;
		private @Nullable String name;
		private @Nullable String balanceCurrency;
		private @Nullable BigDecimal balance;
		private @Nullable BigDecimal exchangeRate;
		private @Nullable BigDecimal value;

		/**
		 * Private, so builders come only from getInstance.
		 */
		private Builder() {
		}

		public static Builder getInstance() {
			return new Builder();
		}

		/**
		 * Returns this so calls can chain; passing null clears a value set earlier.
		 */
		public Builder withIban(String val) {
			iban = val;
			return this;
		}

		public @NonNull Builder withBankAccountNumber(String val) {
			bankAccountNumber = val;
			return this;
		}

		public @NonNull Builder withBankAccountName(String val) {
			bankAccountName = val;
			return this;
		}

		public @NonNull Builder withBankAccountCountry(String val) {
			bankAccountCountry = val;
			return this;
		}

		public @NonNull Builder withBankAccountCurrency(String val) {
			bankAccountCurrency = val;
			return this;
		}

		public @NonNull Builder withOpeningDate(@Nullable Date val) {
			openingDate = val;
			return this;
		}

		public @NonNull Builder withClosingDate(@Nullable Date val) {
			closingDate = val;
			return this;
		}

		public @NonNull Builder withTotalTaxValue(BigDecimal val) {
			totalTaxValue = val;
			return this;
		}

		public @NonNull Builder withTotalGrossRevenueA(BigDecimal val) {
			totalGrossRevenueA = val;
			return this;
		}

		public @NonNull Builder withTotalGrossRevenueB(BigDecimal val) {
			totalGrossRevenueB = val;
			return this;
		}

		public @NonNull Builder withTotalWithHoldingTaxClaim(BigDecimal val) {
			totalWithHoldingTaxClaim = val;
			return this;
		}

		public @NonNull Builder withReferenceDate(@Nullable Date val) {
			referenceDate = val;
			return this;
		}

		public @NonNull Builder withName(@Nullable String val) {
			name = val;
			return this;
		}

		public @NonNull Builder withBalanceCurrency(@Nullable String val) {
			balanceCurrency = val;
			return this;
		}

		public @NonNull Builder withBalance(@Nullable BigDecimal val) {
			balance = val;
			return this;
		}

		public @NonNull Builder withExchangeRate(@Nullable BigDecimal val) {
			exchangeRate = val;
			return this;
		}

		public @NonNull Builder withValue(@Nullable BigDecimal val) {
			value = val;
			return this;
		}

		/**
		 * Creates a fresh BankAccount on every call and copies all seventeen fields; the nested
		 * class may assign the enclosing class's private fields directly. Example:
		 * getInstance().withIban("X").withBalance(BigDecimal.TEN).build() gives getIban() "X",
		 * getBalance() 10 and null from the other fifteen getters. A new BankAccount field needs a
		 * builder field, a setter and an assignment here, or it always reads null.
		 */
		public @NonNull BankAccount build() {
			BankAccount bankAccount = new BankAccount();
			bankAccount.exchangeRate = this.exchangeRate;
			bankAccount.iban = this.iban;
			bankAccount.referenceDate = this.referenceDate;
			bankAccount.balanceCurrency = this.balanceCurrency;
			bankAccount.openingDate = this.openingDate;
			bankAccount.totalWithHoldingTaxClaim = this.totalWithHoldingTaxClaim;
			bankAccount.value = this.value;
			bankAccount.bankAccountNumber = this.bankAccountNumber;
			bankAccount.bankAccountCurrency = this.bankAccountCurrency;
			bankAccount.totalGrossRevenueA = this.totalGrossRevenueA;
			bankAccount.bankAccountName = this.bankAccountName;
			bankAccount.balance = this.balance;
			bankAccount.bankAccountCountry = this.bankAccountCountry;
			bankAccount.totalTaxValue = this.totalTaxValue;
			bankAccount.name = this.name;
			bankAccount.totalGrossRevenueB = this.totalGrossRevenueB;
			bankAccount.closingDate = this.closingDate;
			return bankAccount;
		}
	}
}
