/*
 * Wraps a base client under the name "AS4Client". Property get and set requests are answered
 * either from local fields or by the base class. Setting ResponseFile loads a saved response from
 * disk: it reads header lines up to the first empty line unless headers were already set, hands
 * the stream to the base and reprocesses the response. Each event callback goes to the owner when
 * the owner is a ClientEventListener. Header, message and message-bytes events also reach the base
 * class, and the remaining events reach only the listener.
 */
package NorbeRia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class As4ClientWrapper extends ClientBase
{
	private ClientEventListener listener;
	private String postToFile;
	private boolean includeHeaders;
	private String messageHeaders;
	private String responseFile;
	private String responseHeaders;

	public As4ClientWrapper(final Object owner, final Object other) {
		super("AS4Client", owner, other);
		this.listener = null;
		this.postToFile = null;
		this.includeHeaders = true;
		this.messageHeaders = null;
		this.responseFile = null;
		this.responseHeaders = null;
		// The listener is fixed at construction. With any other owner, the event overrides deliver
		// nothing to a listener.
		if (owner instanceof ClientEventListener) {
			this.listener = (ClientEventListener)owner;
		}
	}

	@Override
	protected ConnectionHandle createConnection(final ConnectionTarget target, final ConnectionSettings settings, final int arg1, final int arg2) {
		// Keeps the base connection field pointing at the new handle, so base-class code uses the
		// same connection that is returned here.
		super.connection = super.createConnection(target, settings, arg1, arg2);
		return super.connection;
	}

	/**
	 * Runs the base preparation and then processing on the current response stream, and afterwards
	 * writes the resulting text back through its setter.
	 */
	private void refreshResponse() {
		this.prepareResponse();
		this.processResponse();
		this.setResponseText(this.getResponseText());
	}

	/**
	 * A known name either returns its value as text for a getter, or stores the request value and
	 * falls through to return "". Unknown names go to the base class.
	 */
	@Override
	protected String handleProperty(final PropertyRequest request) throws ProcessingException {
		if (request.isNamed("AuthScheme")) {
			if (request.isGetter()) {
				return this.getAuthScheme() + "";
			}
			this.setAuthScheme(request.getIntValue());
		}
		else if (request.isNamed("User")) {
			if (request.isGetter()) {
				return this.getUser() + "";
			}
			this.setUser(request.getStringValue());
		}
		else if (request.isNamed("Password")) {
			if (request.isGetter()) {
				// Uses string concatenation, so a null password is returned as the text "null",
				// not as null.
				return this.getPassword() + "";
			}
			this.setPassword(request.getStringValue());
		}
		else if (request.isNamed("PostToFile")) {
			if (request.isGetter()) {
				return this.postToFile;
			}
			this.postToFile = request.getStringValue();
		}
		else if (request.isNamed("IncludeHeaders")) {
			if (request.isGetter()) {
				// Booleans are reported as "True" or "False".
				return this.includeHeaders ? "True" : "False";
			}
			this.includeHeaders = request.getBooleanValue();
		}
		else {
			// MessageHeaders is read-only here. A set request for it is not consumed, fails the
			// following name checks and ends at the base class.
			if (request.isNamed("MessageHeaders") && request.isGetter()) {
				return this.messageHeaders;
			}
			if (request.isNamed("ResponseHeaders")) {
				if (request.isGetter()) {
					return this.responseHeaders;
				}
				this.responseHeaders = request.getStringValue();
			}
			else {
				if (!request.isNamed("ResponseFile")) {
					return super.handleProperty(request);
				}
				if (request.isGetter()) {
					return this.responseFile;
				}
				// Reads the file from its start. Header lines are joined with CRLF, and reading
				// stops at the first empty line or when no more bytes are available. If
				// ResponseHeaders is already non-empty, nothing is read and the stream is handed
				// over from offset zero.
				InputStream fs = null;
				this.responseFile = request.getStringValue();
				try {
					fs = new FileInputStream(this.responseFile);
					if (StringUtil.isEmpty(this.responseHeaders)) {
						this.responseHeaders = "";
						String line;
						do {
							line = this.readLine(fs);
							if (line.length() <= 0) {
								break;
							}
							this.responseHeaders += line;
							this.responseHeaders += "\r\n";
						} while (fs.available() > 0);
					}
					this.setResponseHeaders(this.responseHeaders);
					// The base reads from this stream during refreshResponse. The finally block
					// closes the stream right after that call, so all processing of it must finish
					// inside the call.
					super.responseStream = fs;
					this.refreshResponse();
				}
				catch (Exception e) {
					// Any failure, a missing file included, is wrapped as ProcessingException, and
					// the finally block still closes the file.
					throw new ProcessingException(e);
				}
				finally {
					if (fs != null) {
						try {
							fs.close();
						}
						catch (IOException ex) {}
					}
				}
			}
		}
		return "";
	}

	@Override
	protected void beforeRequest() {
		super.beforeRequest();
	}

	@Override
	protected void afterRequest() {
		super.afterRequest();
	}

	@Override
	public void fireHeader(final String name, final String value) {
		// Headers go to the base first and then to the listener. For messages the order is
		// reversed.
		super.fireHeader(name, value);
		if (this.listener != null) {
			this.listener.onHeader(name, value);
		}
	}

	@Override
	public void fireMessage(final String contentId, final String contentType, final String charset, final String text) {
		if (this.listener != null) {
			this.listener.onMessage(contentId, contentType, charset, text);
		}
		super.fireMessage(contentId, contentType, charset, text);
	}

	@Override
	public void fireMessageBytes(final String contentId, final String contentType, final String charset, final byte[] data) {
		if (this.listener != null) {
			this.listener.onMessageBytes(contentId, contentType, charset, data);
		}
		super.fireMessageBytes(contentId, contentType, charset, data);
	}

	/**
	 * Connection, transfer, status, error, authentication and selection events reach only the
	 * listener; their base implementations are not called.
	 */
	@Override
	public void fireConnected(final int code, final String message) {
		if (this.listener != null) {
			this.listener.onConnected(code, message);
		}
	}

	@Override
	public void fireDisconnected(final int code, final String message) {
		if (this.listener != null) {
			this.listener.onDisconnected(code, message);
		}
	}

	@Override
	public void fireStartTransfer(final int direction) {
		if (this.listener != null) {
			this.listener.onStartTransfer(direction);
		}
	}

	@Override
	public void fireError(final int code, final String message) {
		if (this.listener != null) {
			this.listener.onError(code, message);
		}
	}

	@Override
	public void fireStatus(final String version, final String description) {
		if (this.listener != null) {
			this.listener.onStatus(version, description);
		}
	}

	@Override
	public void fireServerAuthentication(final String certEncoded, final String certSubject, final String certIssuer, final String status, final String type, final boolean accept) {
		if (this.listener != null) {
			this.listener.onServerAuthentication(certEncoded, certSubject, certIssuer, status, type, accept);
		}
	}

	@Override
	public void fireEndTransfer(final int direction) {
		if (this.listener != null) {
			this.listener.onEndTransfer(direction);
		}
	}

	@Override
	public void fireTransfer(final int direction, final long bytesTransferred, final int percentDone, final byte[] text) {
		if (this.listener != null) {
			this.listener.onTransfer(direction, bytesTransferred, percentDone, text);
		}
	}

	@Override
	public void fireSelection(final String text, final String tagName, final String elements, final boolean selected) {
		if (this.listener != null) {
			this.listener.onSelection(text, tagName, elements, selected);
		}
	}
}
