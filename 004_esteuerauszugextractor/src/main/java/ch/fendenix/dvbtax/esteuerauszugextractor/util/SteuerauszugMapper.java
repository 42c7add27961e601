/*
 * Converts a JAXB TaxStatement into the Steuerauszug DTO in one static call. createSteuerauszug
 * builds the clients, accounts and expenses through separate helpers and hands each result to the
 * Steuerauszug builder. Values are copied field by field into each DTO's builder, and every date
 * goes through toDate. Absent parts are handled differently: a missing bank account list gives
 * null Konten, while a missing expense list gives an empty list.
 */
package ch.fendenix.dvbtax.esteuerauszugextractor.util;

import ch.ech.xmlns.ech_0196._2.BankAccountTaxValueType;
import ch.ech.xmlns.ech_0196._2.BankAccountType;
import ch.ech.xmlns.ech_0196._2.ClientType;
import ch.ech.xmlns.ech_0196._2.ExpenseType;
import ch.ech.xmlns.ech_0196._2.ListOfBankAccountsType;
import ch.ech.xmlns.ech_0196._2.ListOfExpensesType;
import ch.ech.xmlns.ech_0196._2.TaxStatement;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.BankAccount;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.Client;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.Expense;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.Konten;
import ch.fendenix.dvbtax.esteuerauszugextractor.dto.Steuerauszug;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Maps the JAXB tax statement to the Steuerauszug DTO
 */
public final class SteuerauszugMapper {

	/**
	 * The class holds only static methods, and the private constructor prevents instances.
	 */
	private SteuerauszugMapper() {
	}

	/**
	 * Clients and expenses always come back as new, non-null lists; Konten can be null, so callers
	 * of getKonten must check for it.
	 */
	public static @NonNull Steuerauszug createSteuerauszug(@NonNull TaxStatement taxStatement) {
		return Steuerauszug.Builder.getInstance()
				.withClients(createClients(taxStatement.getClient()))
				.withKonten(createKonten(taxStatement.getListOfBankAccounts()))
				.withExpenses(createExpenses(taxStatement.getListOfExpenses()))
				.build();
	}

	/**
	 * One Client per ClientType, in source order; an empty input gives an empty list.
	 */
	private static List<Client> createClients(List<ClientType> clientTypes) {
		List<Client> clients = new ArrayList<>();
		for (ClientType clientType : clientTypes) {
			clients.add(Client.Builder.getInstance()
					.withClientNumber(clientType.getClientNumber())
					.withTin(clientType.getTin())
					.withSalutation(clientType.getSalutation())
					.withFirstName(clientType.getFirstName())
					.withLastName(clientType.getLastName())
					.build());
		}
		return clients;
	}

	private static @Nullable Konten createKonten(@Nullable ListOfBankAccountsType listOfBankAccounts) {
		// Without a bank account list there is no Konten at all, rather than a Konten with no
		// accounts.
		if (listOfBankAccounts == null) {
			return null;
		}
		List<BankAccount> bankAccounts = new ArrayList<>();
		for (BankAccountType bankAccountType : listOfBankAccounts.getBankAccount()) {
			bankAccounts.add(createBankAccount(bankAccountType));
		}
		// The totals are taken from the list element as stated and are not summed from the mapped
		// accounts.
		return Konten.Builder.getInstance()
				.withTotalTaxValue(listOfBankAccounts.getTotalTaxValue())
				.withTotalGrossRevenueA(listOfBankAccounts.getTotalGrossRevenueA())
				.withTotalGrossRevenueB(listOfBankAccounts.getTotalGrossRevenueB())
				.withTotalWithHoldingTaxClaim(listOfBankAccounts.getTotalWithHoldingTaxClaim())
				.withBankAccounts(bankAccounts)
				.build();
	}

	/**
	 * Account fields always go onto the builder; the tax value fields are added only when a tax
	 * value element exists.
	 */
	private static BankAccount createBankAccount(BankAccountType bankAccountType) {
		BankAccount.Builder builder = BankAccount.Builder.getInstance()
				.withIban(bankAccountType.getIban())
				.withBankAccountNumber(bankAccountType.getBankAccountNumber())
				.withBankAccountName(bankAccountType.getBankAccountName())
				.withBankAccountCountry(bankAccountType.getBankAccountCountry())
				.withBankAccountCurrency(bankAccountType.getBankAccountCurrency())
				.withOpeningDate(toDate(bankAccountType.getOpeningDate()))
				.withClosingDate(toDate(bankAccountType.getClosingDate()))
				.withTotalTaxValue(bankAccountType.getTotalTaxValue())
				.withTotalGrossRevenueA(bankAccountType.getTotalGrossRevenueA())
				.withTotalGrossRevenueB(bankAccountType.getTotalGrossRevenueB())
				.withTotalWithHoldingTaxClaim(bankAccountType.getTotalWithHoldingTaxClaim());
		// Without a tax value, referenceDate, name, balance, balanceCurrency, exchangeRate and
		// value stay unset on the built account.
		BankAccountTaxValueType taxValue = bankAccountType.getTaxValue();
		if (taxValue != null) {
			builder.withReferenceDate(toDate(taxValue.getReferenceDate()))
					.withName(taxValue.getName())
					.withBalanceCurrency(taxValue.getBalanceCurrency())
					.withBalance(taxValue.getBalance())
					.withExchangeRate(taxValue.getExchangeRate())
					.withValue(taxValue.getValue());
		}
		return builder.build();
	}

	private static List<Expense> createExpenses(@Nullable ListOfExpensesType listOfExpenses) {
		List<Expense> expenses = new ArrayList<>();
		// Unlike createKonten, an absent expense list gives an empty list, not null.
		if (listOfExpenses == null) {
			return expenses;
		}
		for (ExpenseType expenseType : listOfExpenses.getExpense()) {
			expenses.add(Expense.Builder.getInstance()
					.withReferenceDate(toDate(expenseType.getReferenceDate()))
					.withName(expenseType.getName())
					.withIban(expenseType.getIban())
					.withBankAccountNumber(expenseType.getBankAccountNumber())
					.withDepotNumber(expenseType.getDepotNumber())
					.withAmountCurrency(expenseType.getAmountCurrency())
					.withAmount(expenseType.getAmount())
					.withExchangeRate(expenseType.getExchangeRate())
					.withExpenses(expenseType.getExpenses())
					.withExpensesDeductible(expenseType.getExpensesDeductible())
					.withExpensesDeductibleCanton(expenseType.getExpensesDeductibleCanton())
					.build());
		}
		return expenses;
	}

	/* A date of the statement as the start of that day in this JVM's time zone */
	private static @Nullable Date toDate(@Nullable LocalDate localDate) {
		if (localDate == null) {
			return null;
		}
		// For example, 2023-12-31 becomes midnight of that day in the system zone, and a formatter
		// using the same zone shows "2023-12-31" again; a formatter in a zone west of it would
		// show the day before.
		return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
