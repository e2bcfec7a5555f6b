/*
 * Pairs a billing response code with a message. Success means the code equals BillingHelper's OK
 * constant, and every other code counts as a failure.
 */
package kr.co.quaranor.util;

/**
 * Result of a billing operation: the store's response code (0 = success, negative = a helper error,
 * -1005 = cancelled by the user) and a message.
 */
public class IabResult {
	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Exactly the negation of isSuccess, so helper errors and a user cancel are both failures.
	 */
	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
