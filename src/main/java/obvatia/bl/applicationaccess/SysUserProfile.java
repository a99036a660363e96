/*
 * A system user as the client holds it, with login data, two-factor and password-change state,
 * employee, group, role ids and the workstation of the last login. Only the password, the
 * two-factor secret, the must-change flag, the password date and the last-login workstation have
 * setters. The other fields are read only here and keep the values the object was built or
 * deserialized with.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Workstation;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A system user as the server hands it to the client.
 */
public class SysUserProfile extends PersistentObject {

	private String name;
	private String password;
	private String fullName;
	private boolean active;
	private boolean sysAdmin;
	private boolean twoFactorAuthentication;
	private String twoFactorAuthSecret;
	private boolean mustChangePassword;
	private Timestamp passwordDate;
	private String domainUserName;
	private Employee employee;
	private UserGroup userGroup;
	/**
	 * Starts as an empty list and has no setter. The getter hands out this same list, so a caller
	 * that adds or removes ids changes the profile itself.
	 */
	private List<Long> userRoleIDs = new ArrayList<>();
	private Workstation lastLoginWorkStation;

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFullName() {
		return fullName;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isSysAdmin() {
		return sysAdmin;
	}

	public boolean isTwoFactorAuthentication() {
		return twoFactorAuthentication;
	}

	public String getTwoFactorAuthSecret() {
		return twoFactorAuthSecret;
	}

	public void setTwoFactorAuthSecret(String twoFactorAuthSecret) {
		this.twoFactorAuthSecret = twoFactorAuthSecret;
	}

	public boolean isMustChangePassword() {
		return mustChangePassword;
	}

	public void setMustChangePassword(boolean mustChangePassword) {
		this.mustChangePassword = mustChangePassword;
	}

	public Timestamp getPasswordDate() {
		return passwordDate;
	}

	public void setPasswordDate(Timestamp passwordDate) {
		this.passwordDate = passwordDate;
	}

	public String getDomainUserName() {
		return domainUserName;
	}

	public Employee getEmployee() {
		return employee;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public List<Long> getUserRoleIDs() {
		return userRoleIDs;
	}

	public Workstation getLastLoginWorkStation() {
		return lastLoginWorkStation;
	}

	/**
	 * The only object-valued field with a setter, so the client can record the workstation of the
	 * current login on the profile.
	 */
	public void setLastLoginWorkStation(Workstation lastLoginWorkStation) {
		this.lastLoginWorkStation = lastLoginWorkStation;
	}
}
