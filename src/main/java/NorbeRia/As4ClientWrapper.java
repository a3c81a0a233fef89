package NorbeRia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Forwards client events to a listener when the first constructor argument implements
 * ClientEventListener.
 */
public class As4ClientWrapper extends ClientBase
{
	private ClientEventListener listener;
	private String postToFile;
	private boolean includeHeaders;
	private String messageHeaders;
	private String responseFile;
	private String responseHeaders;

	public As4ClientWrapper(final Object stringBuffer, final Object client) {
		super("AS4Client", stringBuffer, client);
		this.listener = null;
		this.postToFile = null;
		this.includeHeaders = true;
		this.messageHeaders = null;
		this.responseFile = null;
		this.responseHeaders = null;
		if (stringBuffer instanceof ClientEventListener) {
			this.listener = (ClientEventListener)stringBuffer;
		}
	}

	@Override
	protected ConnectionHandle createConnection(final ConnectionTarget charset, final ConnectionSettings formatCode, final int headerEncoding, final int decodedByteCount) {
		// Stores the new connection in the inherited field as well as returning it.
		super.connection = super.createConnection(charset, formatCode, headerEncoding, decodedByteCount);
		return super.connection;
	}

	/**
	 * The response must be prepared before it is processed; the text is then set again from the
	 * processed result.
	 */
	private void refreshResponse() {
		this.prepareResponse();
		this.processResponse();
		this.setResponseText(this.getResponseText());
	}

	/**
	 * Getters return the value as text and setters return "". Unknown names go to the base class.
	 */
	@Override
	protected String handleProperty(final PropertyRequest kword) throws ProcessingException {
		if (kword.isNamed("AuthScheme")) {
			if (kword.isGetter()) {
				// Concatenating with "" turns a null value into the text "null".
				return this.getAuthScheme() + "";
			}
			this.setAuthScheme(kword.getIntValue());
		}
		else if (kword.isNamed("User")) {
			if (kword.isGetter()) {
				return this.getUser() + "";
			}
			this.setUser(kword.getStringValue());
		}
		else if (kword.isNamed("Password")) {
			if (kword.isGetter()) {
				return this.getPassword() + "";
			}
			this.setPassword(kword.getStringValue());
		}
		else if (kword.isNamed("PostToFile")) {
			if (kword.isGetter()) {
				return this.postToFile;
			}
			this.postToFile = kword.getStringValue();
		}
		else if (kword.isNamed("IncludeHeaders")) {
			if (kword.isGetter()) {
				return this.includeHeaders ? "True" : "False";
			}
			this.includeHeaders = kword.getBooleanValue();
		}
		else {
			// Only the getter is handled here; setting MessageHeaders falls through to the base
			// class.
			if (kword.isNamed("MessageHeaders") && kword.isGetter()) {
				return this.messageHeaders;
			}
			if (kword.isNamed("ResponseHeaders")) {
				if (kword.isGetter()) {
					return this.responseHeaders;
				}
				this.responseHeaders = kword.getStringValue();
			}
			else {
				if (!kword.isNamed("ResponseFile")) {
					return super.handleProperty(kword);
				}
				if (kword.isGetter()) {
					return this.responseFile;
				}
				// Setting ResponseFile loads a saved response. When ResponseHeaders is empty,
				// lines from the start of the file up to the first empty line become the headers,
				// each ending in CRLF. The rest of the stream is the body.
				InputStream fs = null;
				this.responseFile = kword.getStringValue();
				try {
					fs = new FileInputStream(this.responseFile);
					if (StringUtil.isEmpty(this.responseHeaders)) {
						this.responseHeaders = "";
						String line;
						do {
							line = this.readLine(fs);
							// An empty line marks the end of the headers; the loop also ends when
							// nothing more is available.
							if (line.length() <= 0) {
								break;
							}
							this.responseHeaders += line;
							this.responseHeaders += "\r\n";
						} while (fs.available() > 0);
					}
					this.setResponseHeaders(this.responseHeaders);
					// The stream must be in place before refreshResponse reads it. The finally
					// block closes it afterwards, so the whole response is consumed within this
					// call.
					super.responseStream = fs;
					this.refreshResponse();
				}
				catch (Exception e) {
					// Any failure, including a missing file, is wrapped with its cause.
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
	public void fireHeader(final String sname, final String headerValue) {
		// The base class is notified before the listener for headers.
		super.fireHeader(sname, headerValue);
		if (this.listener != null) {
			this.listener.onHeader(sname, headerValue);
		}
	}

	@Override
	public void fireMessage(final String mode, final String harg1, final String harg2, final String protocol) {
		// For messages the listener is notified before the base class.
		if (this.listener != null) {
			this.listener.onMessage(mode, harg1, harg2, protocol);
		}
		super.fireMessage(mode, harg1, harg2, protocol);
	}

	@Override
	public void fireMessageBytes(final String mode, final String args1, final String args2, final byte[] args3) {
		if (this.listener != null) {
			this.listener.onMessageBytes(mode, args1, args2, args3);
		}
		super.fireMessageBytes(mode, args1, args2, args3);
	}

	@Override
	public void fireConnected(final int contentLength, final String initMsg) {
		// This and the following events go only to the listener, never to the base class.
		if (this.listener != null) {
			this.listener.onConnected(contentLength, initMsg);
		}
	}

	@Override
	public void fireDisconnected(final int SocketMsg, final String msg) {
		if (this.listener != null) {
			this.listener.onDisconnected(SocketMsg, msg);
		}
	}

	@Override
	public void fireStartTransfer(final int cd) {
		if (this.listener != null) {
			this.listener.onStartTransfer(cd);
		}
	}

	@Override
	public void fireError(final int length, final String text) {
		if (this.listener != null) {
			this.listener.onError(length, text);
		}
	}

	@Override
	public void fireStatus(final String stas, final String type) {
		if (this.listener != null) {
			this.listener.onStatus(stas, type);
		}
	}

	@Override
	public void fireServerAuthentication(final String source, final String destination, final String stas, final String protocol, final String type, final boolean reliable) {
		if (this.listener != null) {
			this.listener.onServerAuthentication(source, destination, stas, protocol, type, reliable);
		}
	}

	@Override
	public void fireEndTransfer(final int dtd) {
		if (this.listener != null) {
			this.listener.onEndTransfer(dtd);
		}
	}

	@Override
	public void fireTransfer(final int needed, final long status, final int numBytes, final byte[] dataBuf) {
		if (this.listener != null) {
			this.listener.onTransfer(needed, status, numBytes, dataBuf);
		}
	}

	@Override
	public void fireSelection(final String text, final String SelectTagName, final String removeElements, final boolean delegators) {
		if (this.listener != null) {
			this.listener.onSelection(text, SelectTagName, removeElements, delegators);
		}
	}
}
