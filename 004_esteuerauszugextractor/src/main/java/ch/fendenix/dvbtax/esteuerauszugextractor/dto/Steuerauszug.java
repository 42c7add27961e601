/*
 * Holds a statement's clients, accounts and expenses, filled only through the nested Builder,
 * since the class has no setters. build copies the builder's references into a new instance, and
 * any field left unset there stays null. Lists are stored as passed and not copied, so a later
 * change to such a list shows through the getters.
 */
package ch.fendenix.dvbtax.esteuerauszugextractor.dto;

import java.util.List;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Steuerauszug {

	private @Nullable List<Client> clients;

	private @Nullable Konten konten;

	private @Nullable List<Expense> expenses;

	public @Nullable List<Client> getClients() {
		return clients;
	}

	public @Nullable Konten getKonten() {
		return konten;
	}

	public @Nullable List<Expense> getExpenses() {
		return expenses;
	}

	// A builder may call build more than once; each call gives a new object that shares the same
	// list and Konten references.
	public static final class Builder {
		private @Nullable List<Client> clients;
		private @Nullable Konten konten;
		private @Nullable List<Expense> expenses;

		/**
		 * A private constructor means instances come only from getInstance.
		 */
		private Builder() {
		}

		public static Builder getInstance() {
			return new Builder();
		}

		public @NonNull Builder withClients(List<Client> val) {
			clients = val;
			return this;
		}

		public @NonNull Builder withKonten(@Nullable Konten val) {
			konten = val;
			return this;
		}

		public @NonNull Builder withExpenses(List<Expense> val) {
			expenses = val;
			return this;
		}

		public @NonNull Steuerauszug build() {
			Steuerauszug steuerauszug = new Steuerauszug();
			steuerauszug.clients = this.clients;
			steuerauszug.konten = this.konten;
			steuerauszug.expenses = this.expenses;
			return steuerauszug;
		}
	}
}
