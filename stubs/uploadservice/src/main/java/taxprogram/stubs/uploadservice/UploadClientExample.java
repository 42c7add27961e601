package taxprogram.stubs.uploadservice;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;
import ch.fendenix.tax.ju.upload.UploadDataSource;
import ch.fendenix.tax.ju.upload.UploadServiceClient;
import ch.fendenix.tax.ju.upload.UploadStatusDTO;
import ch.fendenix.tax.ju.upload.ws.UploadWebServiceConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Plays the caller of the upload client: {@code UploadClientExample <taxPayerNumber> <year> <codeDI>}, with the
 * service's WSDL location in the system property {@code uploadservice.wsdl}. If the system property
 * {@code uploadservice.expireTokensURL} is set, the service is asked to expire its tokens before the last call.
 */
public class UploadClientExample {

	public static void main(String[] args) throws Exception {
		NoContribuable taxPayer = NoContribuable.parse(args[0]);
		int year = Integer.parseInt(args[1]);
		String codeDI = args[2];
		URL wsdl = URI.create(System.getProperty("uploadservice.wsdl")).toURL();

		UploadServiceClient client = UploadWebServiceConfiguration.createClient(taxPayer, year, wsdl);
		try {
			System.out.println("Validation performed before upload: " + client.isValidationPerformed());
			UUID first = client.upload(ArchiveDataSource.taxReturn("tax-return-1.zip", year, "first " + Instant.now()));
			UUID second = client.uploadWithCodeDI(ArchiveDataSource.taxReturn("tax-return-2.zip", year, "second " + Instant.now()), codeDI);
			System.out.println("Uploaded: " + first + " (SwissID), " + second + " (code DI)");
			System.out.println("Validation performed after upload: " + client.isValidationPerformed());
			System.out.println("Code DI " + codeDI + " valid: " + client.isCodeDIValid(codeDI));
			System.out.println("Code DI " + codeDI + "X valid: " + client.isCodeDIValid(codeDI + "X"));
			client.sendUploadLog(ArchiveDataSource.taxReturn("log.zip", year, "upload log").data, "UploadClientExample", first);
			System.out.println("Upload log sent, correlation ID " + first);

			String expireTokens = System.getProperty("uploadservice.expireTokensURL");
			if (expireTokens != null) {
				HttpURLConnection connection = (HttpURLConnection) URI.create(expireTokens).toURL().openConnection();
				connection.setRequestMethod("POST");
				System.out.println("Service tokens expired: HTTP " + connection.getResponseCode());
			}
			List<UploadStatusDTO> statuses = client.getUploadStatus(List.of(first, second));
			for (UploadStatusDTO status : statuses) {
				System.out.println("Status: " + status);
			}
		} finally {
			client.shutdown();
		}

		try {
			UploadWebServiceConfiguration.createClient(NoContribuable.parse("0"), year, wsdl);
		} catch (IllegalArgumentException e) {
			System.out.println("Dummy tax payer number refused: " + e.getMessage());
		}
	}

	/**
	 * A ZIP archive held in memory, its checksum the SHA-256 of its bytes in hex.
	 */
	public static class ArchiveDataSource implements UploadDataSource {

		private final String name;

		private final byte[] data;

		public ArchiveDataSource(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}

		/**
		 * @return an archive holding a tax return XML for the given tax period
		 */
		public static ArchiveDataSource taxReturn(String name, int taxPeriod, String remark) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("tax-return.xml"));
				zip.write(("<taxDeclaration><taxPeriod>" + taxPeriod + "</taxPeriod><remark>" + remark
						+ "</remark></taxDeclaration>").getBytes(StandardCharsets.UTF_8));
			}
			return new ArchiveDataSource(name, bytes.toByteArray());
		}

		@Override
		public String getDigest() {
			try {
				return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public InputStream getInputStream() {
			return new ByteArrayInputStream(data);
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			throw new IOException("Read only");
		}

		@Override
		public String getContentType() {
			return "application/zip";
		}

		@Override
		public String getName() {
			return name;
		}
	}
}
