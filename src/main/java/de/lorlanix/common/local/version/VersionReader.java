/*
 * Runs an external helper program for a named product, reads its standard output as Java
 * properties, and turns those properties into one LorlanixInfo, a ProductInfo per reported product
 * and a PrefixInfo per distinct short text of the selectable detection entries. Each public getter
 * either reuses a per-product cache entry or constructs a VersionReader. That constructor runs the
 * process, fills the shared static fields through evaluateOutput and then copies them into the
 * cache. Because the evaluate methods write static state that addProductToCache reads right
 * afterwards, the fill-then-cache sequence relies on the synchronized getters. License checks such
 * as isRunModeValid report failures through the static errorText.
 */
package de.lorlanix.common.local.version;

import de.lorlanix.framework.core.AVErrorHandler;
import de.lorlanix.framework.resources.AVResource;
import de.lorlanix.framework.resources.ResourceDummy;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class VersionReader {
	/**
	 * Every property key below is built once at class initialisation by appending a suffix to this
	 * prefix, so reassigning PREFIX later changes none of them; e.g. OS becomes "LORLANIX_OS".
	 */
	private static String PREFIX              = "LORLANIX_";
	private static final String OS            = new StringBuffer(PREFIX).append("OS").toString();
	private static final String HOME          = new StringBuffer(PREFIX).append("HOME").toString();
	private static final String CONF_GEN      = new StringBuffer(PREFIX).append("CONF_GEN").toString();
	private static final String CONF_SEARCH_COUNT = new StringBuffer(PREFIX).append("CONF_SEARCH_COUNT").toString();	
	private static final String CONF_SEARCH   = new StringBuffer(PREFIX).append("CONF_SEARCH_").toString();	
	private static final String CONF_READ_COUNT   = new StringBuffer(PREFIX).append("CONF_READ_COUNT").toString();	
	private static final String CONF_READ     = new StringBuffer(PREFIX).append("CONF_READ_").toString();		
	private static final String TEMP          = new StringBuffer(PREFIX).append("TEMP").toString();
	private static final String LOG           = new StringBuffer(PREFIX).append("LOG").toString();
	private static final String KEY           = new StringBuffer(PREFIX).append("KEY").toString();
	private static final String BIN_FILE      = new StringBuffer(PREFIX).append("BIN_FILE").toString();
	private static final String BIN_VERS      = new StringBuffer(PREFIX).append("BIN_VERS").toString();
	private static final String BIN_TICKS     = new StringBuffer(PREFIX).append("BIN_TICKS").toString();
	private static final String BIN_DATE      = new StringBuffer(PREFIX).append("BIN_DATE").toString();
	private static final String AVE_FILE      = new StringBuffer(PREFIX).append("AVE_FILE").toString();
	private static final String AVE_VERS      = new StringBuffer(PREFIX).append("AVE_VERS").toString();
	private static final String AVE_TICKS     = new StringBuffer(PREFIX).append("AVE_TICKS").toString();
	private static final String AVE_DATE      = new StringBuffer(PREFIX).append("AVE_DATE").toString();
	private static final String PACK_FILE     = new StringBuffer(PREFIX).append("PACK_FILE").toString();
	private static final String PACK_VERS     = new StringBuffer(PREFIX).append("PACK_VERS").toString();
	private static final String PACK_DATE     = new StringBuffer(PREFIX).append("PACK_DATE").toString();
	private static final String VDF_FILE      = new StringBuffer(PREFIX).append("VDF_FILE").toString();
	private static final String VDF_VERS      = new StringBuffer(PREFIX).append("VDF_VERS").toString();
	private static final String VDF_TICKS     = new StringBuffer(PREFIX).append("VDF_TICKS").toString();
	private static final String VDF_COUNT     = new StringBuffer(PREFIX).append("VDF_COUNT").toString();
	private static final String LIC_MODE      = new StringBuffer(PREFIX).append("LIC_MODE").toString();
	private static final String LIC_EXP       = new StringBuffer(PREFIX).append("LIC_EXP").toString();
	private static final String LIC_ERRORTEXT = new StringBuffer(PREFIX).append("LIC_ERRORTEXT").toString();
    private static final String GUISUPPORT    = new StringBuffer(PREFIX).append("FEATURE_GUISUPPORT").toString();
    private static final String GUI_HOSTNAME  = new StringBuffer(PREFIX).append("GUI_HOSTNAME").toString();
    private static final String SELECTABLE     = new StringBuffer(PREFIX).append("SELECTABLE_DETECT").toString();
	/**
	 * Per-entry detection keys are this prefix plus a token plus one of the suffixes below; e.g.
	 * token "x-y" gives "LORLANIX_DETECT_x_y_CURR" once evaluatePrefixes has replaced the hyphen.
	 */
	private static final String SELECTABLE_PREFIX = new StringBuffer(PREFIX).append("DETECT_").toString();
	private static final String SELECTABLE_SUFFIX_CURR = "_CURR";
	private static final String SELECTABLE_SUFFIX_DFLT = "_DFLT";
	private static final String SELECTABLE_SUFFIX_TXTS = "_TXTS";
	private static final String SELECTABLE_SUFFIX_TXTL = "_TXTL";
	private static final String PRODUCTS       = new StringBuffer(PREFIX).append("LIC_PRODUCTS").toString();
    /**
     * Per-product license keys follow the same pattern: this prefix, then a token from the
     * LIC_PRODUCTS list, then one of the suffixes below.
     */
    private static final String PRODUCTS_PREFIX = new StringBuffer(PREFIX).append("LIC_").toString();
    private static final String PRODUCTS_SUFFIX_PROD = "_PROD";
    private static final String PRODUCTS_SUFFIX_KEY  = "_KEY";
    private static final String PRODUCTS_SUFFIX_USER = "_USER";
    private static final String PRODUCTS_SUFFIX_SERIAL = "_SERIAL";
    private static final String PRODUCTS_SUFFIX_MODE = "_MODE";
    private static final String PRODUCTS_SUFFIX_EXPIRE = "_EXPIRE";
    /**
     * Product names accepted by the public getters. They select the switch in getProcessCommand,
     * key the cache, and are matched against the PROD values the helper reports.
     */
    public static final String PRODUCT_SERVER = "LorlaNix Server";
    public static final String PRODUCT_WORKSTATION = "LorlaNix Workstation";
	public static final String PRODUCT_WEBGATE = "LorlaNix WebGate";
	public static final String PRODUCT_MAILGATE = "LorlaNix MailGate";
	public static final String PRODUCT_SAVAPI = "LorlaNix SAVAPI";
	public static final String PRODUCT_COMMANDLINESCANNER = "LorlaNix (command line scanner)";
	public static final String PRODUCT_VIRUSSCANADAPTER = "LorlaNix Virus Scan Adapter";

    /**
     * Run modes compared against ProductInfo.getRunMode() in isRunModeValid; DEMO and any value
     * not listed here are rejected.
     */
    public static final String MODE_DEMO     = "DEMO";
    public static final String MODE_PRIVATE  = "PRIVATE";
    public static final String MODE_PERSONAL = "PERSONAL_CLASSIC";
    public static final String MODE_PERSONALPREMIUM = "PERSONAL_PREMIUM";
    public static final String MODE_COMMERCIAL = "COMMERCIAL";

    /**
     * Scratch state filled by the most recent constructor run and read by addProductToCache. It is
     * replaced on every run, so only the cache keeps results per product.
     */
    private static Properties properties = null;
    private static Hashtable  products   = null;
	private static Hashtable  prefix     = null;
	private static LorlanixInfo lorlanixInfo = null;
	private static String     errorText  = null;
    private Runtime           runtime;

    /**
     * Maps a product name to a three-slot Vector; entries are added or replaced but never removed.
     */
    private static Hashtable cache = new Hashtable();

  private static AVResource resource = AVResource.getResource( new ResourceDummy("de/lorlanix/common/local/resources/res") );

    /**
     * Uses the same string as PRODUCT_COMMANDLINESCANNER, which getProcessCommand maps to the call
     * without a product switch.
     */
    VersionReader(){
    this("LorlaNix (command line scanner)");
  }

  private VersionReader(String product){
    // Cleared first so that errorText reflects only this run; a value set by evaluateLorlanixInfo
    // or by the catch block below stays available through getErrorText.
    errorText = null;
      if ((runtime = Runtime.getRuntime()) != null) {
      try {
          Process process = runtime.exec(getProcessCommand(product));
        properties = new Properties();
        // Properties.load parses the helper's output as key=value lines and reads until the stream
        // ends.
        properties.load(process.getInputStream());
        evaluateOutput();
          // A license error text reported by the helper aborts here, before addProductToCache. The
          // cache then keeps any previous entry for this product, or has none, so the getters
          // return the older data or null.
          if (errorText != null)
              throw new Exception(errorText);
        
          // The wait comes only after all output has been read. Any failure in exec, parsing or
          // evaluation lands in the catch, which records the message instead of passing the
          // exception on.
          process.waitFor();
        addProductToCache(product);
      }
      catch (Exception e){
          AVErrorHandler.getHandler().printDebugString("\n\tError reading LorlaNix version information ("+e.getMessage()+")...");
        errorText = e.getMessage();
      }
    }
  }
  
  /**
   * Builds an argv that starts the helper through env so that LANG can be set to the resource
   * bundle's locale; e.g. a bundle locale of de_DE gives "LANG=de_DE".
   */
  private String[] getProcessCommand(String product) {
      String localeString = "";
    Locale locale = resource.getLocalizedBundleLocale();
      if (locale != null) {
          localeString = new StringBuffer("LANG=").append(locale.toString()).toString();
    }
    // Names are compared exactly. Any name not matched here, including the command line scanner,
    // gets the call without a product switch.
    if (product.equals(PRODUCT_SERVER))
        return new String[] { "env", localeString, "/usr/lib/LorlaNix/lorlanix", "--server", "--config", "--gui" };
      else if (product.equals(PRODUCT_WORKSTATION))
          return new String[] { "env", localeString, "/usr/lib/LorlaNix/lorlanix", "--workstation", "--config", "--gui" };
    else if ( product.equals(PRODUCT_WEBGATE))
        return new String[] { "env", localeString, "/usr/lib/LorlaNix/lorlanix", "--webgate", "--config", "--gui" };
    else if ( product.equals(PRODUCT_MAILGATE))
        return new String[] { "env", localeString, "/usr/lib/LorlaNix/lorlanix", "--mailgate", "--config", "--gui" };
    else if ( product.equals(PRODUCT_SAVAPI))
        return new String[] { "env", localeString, "/usr/lib/LorlaNix/lorlanix", "--savapi", "--config", "--gui" };
		else if ( product.equals(PRODUCT_VIRUSSCANADAPTER))
            return new String[] { "env", localeString, "/usr/lib/LorlaNix/lorlanix", "--sapvsa", "--config", "--gui" };
      else
          return new String[] { "env", localeString, "/usr/lib/LorlaNix/lorlanix", "--config", "--gui" };
  }

    // cache entry layout: 0 = LorlanixInfo, 1 = ProductInfo, 2 = PrefixInfo[]
    private void addProductToCache(String product) {
        // Captures the static results of this run in a new entry. products.get(product) is null
        // when no reported PROD value equals the requested name, which later makes getProductInfo
        // return null.
        Vector productCache = new Vector();
        productCache.add(lorlanixInfo);
        productCache.add(products.get(product));
        // Hashtable.values() has no defined order, so the PrefixInfo array need not follow the
        // order of the SELECTABLE_DETECT list.
        productCache.add(prefix.values().toArray(new PrefixInfo[0]));
        cache.put(product, productCache);
    }

    private static Vector getProduct(String product) {
        return (Vector)cache.get(product);
    }

    /**
     * True only when caching is requested and an entry exists; otherwise the caller constructs a
     * new VersionReader, which runs the helper again.
     */
    private static boolean useCache(String product, boolean useCache) {
        if (useCache && cache.containsKey(product))
            return true;
        else
            return false;
    }

	/**
	 * Requires both the helper's GUI flag and a valid run mode. Both lookups use the cache, so the
	 * helper runs again only when no entry for the product has been stored.
	 */
	public static boolean isGUISupported(String product) {
		LorlanixInfo info = getLorlanixInfo(product, true);
		if ((info != null) && info.isGUISupported() && isRunModeValid(product))
			return true;
		else
			return false;
	}

	/**
	 * Accepts only PRIVATE, PERSONAL_CLASSIC, PERSONAL_PREMIUM or COMMERCIAL. The command line
	 * scanner, server and workstation pass with any of these, the web and mail gates need
	 * COMMERCIAL, and every other product name fails, SAVAPI and the scan adapter included. Each
	 * failure sets errorText to the localized message followed by the product name.
	 */
	public static boolean isRunModeValid(String product) {
		ProductInfo info = getProductInfo(product, true);
		if (info == null){
            errorText = new StringBuffer(resource.getLocalizedResourceString("versionreader_no_valid_license")).append(" ").append(product).toString();
			return false;
        }
		String runMode = info.getRunMode();
		// E.g. run mode "TRIAL" fails here for every product, while "PRIVATE" with the web gate
		// passes this test but fails at the end of the method.
		if (runMode.equals(MODE_DEMO) ||
			(!(runMode.equals(MODE_PRIVATE) ||
			   runMode.equals(MODE_PERSONAL) ||
			   runMode.equals(MODE_PERSONALPREMIUM) ||
			   runMode.equals(MODE_COMMERCIAL)))) {
            errorText = new StringBuffer(resource.getLocalizedResourceString("versionreader_no_valid_license")).append(" ").append(product).toString();
			return false;
		}
		// Die CommandlineScanner haben alle Modes
		if (product.equals(PRODUCT_COMMANDLINESCANNER) ||
		    (product.equals(PRODUCT_SERVER)) ||
		    (product.equals(PRODUCT_WORKSTATION)))
			return true;
		// Die Gates benötigen einen Commercial Mode
		if (runMode.equals(MODE_COMMERCIAL) &&
		    (product.equals(PRODUCT_WEBGATE) ||
		     (product.equals(PRODUCT_MAILGATE))))
			return true;
        // Reached by the gates without COMMERCIAL mode and by product names not handled above.
        errorText = new StringBuffer(resource.getLocalizedResourceString("versionreader_no_valid_license")).append(" ").append(product).toString();
		return false;
	}

	/**
	 * Returns the last message from any run or check across all products, since the field is
	 * static.
	 */
	public static String getErrorText() {
		return errorText;
	}

  /**
   * These getters are synchronized because the constructor fills the shared static fields
   * properties, products, prefix and lorlanixInfo, and each read of the cache depends on them.
   */
  public static synchronized LorlanixInfo getLorlanixInfo( String product, boolean useCache ){
      // With useCache false the helper always runs again and, on success, replaces the entry. The
      // other two getters repeat this pattern and differ only in the slot they read.
      if (!useCache(product, useCache))
          new VersionReader(product);
    // Slot 0 holds the LorlanixInfo, following the layout set in addProductToCache.
    if ((getProduct( product ) != null) &&
        (getProduct( product ).get( 0 ) != null))
        return (LorlanixInfo)getProduct( product ).get( 0 );
    return null;
  }

  public static synchronized ProductInfo getProductInfo( String product, boolean useCache ){
      if (!useCache(product, useCache))
          new VersionReader(product);
    if ((getProduct( product ) != null) &&
        (getProduct( product ).get( 1 ) != null)) {
            return (ProductInfo)getProduct( product ).get( 1 );
    }
    return null;
  }

  public static synchronized PrefixInfo[] getPrefixInfo( String product, boolean useCache ){
      if (!useCache(product, useCache))
          new VersionReader(product);
    if ((getProduct( product ) != null) &&
        (getProduct( product ).get( 2 ) != null))
        return (PrefixInfo[])getProduct( product ).get( 2 );
    return null;
  }

  /**
   * Each step rebuilds its own static field. evaluateLorlanixInfo may set errorText, which the
   * constructor checks once all three steps have run.
   */
  private void evaluateOutput(){

    evaluateLorlanixInfo();
    evaluateProductInfos();
    evaluatePrefixes();

  }

  /**
   * Missing keys become "" through analyze; only the two count keys and the GUI flag are parsed as
   * numbers.
   */
  private void evaluateLorlanixInfo(){

      lorlanixInfo = new LorlanixInfo();

      lorlanixInfo.OS       = analyze( properties.getProperty( OS ) );
      lorlanixInfo.HOME     = analyze( properties.getProperty( HOME ) );
      lorlanixInfo.CONF_GEN = analyze( properties.getProperty( CONF_GEN ) );

      String tmp;

      // The count says how many indexed keys to read; e.g. "2" reads LORLANIX_CONF_SEARCH_0 and
      // LORLANIX_CONF_SEARCH_1. A missing count leaves CONF_SEARCH unset, and a non-numeric one
      // throws NumberFormatException, which the constructor catches.
      tmp = analyze( properties.getProperty( CONF_SEARCH_COUNT ) );
      if (!tmp.equals( "" )) {
          int count;
          Vector array = new Vector();
          count = Integer.parseInt( tmp );
          for (int i = 0; i < count; i++) {
              array.add( analyze( properties.getProperty( new StringBuffer( CONF_SEARCH ).append( i ).toString() ) ) );
          }
          lorlanixInfo.CONF_SEARCH = (String[]) array.toArray( new String[0] );
      }

      tmp = analyze( properties.getProperty( CONF_READ_COUNT ) );
      if (!tmp.equals( "" )) {
          int count;
          Vector array = new Vector();
          count = Integer.parseInt( tmp );
          for (int i = 0; i < count; i++)
              array.add( analyze( properties.getProperty( new StringBuffer( CONF_READ ).append( i ).toString() ) ) );
          lorlanixInfo.CONF_READ=(String[]) array.toArray( new String[0] );
      }
      lorlanixInfo.TEMP      = analyze( properties.getProperty( TEMP ) );
      lorlanixInfo.LOG       = analyze( properties.getProperty( LOG ) );
      lorlanixInfo.KEY       = analyze( properties.getProperty( KEY ) );
      lorlanixInfo.BIN_FILE  = analyze( properties.getProperty( BIN_FILE ) );
      lorlanixInfo.BIN_VERS  = analyze( properties.getProperty( BIN_VERS ) );
      lorlanixInfo.BIN_TICKS = analyze( properties.getProperty( BIN_TICKS ) );
      lorlanixInfo.BIN_DATE  = analyze( properties.getProperty( BIN_DATE ) );
      lorlanixInfo.AVE_FILE  = analyze( properties.getProperty( AVE_FILE ) );
      lorlanixInfo.AVE_VERS  = analyze( properties.getProperty( AVE_VERS ) );
      lorlanixInfo.AVE_TICKS = analyze( properties.getProperty( AVE_TICKS ) );
      lorlanixInfo.AVE_DATE  = analyze( properties.getProperty( AVE_DATE ) );
      lorlanixInfo.PACK_FILE = analyze( properties.getProperty( PACK_FILE ) );
      lorlanixInfo.PACK_VERS = analyze( properties.getProperty( PACK_VERS ) );
      lorlanixInfo.PACK_DATE = analyze( properties.getProperty( PACK_DATE ) );
      lorlanixInfo.VDF_FILE  = analyze( properties.getProperty( VDF_FILE ) );
      lorlanixInfo.VDF_VERS  = analyze( properties.getProperty( VDF_VERS ) );
      lorlanixInfo.VDF_TICKS = analyze( properties.getProperty( VDF_TICKS ) );
      lorlanixInfo.VDF_COUNT = analyze( properties.getProperty( VDF_COUNT ) );

      // When the helper reports a license error, the mode and expiry stay unset and the error text
      // is stored instead, which makes the constructor abort before caching.
      if (properties.getProperty( LIC_ERRORTEXT ) == null){
          lorlanixInfo.LIC_MODE  = analyze( properties.getProperty( LIC_MODE ) );
          lorlanixInfo.LIC_EXP   = analyze( properties.getProperty( LIC_EXP ) );
      }else {
          errorText = analyze( properties.getProperty( LIC_ERRORTEXT ) );
      }

      // Only the value 1 means supported. A missing or non-numeric value throws
      // NumberFormatException, so the whole run fails and nothing is cached.
      lorlanixInfo.GUISUPPORT = Integer.parseInt( properties.getProperty( GUISUPPORT ) ) == 1;
      lorlanixInfo.GUI_HOSTNAME = analyze( properties.getProperty( GUI_HOSTNAME ) );
    
  }

  /**
   * products is reset even when no list is reported, so products from an earlier run never end up
   * in this entry.
   */
  private void evaluateProductInfos(){

      products = new Hashtable();

      String productKeys = properties.getProperty( PRODUCTS );

    if( productKeys == null )
      return;

    // The list is colon-separated; e.g. "A:B" reads LORLANIX_LIC_A_PROD, LORLANIX_LIC_A_KEY and
    // the other suffixes for A, then the same keys for B.
    StringTokenizer tokens = new StringTokenizer( productKeys, ":" );
    while( tokens.hasMoreTokens() ) {
        String token = tokens.nextToken();

        ProductInfo productInfo = new ProductInfo();

        productInfo.PROD     = analyze( properties.getProperty( new StringBuffer( PRODUCTS_PREFIX ).append( token ).append( PRODUCTS_SUFFIX_PROD ).toString() ) );
        productInfo.KEY      = analyze( properties.getProperty( new StringBuffer( PRODUCTS_PREFIX ).append( token ).append( PRODUCTS_SUFFIX_KEY ).toString() ) );
        productInfo.USER     = analyze( properties.getProperty( new StringBuffer( PRODUCTS_PREFIX ).append( token ).append( PRODUCTS_SUFFIX_USER ).toString() ) );
        productInfo.SERIAL   = analyze( properties.getProperty( new StringBuffer( PRODUCTS_PREFIX ).append( token ).append( PRODUCTS_SUFFIX_SERIAL ).toString() ) );
        productInfo.MODE     = analyze( properties.getProperty( new StringBuffer( PRODUCTS_PREFIX ).append( token ).append( PRODUCTS_SUFFIX_MODE ).toString() ) );
        productInfo.EXPIRE   = analyze( properties.getProperty( new StringBuffer( PRODUCTS_PREFIX ).append( token ).append( PRODUCTS_SUFFIX_EXPIRE ).toString() ) );

        // Keyed by the reported PROD value, not by the token, so addProductToCache finds the entry
        // only when that value equals the requested product name. When two tokens report the same
        // PROD, the later one is kept.
        products.put( productInfo.PROD, productInfo );

    }

  }

  /**
   * Like evaluateProductInfos, it resets prefix first and leaves it empty when no list is
   * reported.
   */
  private void evaluatePrefixes(){

      prefix = new Hashtable();

      String selectableKeys = properties.getProperty( SELECTABLE );

    if( selectableKeys == null )
      return;

    StringTokenizer tokens = new StringTokenizer( selectableKeys, ":" );
    while( tokens.hasMoreTokens() ) {
        String token = tokens.nextToken();

        PrefixInfo selectableInfo = new PrefixInfo( token );

        // CURR and DFLT are true only for the exact value "1". They skip analyze, so a missing key
        // throws NullPointerException, which the constructor catches.
        selectableInfo.CURR = properties.getProperty( new StringBuffer( SELECTABLE_PREFIX ).append( token.replace('-', '_') ).append( SELECTABLE_SUFFIX_CURR ).toString() ).equals("1");
        selectableInfo.DFLT = properties.getProperty( new StringBuffer( SELECTABLE_PREFIX ).append( token.replace('-', '_') ).append( SELECTABLE_SUFFIX_DFLT ).toString() ).equals("1");
        selectableInfo.TXTS = analyze( properties.getProperty( new StringBuffer( SELECTABLE_PREFIX ).append( token.replace('-', '_') ).append( SELECTABLE_SUFFIX_TXTS ).toString() ) );
        selectableInfo.TXTL = analyze( properties.getProperty( new StringBuffer( SELECTABLE_PREFIX ).append( token.replace('-', '_') ).append( SELECTABLE_SUFFIX_TXTL ).toString() ) );

        // Entries are keyed by their short text, so when two tokens share the same TXTS only the
        // later one is kept.
        prefix.put( selectableInfo.TXTS, selectableInfo );

    }

  }
  
  /**
   * Strips one single quote at each end and maps null to "", so callers never receive null.
   */
  private String analyze( String analyze ) {
    if( analyze == null )
      return "";

    int start = 0;
    int length = analyze.length();

    // str. vorne löschen
    if( ( start < length ) && analyze.startsWith( "'" ) )
      start++;

    // str. hinten löschen
    if( ( start < length ) && analyze.endsWith( "'" ) )
      length--;

    // A substring is made only when something was stripped. E.g. "'abc'" gives start 1 and length
    // 4 and returns "abc". A lone "'" gives start 1 and length 1, because the end check is
    // skipped, and returns an empty string. "abc" is returned unchanged.
    return ( ( start > 0 ) || ( length < analyze.length() ) ? analyze.substring( start , length ) : analyze );
  }

}
