/*
 * Turns an X509 certificate into display strings: subject name parts, validity dates, serial
 * number and MD5 and SHA1 fingerprints. Code outside the package and its subclasses gets filled
 * instances only through parseX509Certificate, because the constructor and all setters are
 * protected. That method starts from an object whose fields are all empty strings and overwrites
 * the ones it can read. getFormattedHash renders byte values, and formatString unwraps quoted name
 * values.
 */
package de.lorlanix.framework.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

public class CertificateData
{
	private String commonName = null;
	
	private String orgUnit = null;
	
	private String organization = null;
	
	private String location = null;
	
	private String state = null;
	
	private String countryCode = null;
	
	private String issuedOn = null;
	
	private String expiresOn = null;
	
	private String serialNr = null;
	
	private String fingerprintMD5 = null;
	
	private String fingerprintSHA1 = null;
	
	
	/**
	 * Every field starts as an empty string, so a subject part missing from the certificate reads
	 * back as "" rather than null.
	 */
	protected CertificateData(){
		this.commonName = "";
		this.orgUnit = "";
		this.organization = "";
		this.location = "";
		this.state = "";
		this.countryCode = "";
		this.issuedOn = "";
		this.expiresOn = "";
		this.serialNr = "";
		this.fingerprintMD5 = "";
		this.fingerprintSHA1 = "";
	}
	
	public static final CertificateData parseX509Certificate(X509Certificate cert){
		CertificateData certData = new CertificateData();
		
		// Both fingerprints hash the full DER encoding returned by getEncoded. A missing algorithm
		// or an encoding failure is reported and then ends the whole process with exit code -1.
		try {
			MessageDigest md5Digest = MessageDigest.getInstance("MD5");
			MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
			byte[] md5 = md5Digest.digest(cert.getEncoded());
			byte[] sha1 = sha1Digest.digest(cert.getEncoded());
			certData.setFingerprintMD5(certData.getFormattedHash(md5, true));
			certData.setFingerprintSHA1(certData.getFormattedHash(sha1, true));
			
		} catch (NoSuchAlgorithmException e) {
			AVErrorHandler.getHandler().postError(e);
			System.exit(-1);
		} catch (CertificateEncodingException e) {
			AVErrorHandler.getHandler().postError(e);
			System.exit(-1);
		}
		
		certData.setIssuedOn(cert.getNotBefore().toString());
		certData.setExpiresOn(cert.getNotAfter().toString());
		// toByteArray gives the two's complement form, so a serial whose top bit is set gains a
		// leading zero byte, which shows up as a leading "00:" group.
		byte[] b = cert.getSerialNumber().toByteArray();
		certData.setSerialNumber(certData.getFormattedHash(b, true));
		// RFC1779 form gives comma separated pairs such as CN=Host, OU=Lab, O=Example, C=DE. An
		// empty or blank subject leaves all name fields empty.
		String subject = cert.getSubjectX500Principal().getName("RFC1779");
		if(subject==null || subject.trim().equals("")){
			return certData;
		}
		// Each token is trimmed and matched by its key prefix. A later token with the same key
		// overwrites the earlier one, and keys not listed here are ignored.
		StringTokenizer st = new StringTokenizer(subject,",");
		while(st.hasMoreElements()){
			String s = (String)st.nextElement();
			s = s.trim();
			if(s.startsWith("CN=")){
				certData.setCommonName(CertificateData.formatString(s.substring(3)));
				continue;
			}
			if(s.startsWith("OU=")){
				certData.setOrganizationUnit(CertificateData.formatString(s.substring(3)));
				continue;
			}
			if(s.startsWith("O=")){
				certData.setOrganization(CertificateData.formatString(s.substring(2)));
				continue;
			}
			if(s.startsWith("L=")){
				certData.setLocation(CertificateData.formatString(s.substring(2)));
				continue;
			}
			if(s.startsWith("ST=")){
				certData.setState(CertificateData.formatString(s.substring(3)));
				continue;
			}
			if(s.startsWith("C=")){
				certData.setCountryCode(CertificateData.formatString(s.substring(2)));
				continue;
			}
		}
		return certData;
	}
	
	protected final void setFingerprintMD5(String fmd5){
		this.fingerprintMD5 = fmd5;
	}
	
	protected final void setFingerprintSHA1(String fsha1){
		this.fingerprintSHA1 = fsha1;
	}
	
	protected final void setIssuedOn(String io){
		this.issuedOn = io;
	}
	
	protected final void setExpiresOn(String eo){
		this.expiresOn = eo;
	}
	
	protected final void setCommonName(String CN){
		this.commonName = CN;
	}
	
	protected final void setSerialNumber(String serial){
		this.serialNr = serial;
	}
	
	protected final void setOrganizationUnit(String OU){
		this.orgUnit = OU;
	}
	
	protected final void setOrganization(String O){
		this.organization = O;
	}
	
	protected final void setLocation(String L){
		this.location = L;
	}
	
	protected final void setState(String ST){
		this.state = ST;
	}
	
	protected final void setCountryCode(String C){
		this.countryCode = C;
	}
	
	public final String getCommonName(){
		return this.commonName;
	}
	
	public final String getOrganizationUnit(){
		return this.orgUnit;
	}
	
	public final String getOrganization(){
		return this.organization;
	}
	
	public final String getLocation(){
		return this.location;
	}
	
	public final String getState(){
		return this.state;
	}
	
	public final String getCountryCode(){
		return this.countryCode;
	}
	
	public final String getSerialNumber(){
		return this.serialNr;
	}
	
	public final String getIssuedOn(){
		return this.issuedOn;
	}
	
	public final String getExpiresOn(){
		return this.expiresOn;
	}
	
	public final String getFingerprintMD5(){
		return this.fingerprintMD5;
	}
	
	public final String getFingerprintSHA1(){
		return this.fingerprintSHA1;
	}
	
	/**
	 * Renders each byte as two hex digits joined by colons, so bytes 0x0A and 0xFF give "0a:ff",
	 * or "0A:FF" with upperCase. Masking with 0xFF stops negative bytes from turning into
	 * eight-digit values, and single digits get a leading zero. Null or empty input yields an
	 * empty string.
	 */
	private final String getFormattedHash(byte[] bytes, boolean upperCase){
		String fHash  = "";
		if(bytes!=null){
			for(int i = 0;i<bytes.length;i++){
				String s = Integer.toHexString(bytes[i]&0xFF);
				if(s.length() == 1){
					s = "0"+s;
				}
				fHash +=s;
				if(i!=bytes.length-1){
					fHash +=":";
				}
				
			}
			if(upperCase){
				fHash = fHash.toUpperCase();
			}
		}
		return fHash;
	}
	
	/**
	 * Strips one pair of surrounding double quotes, so a value written as "My Org" in quotes
	 * becomes My Org. Unquoted values pass through unchanged.
	 */
	private static String formatString(String s){
		if(s.startsWith("\"")
				&& s.endsWith("\"")){
			s = s.substring(1,s.length()-1);
		}
		return s;
	}
}
