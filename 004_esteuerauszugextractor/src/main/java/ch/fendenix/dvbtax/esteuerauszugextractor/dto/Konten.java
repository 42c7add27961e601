/*
 * Groups a list of BankAccount objects with four nullable totals, filled through the nested
 * Builder and read through getters. The totals and the list are stored side by side as given, and
 * build() does not sum the accounts, so agreement between the totals and the list depends on the
 * caller.
 */
package ch.fendenix.dvbtax.esteuerauszugextractor.dto;

import java.math.BigDecimal;
import java.util.List;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Konten {

	private @Nullable BigDecimal totalTaxValue;

	private @Nullable BigDecimal totalGrossRevenueA;

	private @Nullable BigDecimal totalGrossRevenueB;

	private @Nullable BigDecimal totalWithHoldingTaxClaim;

	// Holds the caller's list itself rather than a copy, so later changes to that list show
	// through getBankAccounts; null when withBankAccounts was never called.
	private @Nullable List<BankAccount> bankAccounts;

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

	public @Nullable List<BankAccount> getBankAccounts() {
		return bankAccounts;
	}

	public static final class Builder {
		private @Nullable BigDecimal totalTaxValue;
		private @Nullable BigDecimal totalGrossRevenueA;
		private @Nullable BigDecimal totalGrossRevenueB;
		private @Nullable BigDecimal totalWithHoldingTaxClaim;
		private @Nullable List<BankAccount> bankAccounts;

		private Builder() {
		}

		public static Builder getInstance() {
			return new Builder();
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

		public Builder withBankAccounts(List<BankAccount> val) {
			bankAccounts = val;
			return this;
		}

		/**
		 * Returns a new Konten on each call with all five fields copied; a builder on which only
		 * withBankAccounts(list) was called gives that list and four null totals.
		 */
		public @NonNull Konten build() {
			Konten konten = new Konten();
			konten.totalWithHoldingTaxClaim = this.totalWithHoldingTaxClaim;
			konten.bankAccounts = this.bankAccounts;
			konten.totalGrossRevenueA = this.totalGrossRevenueA;
			konten.totalGrossRevenueB = this.totalGrossRevenueB;
			konten.totalTaxValue = this.totalTaxValue;
			return konten;
		}
	}
}
