package de.lorlanix.framework.keymanagement;

import de.lorlanix.framework.Environment;
import de.lorlanix.framework.core.CertificateData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Class implements the menu mode of the KeyTool sending parameters like
 * store, list or remove keys in its own method.
 *
 */
public class KeyTool {

    /**
     * Built by concatenation, so the framework property must hold just a file name relative to the
     * user config directory. If the property is missing, the string still ends in whatever append
     * produced, so the field is never null and the "trusted.jks" fallback in checkKeyStoreSyntax
     * does not apply.
     */
    private String defaultTrustedKeyStore = new StringBuffer().append(Environment.getUserConfigDirectory()).append(Environment.getFrameworkProperty("net.trustedhosts")).toString();
    private String defaultBlacklistKeyStore = new StringBuffer().append(Environment.getUserConfigDirectory()).append(Environment.getFrameworkProperty("net.blacklist")).toString();
    /**
     * Unlike the other two, this path is used as given, not prefixed with the user config
     * directory.
     */
    private String defaultHostKeyStore = Environment.getFrameworkProperty("auth.certificate");

    /**
     * Creates a KeyTool without processing any parameters.
     */
    private KeyTool() {
    }

    /**
     * KeyTool allows to manage certificates in key stores.
     *
     * @param args parameters passed to KeyTool
     */
    public KeyTool(String[] args) {
        /*
            * Show help when requested or when no parameter is given
            */
        if (args.length == 0 || args[0].equalsIgnoreCase("--help") || args[0].equalsIgnoreCase("--h")) {
            // help() calls System.exit, so each branch ends the process; without that, args[0]
            // below would throw on an empty array.
            help();
        }

        /*
            * Import a key to key store
            */
        if (args[0].equalsIgnoreCase("--importkey") || args[0].equalsIgnoreCase("--import-key")) {
            if (args.length == 4) {
                importKey(args[1], args[2], args[3]);
            } else if (args.length == 3) {
                // Three arguments mean no hostname: loadKeyFile stores a plain certificate under
                // its common name.
                importKey(null, args[1], args[2]);
            } else {
                help();
            }
        }

        /*
            * Export a key from a key store
            */
        if (args[0].equalsIgnoreCase("--exportkey") || args[0].equalsIgnoreCase("--export-key")) {
            if (args.length == 4) {
                exportKey(args[1], args[2], args[3]);
            } else {
                help();
            }
        }

        /*
            * Remove a key from key store
            * Keys are specified by their hostname
            */
        if (args[0].equalsIgnoreCase("--removekey") || args[0].equalsIgnoreCase("--remove-key")) {
            if (args.length == 3) {
                removeKey(args[1], args[2]);
            } else {
                help();
            }
        }

        /*
            * Move a key from trusted to blacklist store
            * or backwards.
            */
        if (args[0].equalsIgnoreCase("--movekey") || args[0].equalsIgnoreCase("--move-key")) {
            if (args.length == 3) {
                moveKey(args[1], args[2]);
            } else {
                help();
            }
        }

        /*
            * List available keys in key store
            */
        if (args[0].equalsIgnoreCase("--listkeys") || args[0].equalsIgnoreCase("--list-keys")) {
            if (args.length == 2) {
                // An unknown store name here is not an error: checkKeyStoreSyntax returns null and
                // every default store is listed.
                listKeys(args[1]);
            } else {
                help();
            }
        }

        // we arrive here so the user probably has misused one of the parameter
        // so bail out with the usage information
        help();
    }

    /* =====================================
     * methods
     * =====================================
     */

    /**
     * Imports a key from keyFileName to the JKS key store
     * named by keyStore ("trusted", "blacklist" or "host").
     * <p>
     * Shows the usage and terminates if the key store name
     * or the key file is invalid.
     * </p>
     *
     * @param hostname
     * @param keyStore
     * @param keyFileName
     */
    public void importKey(String hostname, String keyStore, String keyFileName) {

        // From here on keyStore holds the resolved file path, not the short name, so messages
        // print the path.
        keyStore = checkKeyStoreSyntax(keyStore);

        File keyFile = checkKeyFileSyntax(keyFileName);

        try {

            // Both checks must pass; help() exits with status 0 before the -1 exit is reached.
            if (keyFile == null || keyStore == null) {
                help();
                System.exit(-1);
            } else {
                // load local key file
                KeyStore certs = null;
                // load local key store
                KeyStore existingKeyStore = null;

                // returns a loaded key store
                certs = this.loadKeyFile(keyFile, hostname);
                // A missing target store file starts out empty and is created by saveKeyStore.
                existingKeyStore = this.prepareKeyStore(keyStore, "");

                // store certificates to a single keystore and save it
                if (this.storeToKeyStore(existingKeyStore, certs) > 0) {
                    if (!this.saveKeyStore(existingKeyStore, keyStore)) {
                        System.exit(-1);
                    }
                    System.out.println(new StringBuffer()
                            .append("Key '")
                            .append(keyFileName)
                            .append("' ")
                            .append(Environment
                                    .getFrameworkResource("success_imported_key"))
                            .append(" '")
                            .append(keyStore)
                            .append("'.\n")
                            .toString());
                }
            }

            // Also reached when nothing new was added, so a fully duplicate import still exits
            // with 0.
            System.exit(0);

        } catch (FileNotFoundException e) {
            System.err.println(new StringBuffer()
                    .append(Environment.getFrameworkResource("error"))
                    .append(Environment.getFrameworkResource("error_file_not_found_1"))
                    .append(" '")
                    .append(keyStore)
                    .append("' ")
                    .append(Environment.getFrameworkResource("error_file_not_found_2"))
                    .toString());
            // bail out
            System.exit(-1);
        } catch (NoSuchAlgorithmException e) {
            System.err.println(new StringBuffer()
                    .append(Environment.getFrameworkResource("error"))
                    .append(Environment.getFrameworkResource("error_crypto_unknown"))
                    .toString());
            System.exit(-1);
        } catch (CertificateException e) {
            System.err.println(new StringBuffer()
                    .append(Environment.getFrameworkResource("error"))
                    .append(Environment.getFrameworkResource("error_invalid_cert"))
                    .toString());
            System.exit(-1);
        } catch (IOException e) {
            System.err.println(new StringBuffer()
                    .append(Environment.getFrameworkResource("error"))
                    .append(" '")
                    .append(keyStore)
                    .append("' ")
                    .append(e.getMessage())
                    .toString());
            System.exit(-1);
        } catch (KeyStoreException e) {
            System.err.println(new StringBuffer()
                    .append(Environment.getFrameworkResource("error"))
                    .append(Environment.getFrameworkResource("error_invalid_keystore"))
                    .toString());
            System.exit(-1);
        }
    }

    /**
     * Other way round we allow extraction of a key to another key store.
     *
     * @param hostname
     * @param keyStore
     * @param path
     */
    public void exportKey(String hostname, String keyStore, String path) {
        String keyStorePath = null;
        KeyStore existingKeyStore = null;
        KeyStore newKeyStore = null;

        // Only the short name is checked; the original keyStore string is still needed below to
        // recognise the "host" store.
        keyStorePath = this.checkKeyStoreSyntax(keyStore);

        try {
            // An invalid store name is reported with the "certificate does not exist" message.
            if (keyStorePath == null) {
                // parameter check was successful?
                // no, so bail out
                System.err.println(new StringBuffer()
                        .append(Environment
                                .getFrameworkResource("error"))
                        .append(Environment
                                .getFrameworkResource("cert"))
                        .append(" '")
                        .append(hostname)
                        .append("' ")
                        .append(Environment
                                .getFrameworkResource("error_cert_does_not_exist"))
                        .append("\n")
                        .toString());
                // message & bail out
                System.exit(-1);
            }

            existingKeyStore = prepareKeyStore(keyStorePath, "");

            String alias;

            // For the host store the first alias is exported whatever hostname says; an empty
            // host store reports hostname as missing.
            if (keyStore.equalsIgnoreCase("host") && existingKeyStore.size() > 0) {
                                /*
                                 * Type of keystore is host store so there should
                                 * be only one alias (the client cert)
                                 */
                alias = existingKeyStore.aliases().nextElement();
            } else {
                alias = hostname;
            }

            if (existingKeyStore.containsAlias(alias)) {
                // alias/cert exists in key store

                // create a cert object and alias
                Certificate cert = existingKeyStore.getCertificate(alias);

                // create a new key store
                newKeyStore = KeyStore.getInstance("JKS");
                // Loading with a null stream creates an empty store to hold the exported
                // certificate.
                newKeyStore.load(null, null);

                // store the existing cert to a new key store
                storeCert(newKeyStore, cert, hostname);

                File f = new File(path);
                // A directory target gets a file named "<hostname>.jks"; any other path is written
                // as given, overwriting an existing file.
                if (f.isDirectory()) {
                    path = new StringBuffer(path)
                            .append(File.separator)
                            .append(hostname)
                            .append(".jks")
                            .toString();
                } else {
                    path = f.getCanonicalPath();
                }

                if (!saveKeyStore(newKeyStore, path)) {
                    System.exit(-1);
                }
                System.out.println(new StringBuffer()
                        .append("Key '")
                        .append(hostname).append("' ")
                        .append(Environment
                                .getFrameworkResource("success_exported_key"))
                        .append(" '")
                        .append(path)
                        .append("'.\n")
                        .toString());

                System.exit(0);
            } else {
                System.err.println(new StringBuffer()
                        .append(Environment.getFrameworkResource("error"))
                        .append(Environment.getFrameworkResource("cert"))
                        .append(" '")
                        .append(hostname)
                        .append("' ")
                        .append(Environment
                                .getFrameworkResource("error_cert_does_not_exist"))
                        .append("\n")
                        .toString());
                System.exit(-1);
            }

        } catch (CertificateException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_cert"))
                    .toString());
            System.exit(-1);

        } catch (IOException e) {
            // existingKeyStore is a KeyStore object, so this prints its toString form, or "null"
            // when loading failed.
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(" '")
                    .append(existingKeyStore)
                    .append("' ")
                    .append(e.getMessage())
                    .toString());
            System.exit(-1);
        } catch (NoSuchAlgorithmException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_crypto_unknown"))
                    .toString());
            System.exit(-1);
        } catch (KeyStoreException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_keystore"))
                    .toString());
            System.exit(-1);
        }
    }

    /**
     * removeKey
     *
     * @param hostname name (hostname) of key to delete
     * @param keyStore    name of key store
     */
    public void removeKey(String hostname, String keyStore) {


        keyStore = this.checkKeyStoreSyntax(keyStore);

        try {
            if (keyStore == null) {
                // parameter check was successful?
                // no, so bail out
                // message & bail out
                this.help();
                System.exit(-1);
            } else {
                KeyStore existingKeyStore = null;

                existingKeyStore = prepareKeyStore(keyStore, "");

                if (existingKeyStore.containsAlias(hostname)) {
                    // deletion of cert
                    existingKeyStore.deleteEntry(hostname);
                    // The entry is removed only from memory until this save writes the store back.
                    if (!this.saveKeyStore(existingKeyStore, keyStore)) {
                        System.exit(-1);
                    }
                    System.out.println(new StringBuffer()
                            .append("Key '")
                            .append(hostname).append("' ")
                            .append(Environment
                                    .getFrameworkResource("success_removed_key"))
                            .append(" '")
                            .append(keyStore)
                            .append("'.\n")
                            .toString());

                    System.exit(0);

                } else {
                    // error cert does not exist
                    System.err.println(new StringBuffer()
                            .append(Environment
                                    .getFrameworkResource("error"))
                            .append(Environment
                                    .getFrameworkResource("cert"))
                            .append(" '")
                            .append(hostname)
                            .append("' ")
                            .append(Environment
                                    .getFrameworkResource("error_cert_does_not_exist"))
                            .append(" '")
                            .append(keyStore)
                            .append("'")
                            .append(".\n")
                            .toString());
                    // bail out
                    System.exit(-1);
                }
            }
        } catch (CertificateException e) {
            // print message & bail out
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_cert"))
                    .toString());
            System.exit(-1);
        } catch (IOException e) {
            // print message & bail out
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(" '")
                    .append(keyStore)
                    .append("' ")
                    .append(e.getMessage())
                    .toString());
            System.exit(-1);
        } catch (NoSuchAlgorithmException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_crypto_unknown"))
                    .toString());
            System.exit(-1);
        } catch (KeyStoreException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_keystore"))
                    .toString());
            System.exit(-1);
        }
    }

    /**
     * Moves a key into the store keyStoreTo. The key is taken
     * from the other default store and removed there.
     * <p>
     * Key can be moved from "blacklist" to "trusted" key store and backwards.
     * </p>
     *
     * @param hostname
     * @param keyStoreTo
     */
    public void moveKey(String hostname, String keyStoreTo) {

        keyStoreTo = this.checkKeyStoreSyntax(keyStoreTo);

        try {

            if (keyStoreTo == null) {
                help();
                System.exit(-1);
            } else {
                String keyStoreFrom;
                // Comparison is on resolved paths: moving to "trusted" takes from the blacklist,
                // and any other target, including "host", takes from the trusted store.
                if (keyStoreTo.equals(this.defaultTrustedKeyStore)) {
                    keyStoreFrom = this.defaultBlacklistKeyStore;
                } else {
                    keyStoreFrom = this.defaultTrustedKeyStore;
                }

                KeyStore keyStoreMoveTo = null;
                KeyStore keyStoreMoveFrom = null;

                // prepare both key stores for modification
                keyStoreMoveTo = this.prepareKeyStore(keyStoreTo, "");
                keyStoreMoveFrom = this.prepareKeyStore(keyStoreFrom, "");

                if (keyStoreMoveFrom.containsAlias(hostname)) {

                    Certificate cert = keyStoreMoveFrom.getCertificate(hostname);
                    // An existing entry with the same alias in the target store is replaced,
                    // unlike importKey, which keeps it.
                    keyStoreMoveTo.setCertificateEntry(hostname, cert);

                    // delete the certificate once added
                    keyStoreMoveFrom.deleteEntry(hostname);

                    // save both key stores
                    if (!this.saveKeyStore(keyStoreMoveTo, keyStoreTo)) {
                        System.exit(-1);
                    }
                    if (!this.saveKeyStore(keyStoreMoveFrom, keyStoreFrom)) {
                        System.exit(-1);
                    }
                } else {
                    // error cert does not exist
                    System.err.println(new StringBuffer()
                            .append(Environment
                                    .getFrameworkResource("error"))
                            .append(Environment
                                    .getFrameworkResource("cert"))
                            .append(" '")
                            .append(hostname)
                            .append("' ")
                            .append(Environment
                                    .getFrameworkResource("error_cert_does_not_exist"))
                            .append(keyStoreFrom)
                            .append(".")
                            .toString());
                    // bail out
                    System.exit(-1);
                }

                System.out.println(new StringBuffer()
                        .append("Key '")
                        .append(hostname).append("' ")
                        .append(Environment
                                .getFrameworkResource("success_moved_key"))
                        .append(keyStoreTo)
                        .append(".")
                        .toString());
            }
            System.exit(0);

        } catch (CertificateException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_cert"))
                    .toString());
            System.exit(-1);
        } catch (IOException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(" '")
                    .append(keyStoreTo)
                    .append("' ")
                    .append(e.getMessage())
                    .toString());
            System.exit(-1);
        } catch (NoSuchAlgorithmException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_crypto_unknown"))
                    .toString());
            System.exit(-1);
        } catch (KeyStoreException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_keystore"))
                    .toString());
            System.exit(-1);
        }
    }

    /**
     * listKeys
     * <p>
     * Method looks for available keys in a given keystore or in default stores.
     * Default stores are defined as class members (trusted/blacklist/host).
     * If no valid key store is given, the default stores will be listed.
     * </p>
     *
     * @param keyStore name of store to be listed
     */
    public void listKeys(String keyStore) {
        keyStore = this.checkKeyStoreSyntax(keyStore);

        try {
            if (keyStore == null) {
                /*
                 * prepare default store objects
                 */
                KeyStore keyStoreHost = this.prepareKeyStore(defaultHostKeyStore, "");
                KeyStore keyStoreTrusted = this.prepareKeyStore(defaultTrustedKeyStore, "");
                KeyStore keyStoreBlacklist = this.prepareKeyStore(defaultBlacklistKeyStore, "");

                int i;
                String host[] = this.getKeyStoreAliases(keyStoreHost);
                String trusted[] = this.getKeyStoreAliases(keyStoreTrusted);
                String blacklist[] = this.getKeyStoreAliases(keyStoreBlacklist);

                System.out.println(new StringBuffer()
                        .append(Environment.getFrameworkResource("list_keys"))
                        .append(" ")
                        .append("Host (")
                        .append(defaultHostKeyStore)
                        .append(") :")
                        .toString());
                if (host.length != 0) {
                    for (i = 0; i < host.length; i++) {
                        // Entries are numbered from 0 in KeyStore enumeration order.
                        System.out.println(new StringBuffer()
                                .append(i)
                                .append(". ")
                                .append(host[i])
                                .toString());
                    }
                } else {
                    System.out.println(Environment.getFrameworkResource("zero_keys"));
                }

                System.out.println("");
                System.out.println(new StringBuffer()
                        .append(Environment.getFrameworkResource("list_keys"))
                        .append(" ")
                        .append("Trusted (")
                        .append(defaultTrustedKeyStore)
                        .append(") :")
                        .toString());
                // check for at least one key in list
                if (trusted.length != 0) {
                    for (i = 0; i < trusted.length; i++) {
                        System.out.println(new StringBuffer()
                                .append(i)
                                .append(". ")
                                .append(trusted[i])
                                .toString());
                    }
                } else {
                    System.out.println(Environment.getFrameworkResource("zero_keys"));
                }

                System.out.println("");
                System.out.println(new StringBuffer()
                        .append(Environment.getFrameworkResource("list_keys"))
                        .append(" ")
                        .append("Blacklist (")
                        .append(defaultBlacklistKeyStore)
                        .append(") :")
                        .toString());
                if (blacklist.length != 0) {
                    for (i = 0; i < blacklist.length; i++) {
                        System.out.println(new StringBuffer()
                                .append(i)
                                .append(". ")
                                .append(blacklist[i])
                                .toString());
                    }
                } else {
                    System.out.println(Environment.getFrameworkResource("zero_keys"));
                }
            } else {
                /*
                 * only one store given to to listing
                 */

                // prepare the available certStores
                KeyStore keyStoreToList = this.prepareKeyStore(keyStore, "");
                int i;
                String keys[] = this.getKeyStoreAliases(keyStoreToList);

                System.out.println(new StringBuffer()
                        .append(Environment.getFrameworkResource("list_keys"))
                        .append(" '")
                        .append(keyStore)
                        .append("' :")
                        .toString());

                if (keys.length != 0) {
                    for (i = 0; i < keys.length; i++) {
                        System.out.println(new StringBuffer()
                                .append(i)
                                .append(". ")
                                .append(keys[i])
                                .toString());
                    }
                } else {
                    System.out.println(Environment
                            .getFrameworkResource("zero_keys"));
                }
            }

            System.exit(0);

        } catch (CertificateException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_cert"))
                    .toString());
            System.exit(-1);
        } catch (IOException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(e.getMessage())
                    .toString());
            System.exit(-1);
        } catch (NoSuchAlgorithmException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_crypto_unknown"))
                    .toString());
            System.exit(-1);
        } catch (KeyStoreException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_keystore"))
                    .toString());
            System.exit(-1);
        }
    }

    /* =====================================
     * private helper methods
     * =====================================
     */

    /**
     * Method verifies key store name syntax.
     * Returns a correct key store name when
     * keyStore is "trusted", "blacklist" or "host".
     *
     * @param keyStore
     * @return string object containing key store name
     */
    private String checkKeyStoreSyntax(String keyStore) {
        // Returns the full path of one of the three default stores, or null for any other name;
        // callers treat null as a usage error, except listKeys, which lists all defaults. A null
        // keyStore argument throws NullPointerException here.
        if (keyStore.equalsIgnoreCase("trusted")) {
            if (this.defaultTrustedKeyStore == null) {
                this.defaultTrustedKeyStore =
                        new StringBuffer()
                                .append(Environment.getUserConfigDirectory())
                                .append("trusted.jks")
                                .toString();
            }
            return this.defaultTrustedKeyStore;
        }

        if (keyStore.equalsIgnoreCase("blacklist")) {
            if (this.defaultBlacklistKeyStore == null) {
                this.defaultBlacklistKeyStore =
                        new StringBuffer()
                                .append(Environment.getUserConfigDirectory())
                                .append("blacklist.jks")
                                .toString();
            }
            return this.defaultBlacklistKeyStore;
        }

        if (keyStore.equalsIgnoreCase("host")) {
            if (this.defaultHostKeyStore == null) {
                // Fallback used only when the "auth.certificate" property yields null.
                this.defaultHostKeyStore = "/usr/lib/LorlaNix/gui/cert/client.jks";
            }
            return this.defaultHostKeyStore;
        }

        /*
         * No default key store found so bail out.
         */
        return null;
    }

    /**
     * Method simply verifies a key file name syntax and
     * the existence of the file itself. If file exists
     * and is a file too. Directorys won't fit in here ...
     *
     * @param keyFileName
     * @return returns a prepared file object pointing to
     *         key store.
     */
    private File checkKeyFileSyntax(String keyFileName) {
        File keyFile = new File(keyFileName);
        if (keyFile.exists() && keyFile.isFile()) {
            return keyFile;
        }
        return null;
    }

    /**
     * Trys to load a key file which can be both certificate
     * or trusted store. In case of a store, simply load it,
     * in case it is a certificate, load it in a new key store
     * under the given alias.
     *
     * @param keyFile
     * @param alias
     * @return
     */
    public KeyStore loadKeyFile(File keyFile, String alias) {

        KeyStore importedKeyStore = null;

        try {
            // determine file type (store/cert)
            try {
                // The file is first tried as a JKS store; a load failure surfaces as IOException,
                // which is taken to mean the file is a plain certificate. FileNotFoundException is
                // a subclass of IOException, so a missing file also lands in this branch rather
                // than in the outer handler.
                importedKeyStore = this.loadKeyStore(keyFile, "");
            } catch (IOException e) {
                // was a certificate
                // create the key store
                importedKeyStore = this.loadKeyStore(null, null);
                // load cert from file; without an alias it is stored under its common name
                X509Certificate cert = this.loadCert(keyFile);
                this.storeCert(importedKeyStore, cert, alias != null ? alias
                        : CertificateData.parseX509Certificate(cert).getCommonName());
            }
        } catch (CertificateException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_cert"))
                    .toString());
            System.exit(-1);

        } catch (FileNotFoundException e) {
            // error file not found
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_file_not_found_1"))
                    .append(" '")
                    .append(keyFile.getName())
                    .append("' ")
                    .append(Environment
                            .getFrameworkResource("error_file_not_found_2"))
                    .toString());
            // message and bail out
            System.exit(-1);

        } catch (IOException e) {
            // error reading file
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(" ")
                    .append("'")
                    .append(keyFile.getName())
                    .append("' ")
                    .append(e.getMessage())
                    .toString());
            // message and bail out
            System.exit(-1);

        } catch (KeyStoreException e) {
            // error invalid key store
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_invalid_keystore")).toString());
            // message and bail out
            System.exit(-1);

        } catch (NoSuchAlgorithmException e) {
            // error invalid key algorithm
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_crypto_unknown"))
                    .toString());
            // message and bail out
            System.exit(-1);
        }

        return importedKeyStore;
    }

    /**
     * loadKeyStore - returns the opened and initialized KeyStore
     * according to the arguments and object instances on call.
     * <p>
     * With a null file a new, empty KeyStore is returned.
     * </p>
     */
    private KeyStore loadKeyStore(File keyStoreFile, String password)
            throws CertificateException, FileNotFoundException,
            IOException, KeyStoreException, NoSuchAlgorithmException {

        FileInputStream keyStoreStream = null;
        char[] passwordChar = null;
        KeyStore keyStore;

        // load the key store into a stream
        if (keyStoreFile != null) {
            // a missing file is reported through the thrown
            // FileNotFoundException
            keyStoreStream = new FileInputStream(keyStoreFile);
        }
        // eventually create a password char object
        if (password != null) {
            passwordChar = password.toCharArray();
        }

        // creating a new java keystore and load with data if found in identity stream
        keyStore = KeyStore.getInstance("JKS");

        // with keyStoreStream null, just a new keystore is created
        keyStore.load(keyStoreStream, passwordChar);

        // close the stream
        if (keyStoreStream != null) {
            // The stream is closed only on success; if load throws, it stays open until the
            // process exits.
            keyStoreStream.close();
        }

        return keyStore;
    }

    /**
     * @param certFile
     * @return
     * @throws CertificateException
     * @throws FileNotFoundException
     */
    private X509Certificate loadCert(File certFile) throws CertificateException,
            FileNotFoundException {

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The FileInputStream opened here is not closed by this method.
        return (X509Certificate) cf.generateCertificate(
                new BufferedInputStream(
                        new FileInputStream(certFile)));
    }

    /**
     * High level method to load an existing key store. Supports
     * creation of a new KeyStore if file is not found or
     * keyStoreName was null.
     *
     * @param keyStoreName
     * @param password
     * @return a ready keyStore object
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     */
    public KeyStore prepareKeyStore(String keyStoreName, String password)
            throws CertificateException, FileNotFoundException,
            IOException, KeyStoreException, NoSuchAlgorithmException {

        File keyStore = null;

        // the host store keeps the password it is opened with for the TLS connections
        if (keyStoreName != null && keyStoreName.equals(this.defaultHostKeyStore)) {
            password = Environment.getFrameworkProperty("auth.certificate.password");
        }

        // create a file object for loadKeyStore(...)
        if (keyStoreName != null) {
            keyStore = new File(keyStoreName);
        }

        // A name that does not exist on disk yields an empty in-memory store instead of an error,
        // so list, remove and move against a missing file act as if the store were empty.
        if (keyStore != null && keyStore.exists()) {
            // returns a valid file object pointing to existing store
            return loadKeyStore(keyStore, password);
        }

        /*
            * keyStoreName is not existing or null,
            * so pass null, only the password, to the load
            * method to create a new and empty key store.
            */
        return loadKeyStore(null, password);
    }

    private boolean storeCert(KeyStore store, Certificate cert, String alias)
            throws KeyStoreException {
        // An existing alias is never overwritten, so importing a certificate under an alias
        // already present leaves the old certificate in place and reports it through the false
        // result.
        if (!store.containsAlias(alias)) {
            store.setCertificateEntry(alias, cert);
        } else {
            // alias already present, the existing entry is kept
            return false;
        }
        return true;
    }

    /**
     * @param to   KeyStore object of destination key store
     * @param from KeyStore object of source key store
     * @return number of certificates added to the destination
     * @throws KeyStoreException
     */
    public int storeToKeyStore(KeyStore to, KeyStore from)
            throws KeyStoreException {
        int i;
        int counter = 0;

        String aliases[] = this.getKeyStoreAliases(from);

        for (i = 0; i < aliases.length; i++) {
            if (!this.storeCert(to, from.getCertificate(aliases[i]), aliases[i])) {
                System.out.println(new StringBuffer()
                        .append(Environment.getFrameworkResource("cert"))
                        .append(" '")
                        .append(aliases[i])
                        .append("' ")
                        .append(Environment
                                .getFrameworkResource("error_cert_already_exists"))
                        .toString());
                // counter tracks rejected duplicates, not successes; the return value subtracts it
                // from the total.
                counter++;
            }
        }
        // Result is the number of aliases actually added: for 5 aliases of which 2 already exist
        // in the destination, counter is 2 and the method returns 3. A source with no aliases
        // returns 0, so importKey then saves nothing and prints nothing.
        return aliases.length - counter;
    }

    /**
     * Saves an existing key store keyStore to a destinition
     * specified through keyStoreName.
     * <p>
     * Overwrites the destinition store silently.
     * <p/>
     *
     * @param keyStore
     * @param keyStoreName
     * @return
     * @throws CertificateException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     */
    public boolean saveKeyStore(KeyStore keyStore, String keyStoreName)
            throws CertificateException, KeyStoreException, NoSuchAlgorithmException {

        // The name is trimmed for the file itself but printed untrimmed in messages.
        File store = new File(keyStoreName.trim());
        FileOutputStream out = null;

        try {
            if (!store.exists()) {
                System.out.println(new StringBuffer()
                        .append(Environment.getFrameworkResource("info"))
                        .append(" '")
                        .append(keyStoreName)
                        .append("' ")
                        .append(Environment
                                .getFrameworkResource("info_creating_new_file"))
                        .toString());
                // createNewFile fails with IOException when the parent directory does not exist;
                // that is caught below and reported as a write error.
                store.createNewFile();
            }

            out = new FileOutputStream(store);
            // Stores are written with an empty password, except the host store, which keeps its
            // own (see prepareKeyStore).
            keyStore.store(out, (keyStoreName.equals(this.defaultHostKeyStore)
                    ? Environment.getFrameworkProperty("auth.certificate.password") : "").toCharArray());
            out.flush();
            out.close();

            return true;

        } catch (IOException e) {
            System.err.println(new StringBuffer()
                    .append(Environment
                            .getFrameworkResource("error"))
                    .append(Environment
                            .getFrameworkResource("error_unable_to_write_file"))
                    .append(" '")
                    .append(keyStoreName)
                    .append("' (")
                    .append(e.getLocalizedMessage())
                    .append(")")
                    .toString());
            // Callers exit with -1 on the false result.
            return false;
        }
    }

    /**
     * Method returns an array of all aliases in a given key store.
     *
     * @param store
     * @return
     * @throws KeyStoreException
     */
    private String[] getKeyStoreAliases(KeyStore store)
            throws KeyStoreException {
        String aliases[] = new String[store.size()];
        Enumeration enu = store.aliases();

        // The array is sized from store.size() before enumerating, so it relies on the alias count
        // not changing between the two calls; an extra alias would overflow the array.
        for (int i = 0; enu.hasMoreElements(); ++i) {
            aliases[i] = (String) enu.nextElement();
        }
        return aliases;
    }

    /**
     * Constructs a <code>KeyTool</code> Object and passes the
     * @param args command line parameter <code>String</code> array
     */
    public static void main(String args[]) {
        new KeyTool(args);
    }

    /**
     * Prints copyright and usage information and terminates.
     */
    private void help() {
        this.copyright();
        this.usage();
        // Always exits with status 0, even when called because of wrong arguments.
        System.exit(0);
    }

    /**
     * Prints the copyright lines and the usage header.
     */
    private void copyright() {
        System.out.println(Environment.getFrameworkResource("copy_line1"));
        System.out.println(Environment.getFrameworkResource("copy_line2"));
        System.out.println(Environment.getFrameworkResource("copy_line3"));
        System.out.println("");
        System.out.println(Environment.getFrameworkResource("usage_key1"));
    }

    /**
     * Prints the usage lines.
     */
    private void usage() {
        System.out.println(Environment.getFrameworkResource("usage_key2"));
        System.out.println(Environment.getFrameworkResource("usage_key3"));
        System.out.println(Environment.getFrameworkResource("usage_key4"));
        System.out.println(Environment.getFrameworkResource("usage_key5"));
        System.out.println(Environment.getFrameworkResource("usage_key6"));
    }

    /**
     * Method allows to outputs this class dedicated usage information
     * to another caller class.
     */
    public static void displayUsage() {
        // The private constructor skips argument processing, so only the usage text is printed and
        // the process keeps running.
        KeyTool keyTool = new KeyTool();
        keyTool.usage();
    }
}
