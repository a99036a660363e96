package obvatia.exceptions;

/**
 * Thrown at login when the password must be changed, and when a password change is refused.
 * Types: 1 expires within the warning days, 3 old password wrong, 4 retyped password differs,
 * 5 new password too short, 6 new password same as the old one, 7 must be changed, 8 expired.
 */
public class ChangePasswordException extends ServerArchipelException {

	private final int type;
	/**
	 * Days left before the password expires; 0 unless a count is given.
	 */
	private final int numberOfExpirationDays;

	public ChangePasswordException(String message, int type) {
		// Without a count, the number of expiration days is 0.
		this(message, type, 0);
	}

	public ChangePasswordException(String message, int type, int numberOfExpirationDays) {
		super(message);
		this.type = type;
		this.numberOfExpirationDays = numberOfExpirationDays;
	}

	public int getType() {
		return type;
	}

	public int getNumberOfExpirationDays() {
		return numberOfExpirationDays;
	}
}
