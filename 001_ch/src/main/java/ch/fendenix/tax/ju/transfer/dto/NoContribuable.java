package ch.fendenix.tax.ju.transfer.dto;

import java.util.Objects;

/**
 * A tax payer number (numéro de contribuable): digits, written with or without separators
 * ('.', '-', ' '). The number made of zeros only is the dummy number of a tax payer not yet known.
 */
public final class NoContribuable {

	private final String digits;

	private NoContribuable(String digits) {
		this.digits = digits;
	}

	/**
	 * @throws IllegalArgumentException
	 *             if the text is no tax payer number
	 */
	public static NoContribuable parse(String text) {
		Objects.requireNonNull(text, "Tax payer number cannot be null.");
		String digits = text.replaceAll("[.\\- ]", "");
		if (digits.isEmpty() || !digits.chars().allMatch(c -> c >= '0' && c <= '9')) {
			throw new IllegalArgumentException("Not a tax payer number: " + text);
		}
		return new NoContribuable(digits);
	}

	public boolean isDummy() {
		return digits.chars().allMatch(c -> c == '0');
	}

	/**
	 * @return the number as the upload service takes it: digits only
	 */
	public String toExternalForm() {
		return digits;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NoContribuable && digits.equals(((NoContribuable) o).digits);
	}

	@Override
	public int hashCode() {
		return digits.hashCode();
	}

	@Override
	public String toString() {
		return digits;
	}
}
