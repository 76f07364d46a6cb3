// Stand-in for the app's API server: a refused request.
package stubs.api;

/**
 * A refused request: the envelope gets state 1, excuCode 0, this errorCode and message (the app shows
 * the message when state is 1 and excuCode 0). errorCode 10001 is an ordinary refusal; 10003 (a stale
 * token) and 10009 make the app log out.
 */
public class ApiException extends Exception {
    public final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /** An ordinary refusal, errorCode 10001. */
    public ApiException(String message) {
        this(10001, message);
    }
}
