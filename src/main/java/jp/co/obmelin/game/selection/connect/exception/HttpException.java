/*
 * Wraps an I/O failure that happened while sending a request, keeping it as the cause.
 */
package jp.co.obmelin.game.selection.connect.exception;

/**
 * サーバに接続できなかった場合の例外
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(Throwable cause) {
		super(cause);
	}
}
