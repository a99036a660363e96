package obvatia.server;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Login, passwords and two-factor authentication.
 */
public interface AuthenticationMgr {

	/**
	 * Checks the user, password and workstation and returns the profile with its login
	 * workstation set. With checkChangePassword a password that must or soon should be changed
	 * is reported as ChangePasswordException. plantID -1 takes the workstation's plant.
	 */
	SysUserProfile login(String userName, String password, boolean onlySysAdmin, String stationNumber,
			boolean searchSettingsByComputerName, boolean checkChangePassword, long plantID) throws ServerArchipelException;

	/**
	 * The business units a user may choose from when logging in.
	 */
	List<DTOBusinessUnit> getAllBusinessUnitsForLogin();

	boolean isLDAPModule();

	LDAPSettings getLDAPSettings();

	/** The profile (name and password) linked to a domain user, or null. */
	SysUserProfile getUserCredentialsForDomainLoginOrSSO(String domainUserName);

	SysUserProfile getSystemUserProfile(String userName);

	String getSysUserFullName(String userName);

	/**
	 * The user name for a system user id.
	 */
	String getSysUserName(long sysUserID);

	/**
	 * The retyped password is passed along with the new one, so the server can compare the two
	 * before storing either.
	 */
	void changeSystemUserPassword(String userName, String oldPassword, String newPassword, String retypedPassword)
			throws ServerArchipelException;

	/** A new random secret for two-factor authentication, in Base32. */
	String createTwoFactorAuthSecret();

	/** Stores the two-factor secret of the user. */
	void saveTwoFactorAuthSecret(String userName, String secret) throws ServerArchipelException;

	/** Whether the code is the current RFC 6238 code of the profile's secret. */
	boolean validateConfirmationDigits(SysUserProfile profile, int code);
}
