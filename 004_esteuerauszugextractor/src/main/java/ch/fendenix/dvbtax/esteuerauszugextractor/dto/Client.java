/*
 * Carries five nullable text values describing a client, filled through the nested Builder:
 * getInstance() starts it, the with* setters record values, and build() copies them into a new
 * Client that offers only getters.
 */
package ch.fendenix.dvbtax.esteuerauszugextractor.dto;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Client {

	// These fields are written only by Builder.build; the class exposes no setters.
	private @Nullable String clientNumber;
	private @Nullable String tin;
	private @Nullable String salutation;
	private @Nullable String firstName;
	private @Nullable String lastName;

	public @Nullable String getClientNumber() {
		return clientNumber;
	}

	public @Nullable String getTin() {
		return tin;
	}

	public @Nullable String getSalutation() {
		return salutation;
	}

	public @Nullable String getFirstName() {
		return firstName;
	}

	public @Nullable String getLastName() {
		return lastName;
	}

	// Repeated setter calls keep the last value, and values never set stay null in the built
	// Client.
	@SuppressWarnings("unused")
	public static final class Builder {
		private @Nullable String clientNumber;
		private @Nullable String tin;
		private @Nullable String salutation;
		private @Nullable String firstName;
		private @Nullable String lastName;

		private Builder() {
		}

		public static Builder getInstance() {
			return new Builder();
		}

		public @NonNull Builder withClientNumber(String val) {
			clientNumber = val;
			return this;
		}

		public @NonNull Builder withTin(String val) {
			tin = val;
			return this;
		}

		public @NonNull Builder withSalutation(String val) {
			salutation = val;
			return this;
		}

		public @NonNull Builder withFirstName(String val) {
			firstName = val;
			return this;
		}

		public @NonNull Builder withLastName(String val) {
			lastName = val;
			return this;
		}

		/**
		 * Each call returns a new instance holding the builder's current five values, so one
		 * builder can yield several clients.
		 */
		public @NonNull Client build() {
			Client client = new Client();
			client.tin = this.tin;
			client.lastName = this.lastName;
			client.firstName = this.firstName;
			client.clientNumber = this.clientNumber;
			client.salutation = this.salutation;
			return client;
		}
	}
}
