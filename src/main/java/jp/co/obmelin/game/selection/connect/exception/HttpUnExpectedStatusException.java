/*
 * Its message is either "status " followed by the HTTP code, or the error value that the server
 * returned.
 */
package jp.co.obmelin.game.selection.connect.exception;

/**
 * サーバが200以外のステータス、またはエラーを返した場合の例外
 */
public class HttpUnExpectedStatusException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpUnExpectedStatusException(String message) {
		super(message);
	}
}
