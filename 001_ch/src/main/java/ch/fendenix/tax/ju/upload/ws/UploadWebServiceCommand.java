package ch.fendenix.tax.ju.upload.ws;

import ch.fendenix.tax.ju.transfer.dto.NoContribuable;
import ch.fendenix.tax.ju.upload.UploadServiceException;
import ch.jura.acju.acju_juratax_uploadservice.FaultBaseException;

import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09.UploadService;

import jakarta.xml.ws.Response;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One service operation executed by `UploadWebServiceClient.executeCommand`, which supplies the
 * cached binding and token while holding the client's mutex.
 */
abstract class UploadWebServiceCommand<T> {

	private static final Logger LOG = LoggerFactory.getLogger(UploadWebServiceCommand.class);

	/**
	 * Poll interval in milliseconds. A shutdown is noticed by a waiting call within about 1000 ms.
	 */
	private static final long STATUS_POLL_TIMEOUT = 1000;

	private final UploadWebServiceClient client;

	UploadWebServiceCommand(UploadWebServiceClient client) {
		assert client != null;
		this.client = client;
	}

	abstract T runCommand(@NonNull UploadService service, @Nullable String token,
		NoContribuable numeroContribuable, int year) throws UploadServiceException, IOException, InterruptedException;

	/**
	 * Waits in the current thread for the given JAX-WS asynchronous call to complete, polling regularly and
	 * cancelling the call when the client has been shut down.
	 *
	 * @param call
	 *            the response object associated with the asynchronous JAX-WS call
	 * @return the result of the call
	 * @param <F>
	 *            the return type of the asynchronous JAX-WS call
	 * @throws InterruptedException
	 *             thrown if the call was interrupted, cancelled or the client has been shut down
	 * @throws IOException
	 *             thrown if the underlying JAX-WS client generates an IO error
	 * @throws FaultBaseException
	 *             thrown if the service returned a fault
	 */
	<F> F processAsyncCall(Response<F> call) throws InterruptedException, FaultBaseException, IOException {
		F result;
		assert call != null;
		checkForInterrupt();
		try {
			do {
				try {
					// The timed `get` only waits; its value is dropped and read again at the final
					// `get` once the call is done.
					call.get(STATUS_POLL_TIMEOUT, TimeUnit.MILLISECONDS);
				} catch (TimeoutException ignored) {
					// `active` is checked only when a poll times out, so a call that completes is
					// returned even after shutdown.
					if (!getClient().active) {
						call.cancel(true);
						throw new InterruptedException("Operation has been interrupted");
					}
				}
			} while (!call.isDone());
			result = call.get();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			// Faults are rethrown as they are so commands can map the status codes. Other
			// non-`Error` causes, including runtime exceptions, are wrapped as `IOException`.
			if (cause instanceof FaultBaseException) {
				throw (FaultBaseException) cause;
			} else if (cause instanceof InterruptedException) {
				throw (InterruptedException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new IOException(e);
			}
		} catch (CancellationException ignored) {
			LOG.warn("Operation externally cancelled");
			throw new InterruptedException("Operation externally cancelled");
		}
		return result;
	}

	/**
	 * @throws InterruptedException
	 *             if the client has been shut down
	 */
	void checkForInterrupt() throws InterruptedException {
		if (!getClient().active) {
			throw new InterruptedException("Operation has been interrupted");
		}
	}

	protected UploadWebServiceClient getClient() {
		return client;
	}
}
