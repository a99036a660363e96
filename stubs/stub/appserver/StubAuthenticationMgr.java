package stub.appserver;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.ldap.LDAPSettings;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Workstation;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ChangePasswordException;
import obvatia.exceptions.InactiveSysUserException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.InvalidWorkstationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.AuthenticationMgr;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the server's authentication: the login checks, the password rules and RFC 6238
 * codes for two-factor users, on the users of the data file. Password rules come from the
 * settings PASSWORDMINLENGTH, PASSWORDEXPIRYDAYS and PASSWORDWARNINGDAYS.
 */
public class StubAuthenticationMgr implements AuthenticationMgr {

	private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	private final StubStore store;
	private final StubConfigurationMgr configuration;

	StubAuthenticationMgr(StubStore store, StubConfigurationMgr configuration) {
		this.store = store;
		this.configuration = configuration;
		// a user may give the age of the password instead of its date, so that it stays that old
		for (JsonNode user : store.section("objects").path(SysUserProfile.class.getName())) {
			if (user.has("passwordAgeDays")) {
				store.stored(SysUserProfile.class, user.path("id").asLong()).setPasswordDate(new Timestamp(
						System.currentTimeMillis() - TimeUnit.DAYS.toMillis(user.path("passwordAgeDays").asLong())));
			}
		}
	}

	private SysUserProfile user(String userName) {
		for (SysUserProfile user : store.storedAll(SysUserProfile.class)) {
			if (user.getName().equalsIgnoreCase(userName)) {
				return user;
			}
		}
		return null;
	}

	/** The profile as the client may see it: no password, no secret. */
	private static SysUserProfile forClient(SysUserProfile user) {
		SysUserProfile copy = StubStore.copy(user);
		copy.setPassword(null);
		copy.setTwoFactorAuthSecret(user.getTwoFactorAuthSecret() == null ? null : "");
		return copy;
	}

	private int setting(String name, int byDefault) {
		String value = configuration.getSettingValue(0, name);
		return value == null ? byDefault : Integer.parseInt(value.trim());
	}

	@Override
	public SysUserProfile login(String userName, String password, boolean onlySysAdmin, String stationNumber,
			boolean searchSettingsByComputerName, boolean checkChangePassword, long plantID) throws ServerArchipelException {
		SysUserProfile user = user(userName);
		if (user == null || !user.getPassword().equals(password)) {
			throw new InvalidSysUserException();
		}
		if (!user.isActive()) {
			throw new InactiveSysUserException();
		}
		Workstation workstation = workstation(stationNumber, searchSettingsByComputerName, plantID);
		if (checkChangePassword) {
			checkPasswordAge(user);
		}
		if (workstation != null) {
			user.setLastLoginWorkStation(workstation);
		}
		store.setCurrentUserID(user.getID());
		return forClient(user);
	}

	/** An unknown station number is refused, unless a plant was chosen: then the login has no workstation. */
	private Workstation workstation(String stationNumber, boolean byComputerName, long plantID) throws InvalidWorkstationException {
		if (byComputerName) {
			try {
				Workstation ws = configuration.getWorkstationByComputerName(InetAddress.getLocalHost().getHostName());
				if (ws != null) {
					return ws;
				}
			} catch (UnknownHostException e) {
				// then the station number decides
			}
		}
		if (stationNumber == null || stationNumber.isBlank() || "0".equals(stationNumber.trim())) {
			return null;
		}
		Workstation ws = configuration.getWorkstation(stationNumber.trim());
		if (ws == null && plantID == -1) {
			throw new InvalidWorkstationException("Unknown workstation " + stationNumber);
		}
		return ws;
	}

	private void checkPasswordAge(SysUserProfile user) throws ChangePasswordException {
		if (user.isMustChangePassword()) {
			throw new ChangePasswordException("The password must be changed.", 7);
		}
		if (user.getPasswordDate() == null) {
			return;
		}
		long age = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - user.getPasswordDate().getTime());
		int expiryDays = setting("PASSWORDEXPIRYDAYS", 0);
		if (expiryDays <= 0) {
			return;
		}
		if (age >= expiryDays) {
			throw new ChangePasswordException("The password has expired.", 8);
		}
		int left = (int) (expiryDays - age);
		if (left <= setting("PASSWORDWARNINGDAYS", 0)) {
			throw new ChangePasswordException("The password expires in " + left + " days.", 1, left);
		}
	}

	@Override
	public List<DTOBusinessUnit> getAllBusinessUnitsForLogin() {
		List<DTOBusinessUnit> list = new ArrayList<>();
		for (BusinessUnit bu : store.storedAll(BusinessUnit.class)) {
			list.add(new DTOBusinessUnit(StubStore.copy(bu)));
		}
		return list;
	}

	@Override
	public boolean isLDAPModule() {
		return configuration.hasModule("LDAP");
	}

	@Override
	public LDAPSettings getLDAPSettings() {
		return store.section("ldapSettings", LDAPSettings.class);
	}

	@Override
	public SysUserProfile getUserCredentialsForDomainLoginOrSSO(String domainUserName) {
		for (SysUserProfile user : store.storedAll(SysUserProfile.class)) {
			if (domainUserName.equalsIgnoreCase(user.getDomainUserName())) {
				SysUserProfile credentials = forClient(user);
				credentials.setPassword(user.getPassword());
				return credentials;
			}
		}
		return null;
	}

	@Override
	public SysUserProfile getSystemUserProfile(String userName) {
		SysUserProfile user = user(userName);
		return user == null ? null : forClient(user);
	}

	@Override
	public String getSysUserFullName(String userName) {
		SysUserProfile user = user(userName);
		return user == null ? null : user.getFullName();
	}

	@Override
	public String getSysUserName(long sysUserID) {
		SysUserProfile user = store.stored(SysUserProfile.class, sysUserID);
		return user == null ? "" : user.getName();
	}

	@Override
	public void changeSystemUserPassword(String userName, String oldPassword, String newPassword, String retypedPassword)
			throws ServerArchipelException {
		SysUserProfile user = user(userName);
		if (!user.getPassword().equals(oldPassword)) {
			throw new ChangePasswordException("The old password is wrong.", 3);
		}
		if (!newPassword.equals(retypedPassword)) {
			throw new ChangePasswordException("The retyped password differs from the new password.", 4);
		}
		int minLength = setting("PASSWORDMINLENGTH", 6);
		if (newPassword.length() < minLength) {
			throw new ChangePasswordException("The new password must have at least " + minLength + " characters.", 5);
		}
		if (newPassword.equals(oldPassword)) {
			throw new ChangePasswordException("The new password must differ from the old one.", 6);
		}
		user.setPassword(newPassword);
		user.setMustChangePassword(false);
		user.setPasswordDate(new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public String createTwoFactorAuthSecret() {
		byte[] random = new byte[20];
		new SecureRandom().nextBytes(random);
		StringBuilder secret = new StringBuilder();
		for (int i = 0; i < random.length * 8; i += 5) {
			int bits = 0;
			for (int b = i; b < i + 5; b++) {
				bits = bits << 1 | (b < random.length * 8 ? random[b / 8] >> (7 - b % 8) & 1 : 0);
			}
			secret.append(BASE32.charAt(bits));
		}
		return secret.toString();
	}

	@Override
	public void saveTwoFactorAuthSecret(String userName, String secret) throws ServerArchipelException {
		SysUserProfile user = user(userName);
		user.setTwoFactorAuthSecret(secret);
	}

	/** Accepts the code of the current 30-second step and of the steps next to it. */
	@Override
	public boolean validateConfirmationDigits(SysUserProfile profile, int code) {
		SysUserProfile user = user(profile.getName());
		String secret = user.getTwoFactorAuthSecret() != null ? user.getTwoFactorAuthSecret()
				: profile.getTwoFactorAuthSecret();
		if (secret == null || secret.isEmpty()) {
			return false;
		}
		long step = System.currentTimeMillis() / 30000;
		for (long s = step - 1; s <= step + 1; s++) {
			if (totp(secret, s) == code) {
				return true;
			}
		}
		return false;
	}

	/** The RFC 6238 code (HMAC-SHA1, six digits) of a Base32 secret for one time step. */
	public static int totp(String base32Secret, long timeStep) {
		byte[] key = new byte[base32Secret.length() * 5 / 8];
		int buffer = 0;
		int bits = 0;
		int index = 0;
		for (char c : base32Secret.toUpperCase().toCharArray()) {
			buffer = buffer << 5 | BASE32.indexOf(c);
			bits += 5;
			if (bits >= 8) {
				key[index++] = (byte) (buffer >> (bits - 8));
				bits -= 8;
			}
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeStep).array());
			int offset = hash[hash.length - 1] & 0xf;
			int binary = (hash[offset] & 0x7f) << 24 | (hash[offset + 1] & 0xff) << 16 | (hash[offset + 2] & 0xff) << 8
					| hash[offset + 3] & 0xff;
			return binary % 1_000_000;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
