/*
 * Opens one TCP connection per instance to a manager at construction, either directly or through a
 * SOCKS proxy, and wraps it in TLS when the port equals Constants.REMOTE_SOCKET_PORT. Commands go
 * out as XML built by CommandObject, with options, credentials from the subclass and an increasing
 * id. A reply is taken one of two ways: AServerClient reads it when a ResponseHandler is given,
 * otherwise the reply lines are read here until enough "</command>" tags arrive, then parsed,
 * checked for status and unwrapped for remote targets. The activeSession, instanceFree, dataOnPipe
 * and startTimeMS flags are shared under the instance lock, and close resets the connection state.
 * TLS trust is rebuilt from system properties at each handshake through one shared SSL context.
 */
package com.obtaren.core.communication.socket;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.Constants;
import com.obtaren.core.common.XIVProperties;
import com.obtaren.core.common.logging.XIVLogMessage;
import com.obtaren.core.common.util.Storage;
import com.obtaren.core.common.util.Util;
import com.obtaren.core.common.xml.XMLHandler;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.common.xml.XMLParser;
import com.obtaren.core.common.xml.XMLParserFactory;
import com.obtaren.core.communication.CommandObject;
import com.obtaren.core.communication.ObjectParsingHandler;
import com.obtaren.core.communication.ResponseErrors;
import com.obtaren.msms.AServerClient;
import com.obtaren.msms.NetworkException;
import com.obtaren.msms.ResponseHandler;
import com.obtaren.msms.Tracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

import socks.CProxy;
import socks.SocksSocket;

/**
 * General socket class to work with a socket connection.
 */
public abstract class SocketSessionCmds
{
    private static final Logger log = Logger.getLogger(SocketSessionCmds.class);
    
    /** 
     * socket connect connection time out. 
     */
    private static final int SOCKET_TIMEOUT;

    /**
     * Reads the "connect" property as whole seconds and turns it into milliseconds, so "10" gives
     * 10000. If parsing fails for any reason, including a missing value, the warning is logged and
     * the 5000 ms default stays.
     */
    static
    {
        int con_timeout = 5000;
        
        try {
            con_timeout = 1000*Integer.parseInt
                    (XIVProperties.getInstance().getProperty("connect"));
        } catch(Exception e)
        {
            log.warn("failed to set connection timeout: " + e);
        }
        
        // Assigned after the try so the final field is set exactly once on every path, whether
        // parsing succeeded or not.
        SOCKET_TIMEOUT = con_timeout;
    }
    
    /** 
     * socket wait for information time. 
     */
    private static final int SOCKET_SO_TIMEOUT;

    /**
     * Same scheme for the "socket_so" property, which becomes the read timeout passed to
     * setSoTimeout. The default is 60000 ms, and "30" gives 30000.
     */
    static
    {
        int con_timeout = 60000;
        
        try {
            con_timeout = 1000*Integer.parseInt
                    (XIVProperties.getInstance().getProperty("socket_so"));
        } catch(Exception e)
        {
            log.warn("failed to set connection timeout: " + e);
        }
        
        SOCKET_SO_TIMEOUT = con_timeout;
    }
    /**
     * Compared with the status attribute of each aserver element; any other value counts as a
     * failed command.
     */
    public static final String STATUS_OK = "DELIVERY_SUCCESSFUL";
    /**
     * Limit used by cutLongFieldData: a quoted field longer than 100 characters is cut to 97
     * characters plus "...", so its logged length stays 100.
     */
    static final int MAX_FIELD_LENGTH = 100;
    
    private static final String FAILED_GETTING_RESULT = null;
    private static final String COMMAND_FAILED = null;
    /**
     * Becomes true only after initialize has opened both streams, and close sets it back to false;
     * every command path checks it first.
     */
    private boolean activeSession = false;
    private InetSocketAddress machineSocketAddress = null;

    /**
     * Shared by all sessions. getSSLFactory creates it on first use and resetSSLContext clears it
     * so the next call builds a fresh one.
     */
    public static SSLContext sslContext = null;
    /**
     * Starts true only when the SSLProvider system property equals "IBMJSSEProvider".
     * resetSSLContext flips it, and updateSecurityProvider reads it to pick which provider class
     * to load.
     */
    private static boolean isSSE2Provider = "IBMJSSEProvider".equals(System.getProperty("SSLProvider"));
    
    /**
     * The connected TCP or SOCKS socket. When useSSL is set, machineSSLSocket is layered on top of
     * it and carries all traffic; useSSL decides which one the streams and AServerClient use.
     */
    private Socket machineSocket = null;
    private Socket machineSSLSocket = null;
    /** The certificate chain the system presented in the last TLS handshake of this session. */
    private volatile Certificate[] peerCertificates = null;
    private PrintWriter pw = null;
    private BufferedReader br = null;
    /**
     * A one-element array, so it can serve both as the lock object and as the mutable counter in
     * getAndIncrCommandId.
     */
    private int commandID[] = {0};
    /**
     * Set when a command is written. It feeds the execution time logs and the 60 second test in
     * isSocketRebindNeeded.
     */
    private long startTimeMS = 0;
    private boolean dataOnPipe = false; //indicates that there is data waiting on the pipe.
    /**
     * False while a command owns the connection. It is set true after a successful initialize,
     * after a failed status check, and in the finally block of every line-reading command.
     */
    private boolean instanceFree = false;
    /**
     * Read only by the overloads that take no explicit flag; it decides whether user, password and
     * gui-mode options are added.
     */
    private boolean runWithPassword = true;
    private boolean useSSL = false;
    /**
     * Human-readable state. initialize replaces the starting text with "Trying ... " on success or
     * an error category on failure, and the response-handler path may set "SSL Error".
     */
    private String connectionStatus = "Communication Loss";
    private String managerAddress;
    private int managerPort;
    /**
     * Null or empty means a direct connection; anything else routes through SOCKS using proxyPort.
     */
    private String proxyIP = "";
    private int proxyPort;
    private String managerName;

    /**
     * Connects at once. A failure does not throw: it leaves the session inactive with a status
     * text, so callers must check isActiveSession or getConnectionStatus before sending.
     */
    public SocketSessionCmds(String managerAddress, int managerPort,
                             String proxyIP, int proxyPort,
                             boolean isCLI, String managerName)
    {
        this.managerAddress = managerAddress;
        this.managerPort = managerPort;
        // TLS is chosen only by the port number; every other port talks plain text over the same
        // code paths.
        this.useSSL = managerPort == Constants.REMOTE_SOCKET_PORT;
        this.proxyIP = proxyIP;
        this.proxyPort = proxyPort;
        this.managerName = managerName;
        
        // initialize runs inside the constructor, so an override of getConnectWaitTime runs before
        // the subclass's own field initializers have run.
        initialize();
    }
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Produces the class name, then "active" or "closed", a space and the manager address
        // exactly as it was given.
        sb.append(getClass().getName()).append(':').append((isActiveSession()) ? "active" : "closed")
          .append(' ').append(getAddress());
        return sb.toString();
    }

    /**
     * A name that Storage.isValidIP rejects is resolved through DNS, and a failure there surfaces
     * in initialize as "DNS Error". A dotted address is turned into four bytes with no lookup, and
     * getByAddress keeps the original string as the host name.
     */
    private void calcQuickSocketAddress(String managerAddress, int port)
            throws UnknownHostException
    {
        if (!Storage.isValidIP(managerAddress))
        {
            InetAddress inetAddress = InetAddress.getByName(managerAddress);
            machineSocketAddress = new InetSocketAddress(inetAddress, port);
        }
        else {
            String ipParts[] = managerAddress.split("\\.");
            byte [] ipAddress = new byte[4];
            for (int i = 0; i < ipAddress.length; i++)
            {
                // byteValue wraps octets above 127, so 200 becomes -56, which is the same bit
                // pattern the address needs.
                ipAddress[i] = new Integer(ipParts[i]).byteValue();
            }
            InetAddress inetAddress = InetAddress.getByAddress(managerAddress, ipAddress);
            machineSocketAddress = new InetSocketAddress(inetAddress, port);
        }
    }

    /**
     * Overridable connect timeout in milliseconds, SOCKET_TIMEOUT by default. Only the direct
     * connection uses it; the SOCKS path does not.
     */
    protected int getConnectWaitTime()
    {
        return SOCKET_TIMEOUT;
    }
    
    /**
     * Trusts the certificate chains that the trust stores named by the msms_ssl.* system properties
     * trust (the global and the private trust store, the certificate files of the predefined
     * certificates folder), read at each handshake; the JDK's default trust store
     * (javax.net.ssl.trustStore, else cacerts) when they hold no certificate.
     */
    private static TrustManager[] getTrustManagers()
    {
        // Each check delegates to a freshly built trust manager, so edits to the trust stores or
        // the certificate folder apply to the next handshake without resetting the SSL context.
        return new TrustManager[] {
              new X509TrustManager() {
                  // Returns an empty issuer list whatever the trust stores hold.
                  public java.security.cert.X509Certificate[] getAcceptedIssuers() {return new X509Certificate[]{};}
                  public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {getTrustManager().checkClientTrusted(certs, authType);}
                  public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {getTrustManager().checkServerTrusted(certs, authType);}
              }
        };
    }

    /**
     * Collects every certificate into an empty in-memory key store, first from the global and
     * private stores named by system properties, then from each file in the predefined folder. The
     * result initializes a default-algorithm TrustManagerFactory. Any security or I/O failure at
     * this level becomes a CertificateException, which fails the handshake.
     */
    private static X509TrustManager getTrustManager() throws CertificateException
    {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store; a KeyStore must be loaded before
            // setCertificateEntry may be called.
            trusted.load(null, null);
            String[][] stores = {{"msms_ssl.global_truststore_path", "msms_ssl.global_truststore_password"},
                                 {"msms_ssl.private_truststore_path", "msms_ssl.private_truststor_password"}};
            for (String[] store : stores) {
                String path = System.getProperty(store[0]), password = System.getProperty(store[1]);
                // A store whose property is absent, or whose path is not a regular file, is
                // skipped without a log entry.
                if (path != null && new File(path).isFile()) {
                    try (InputStream in = new FileInputStream(path)) {
                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        // When the password property is absent, null is passed to load.
                        keyStore.load(in, password == null ? null : password.toCharArray());
                        for (String alias : Collections.list(keyStore.aliases()))
                            trusted.setCertificateEntry(store[0] + '#' + alias, keyStore.getCertificate(alias));
                    } catch (Exception e) {
                        // A store that fails to load is logged and skipped, and the remaining
                        // sources are still used.
                        log.warn("Couldn't read the trust store " + path + ": " + e.getMessage());
                    }
                }
            }
            // listFiles returns null when the path is not a readable directory, including when the
            // property is unset; the loop below treats that as no files.
            File[] files = new File(System.getProperty("msms_ssl.predefined_certificates_folder", "")).listFiles();
            for (File file : files == null ? new File[0] : files) {
                try (InputStream in = new FileInputStream(file)) {
                    for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in))
                        trusted.setCertificateEntry(file.getName() + '#' + trusted.size(), certificate);
                } catch (Exception e) {
                    // Files that don't parse as X.509 are logged and ignored.
                    log.warn("Not a certificate file: " + file + ": " + e.getMessage());
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory fall back to the JDK default trust store, which
            // is what happens when no configured source yielded a certificate.
            factory.init(trusted.size() == 0 ? null : trusted);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException | IOException e) {
            throw new CertificateException("Couldn't read the trust stores: " + e.getMessage(), e);
        }
    }

    /**
     * Clears the shared context and flips the provider flag. Sockets created afterwards get a new
     * context from getSSLFactory; sockets already open keep their old one.
     */
    public static synchronized void resetSSLContext()
    {
        sslContext = null;
        isSSE2Provider = !isSSE2Provider;
    }
    /**
     * Returns the shared SSL socket factory, initializing the SSL context on first use.
     * @return the SSL socket factory.
     */
    public static synchronized SSLSocketFactory getSSLFactory()
    {
        // Static and synchronized, so concurrent sessions build exactly one context and then share
        // it together with its factory.
        if ( sslContext == null ) {

            try {
                String type = "SSL";
                final String vendor = System.getProperty("java.vm.vendor");
                sslContext = SSLContext.getInstance(type);

                // The trust managers come from getTrustManagers, so certificate checks are done by
                // the per-handshake stores.
                sslContext.init(null, getTrustManagers(), new SecureRandom());
                Tracer.info(SocketSessionCmds.class).add("SSLContext finished initialization.")
                      .add("provider", sslContext.getProvider().getName())
                      .add("vendor", vendor)
                      .add("factory", "static").flush();
            }
            catch (Exception e) {
                // The failure is only logged here and is not rethrown to the caller.
                Tracer.error(SocketSessionCmds.class).add("Problems with SSL context setting.").add(e).flush();
            }
            // The factory is cached and returned directly on later calls until resetSSLContext
            // clears the context.
            sslFactory = sslContext.getSocketFactory();
        }
        return sslFactory;

    }

    /**
     * Layers TLS over the already connected socket. autoClose is true, so closing the TLS socket
     * also closes the socket beneath it. The handshake is not started here; it happens on the
     * first read or write.
     */
    private static synchronized Socket createSocket(Socket machineSocket, String managerAddress, int managerPort, boolean t) throws IOException {
        final SSLSocketFactory factory = getSSLFactory();

        return factory.createSocket(machineSocket, managerAddress, managerPort, true);
    }

    /**
     * On an IBM VM, loads a JSSE provider by reflection: the jsse2 class when isSSE2Provider is
     * false, the older class otherwise. Any registered provider of the same name is removed, and
     * the new one is inserted at position 1, the highest priority.
     */
    private static void updateSecurityProvider() {
        try
        {
            final String vendor = System.getProperty("java.vm.vendor");

            if ( vendor.startsWith("IBM") ){
                Tracer.info(SocketSessionCmds.class).add("The vendor is IBM update the provider.").flush();

                Object prefered = null;
                if ( !isSSE2Provider )
                    prefered = Class.forName("com.ibm.jsse2.IBMJSSEProvider2").newInstance();
                else
                    prefered = Class.forName("com.ibm.jsse.IBMJSSEProvider").newInstance();
                Security.removeProvider(((Provider)prefered).getName());
                Security.getProviders();
                Security.insertProviderAt((Provider)prefered, 1);
                Tracer.info(SocketSessionCmds.class).add("The provider was updated.")
                        .add("provider", ((Provider)prefered).getName()).flush();
            }
        }
        // Catch a throwable from the case where we don't have a provider to load.
        catch ( Throwable e ) {
           // A Throwable is caught so that a missing provider class or a failed instantiation only
           // gets logged.
           Tracer.error(SocketSessionCmds.class).add("Caught a throwable while trying to create a provider.")
                 .add(e.getMessage()).flush();
        }
    }

    /**
     * Cached factory from the shared context; only getSSLFactory writes it.
     */
    private static SSLSocketFactory sslFactory = null;

    /**
     * Resolves the address, connects, optionally adds TLS, opens the streams and marks the session
     * ready. Each failure is mapped to a status text and followed by close, so the object never
     * ends up half open.
     */
    private synchronized void initialize()
    {
        log.info(new XIVLogMessage(managerName, managerAddress + ": Initializing Socket Manager ... "));
        int connectWaitTime = getConnectWaitTime();
        
        try
        {
            calcQuickSocketAddress(managerAddress, managerPort);

            if(proxyIP == null || proxyIP.length() == 0) {
                log.info("Regular protocol to " + managerAddress + ":"
                        + managerPort + ". Wait " + connectWaitTime + " MS to connect ...");
                machineSocket = SocketFactory.getDefault().createSocket();
                // The read timeout is set before connecting so it applies from the first read; the
                // connect call takes its own separate timeout.
                machineSocket.setSoTimeout(SOCKET_SO_TIMEOUT);
                machineSocket.connect(machineSocketAddress, connectWaitTime);
                log.info("managed to connect to " + managerAddress);

                if ( useSSL ){
                    // Wraps the connected socket; the handshake and the listener below fire only
                    // when the first command is written or read.
                    machineSSLSocket = createSocket(machineSocket, managerAddress, managerPort, true);
                    log.debug(new XIVLogMessage(managerName, "=> Moving to SSL protocol to " + managerAddress
                            + ":" + managerPort + ". Wait " + connectWaitTime + " MS to connect ..."));
                    machineSSLSocket.setSoTimeout(SOCKET_SO_TIMEOUT);
                    ((SSLSocket)machineSSLSocket).addHandshakeCompletedListener( new HandshakeCompletedListener() {
                        // Stores the server's chain for getPeerCertificates. If the peer is
                        // unverified, a warning is logged and any earlier value stays.
                        public void handshakeCompleted(HandshakeCompletedEvent event) {
                                Tracer.info(SocketSessionCmds.class).add("HS completed.").flush();
                                try {
                                    peerCertificates = event.getPeerCertificates();
                                } catch (SSLPeerUnverifiedException e) {
                                    log.warn(new XIVLogMessage(managerName, managerAddress + ": No certificate presented. " + e.getMessage()));
                                }
                        }
                    });
                }
            } else {
                // Whether the proxyUser property is present decides whether the user is passed to
                // CProxy.setDefaultProxy. That setting is static on CProxy rather than kept in
                // this instance.
                String socks4user = XIVProperties.getInstance().getProperty("proxyUser");
                log.debug(new XIVLogMessage(managerName, "Socks protocol (5? " + (socks4user == null) + ") through " + proxyIP
                        + ":" + proxyPort + " to " + managerAddress + ":" + managerPort));
                if(socks4user == null) {
                    CProxy.setDefaultProxy(proxyIP, proxyPort);
                } else	{
                    CProxy.setDefaultProxy(proxyIP, proxyPort, socks4user);
                }
                // Built from the host name and port; the connect wait time and
                // calcQuickSocketAddress result are not used on this path.
                machineSocket = new SocksSocket(managerAddress, managerPort);
                if ( useSSL ){
                    machineSSLSocket = createSocket(machineSocket, managerAddress, managerPort, true);
                    machineSSLSocket.setSoTimeout(SOCKET_SO_TIMEOUT);
                }
            }
            // Autoflush is on, so each println of a command is sent immediately. With TLS, both
            // streams come from the TLS socket, so the first I/O on them starts the handshake.
            pw = new PrintWriter(useSSL?machineSSLSocket.getOutputStream() : machineSocket.getOutputStream(), true);
            br = new BufferedReader(new InputStreamReader(useSSL?machineSSLSocket.getInputStream() : machineSocket.getInputStream()));        
            // Reached only when everything above succeeded, so both flags stay false after any
            // failure.
            instanceFree = true;
            activeSession = true;
            connectionStatus = "Trying ... ";
            log.info(new XIVLogMessage(managerName, "===> Socket is Ready at " + managerAddress + ":" + managerPort));
        }
        catch ( UnknownHostException e )
        {
            // The catch order is required: these exceptions are subclasses of SocketException or
            // IOException and must be caught before their parents. Each catch sets its own status
            // text, for example "DNS Error" for a failed lookup.
            connectionStatus = "DNS Error";
            log.error(new XIVLogMessage(managerName, "Host " + managerAddress + ":" + managerPort
                    + " has a DNS error. " + e.getMessage()));
            
            // Releases whatever was opened before the failure and leaves activeSession false.
            close();
        }
        catch ( NoRouteToHostException e )
        {
            connectionStatus = "Host Unreachable";
            log.error(new XIVLogMessage(managerName, "Host " + managerAddress + ":" + managerPort
                    + " unreachable. " + e.getMessage()));
            
            close();
        }
        catch ( ConnectException e )
        {
            connectionStatus = "Connection Rejected";
            log.error(new XIVLogMessage(managerName, "Host " + managerAddress + ":" + managerPort
                    + " has a wrong IP (rejected from host). " + e.getMessage()));
            
            close();
        }
        catch ( SocketTimeoutException e )
        {
            connectionStatus = "Connection Error";
            log.error(new XIVLogMessage(managerName, "Timeout with Host " + managerAddress + ":" + managerPort
                    + ". Couldn't connect within SO_TIMEOUT: " + SOCKET_TIMEOUT
                    + ", connect timeout: " + connectWaitTime + " milliseconds. " + e.getMessage()));
            e.printStackTrace();
            
            close();
        }
        catch ( SocketException e )
        {
            connectionStatus = "Connection Error";
            log.error(new XIVLogMessage(managerName, "Socket problems with Host " + managerAddress + ":"
                        + managerPort + ". " + e.getMessage()));
            
            close();
        }
        catch ( IOException e )
        {
            connectionStatus = "Connection Error";
            log.error(new XIVLogMessage(managerName, "IO problems with Host " + managerAddress + ":"
                    + managerPort + ". " + e.getMessage()));
            e.printStackTrace();
            
            close();
        }
        catch ( Exception e )
        {
            connectionStatus = "Connection Error";
            log.error(new XIVLogMessage(managerName, "Other problems with Host " + managerAddress + ":"
                    + managerPort + ". " + e.getMessage()));
            e.printStackTrace();
            
            close();
        }
    }

    public void setRunWithPassword(boolean runWithPassword)
    {
        this.runWithPassword = runWithPassword;
    }

    public String getConnectionStatus()
    {
        return connectionStatus;
    }
    
    /**
     * Throws on a null document. For a single command it checks the first aserver root element.
     * For several commands it checks the aserver child of each of the first noCommands command
     * elements in order, so the reply must hold at least that many, and it stops at the first
     * failure.
     */
    private void checkStatusOK(int noCommands, Object resultDocument)
        throws MsmsException
    {
        if (resultDocument == null)
        {
            throw new XcliCommandFailedException(FAILED_GETTING_RESULT, "Bad reply");    //$NON-NLS-1$
        }

        if(noCommands == 1)
        {
            Object commandElement = XMLMachine.getXmlparser().getFirstRootElements(resultDocument, "aserver");
            
            if(!isCommandStatusOK(commandElement))
            {
                throw new XcliCommandFailedException(getCommandStatus(commandElement));
            }
        }
        else {
            List commandList = XMLMachine.getXmlparser().getAllRootElements(resultDocument, "command");
            
            log.debug("noCommands = " + noCommands + ", commandList.size = " + commandList.size());
            
            for(int i = 0; i < noCommands; i++)
            {
                Object commandElement = XMLMachine.getXmlparser().getFirstChildElement(commandList.get(i), "aserver");

                if(!isCommandStatusOK(commandElement))
                {
                    throw new XcliCommandFailedException(getCommandStatus(commandElement));
                }
            }
        }
    }

    private boolean isCommandStatusOK(Object commandElement)
    {
        String commandStatus = getCommandStatus(commandElement);

        // Any status other than DELIVERY_SUCCESSFUL fails. The instance is marked free because the
        // caller will throw instead of finishing normally.
        if (!commandStatus.equals(STATUS_OK))
        {
            log.error(new XIVLogMessage(managerName, managerAddress + ": Execution failed. Error: "
                    + commandStatus));
            instanceFree = true;
            return false;
        }
        
        return true;
    }

    private String getCommandStatus(Object commandElement)
    {
        return XMLMachine.getXmlparser().getElementAttributeValue(commandElement, "status");
    }
    
    public Object runAdminCommand(String command) throws MsmsException, UnrecoverableNetworkProblemException
    {
        return runAdminCommand(command,(String)null);
    }
    
    public Object runAdminCommand(String command, String remoteTarget)
            throws MsmsException, UnrecoverableNetworkProblemException
    {
        return runAdminCommand(command, remoteTarget, null);
    }
    
    /**
     * Uses the session's runWithPassword flag and the subclass credentials, passes no response
     * handler, and so always takes the line-reading path.
     */
    public Object runAdminCommand(String command, String remoteTarget, ObjectParsingHandler objectParsingHandler)
    throws MsmsException, UnrecoverableNetworkProblemException
    {
        return runAdminCommand(command, runWithPassword, getUsername(),
                getPassword(), false, remoteTarget, objectParsingHandler, (ResponseHandler<ResponseErrors>)null);
    }

    public Object runAdminCommandH(String command, ResponseHandler<ResponseErrors> responseHandler)
    throws MsmsException, UnrecoverableNetworkProblemException
    {
        return runAdminCommandH(command, (String)null, responseHandler);
    }

    public Object runAdminCommandH(String command, String remoteTarget, 
    		ResponseHandler<ResponseErrors> responseHandler)
    throws MsmsException, UnrecoverableNetworkProblemException
    {
        return runAdminCommandH(command, remoteTarget, (ObjectParsingHandler)null, responseHandler);
    }

    /**
     * Passes the response handler, so the command goes through AServerClient and returns a
     * ResponseErrors code rather than a document.
     */
    public Object runAdminCommandH(String command, String remoteTarget, 
    		ObjectParsingHandler objectParsingHandler,
    		ResponseHandler<ResponseErrors> responseHandler)
    throws MsmsException, UnrecoverableNetworkProblemException
    {
        return runAdminCommand(command, runWithPassword, getUsername(),
                getPassword(), false, remoteTarget, objectParsingHandler, responseHandler);
    }

    
    /**
     * Called for every command, so a credential change applies to the next command sent.
     */
    protected abstract String getPassword();
    
    protected abstract String getUsername();

    /**
     * Always adds print-header=no, i-am-sure=yes and xiv-mode=yes. Only when runWithPassword is
     * true does it add the user, the password option named by Constants.LOGIN_PASSWORD[0], and
     * gui-mode=yes.
     */
    private String getCommandOptions(boolean runWithPassword, String userName, String userPassword, boolean isForTop)
    {
        String options = CommandObject.getOption("print-header", "no") + CommandObject.getOption("i-am-sure","yes") +
                            CommandObject.getOption("xiv-mode","yes");
          
        if ( runWithPassword )
        {
            options = options + 
                                CommandObject.getOption("user", userName) +
                                CommandObject.getOption(Constants.LOGIN_PASSWORD[0], userPassword) +
                                CommandObject.getOption("gui-mode","yes");
        }
        
        return options;
    }

    public Object runAdminCommand(String command, boolean runWithPassword,
                                  String userName,
                                  String userPassword, boolean isForTop)
    throws MsmsException, UnrecoverableNetworkProblemException
    {
        return runAdminCommand(command, runWithPassword, userName,
                               userPassword, isForTop, (String) null);
    }    

    public Object runAdminCommand(String command, boolean runWithPassword,
            String userName, String userPassword, boolean isForTop, String remoteTarget)
    throws MsmsException, UnrecoverableNetworkProblemException
    {
        return runAdminCommand(command, runWithPassword, userName,
                userPassword, isForTop, remoteTarget, null, (ResponseHandler<ResponseErrors>)null);
    }
    
    /**
     * Builds the CommandObject with a fresh id. A null responseHandler selects the line-reading
     * path, which can also stream objects to objectParsingHandler; otherwise the AServerClient
     * path is used and objectParsingHandler is ignored.
     */
    public Object runAdminCommand(String command, boolean runWithPassword, String userName, String userPassword,
    		boolean isForTop, String remoteTarget, ObjectParsingHandler objectParsingHandler, 
    		ResponseHandler<ResponseErrors> responseHandler)
    		throws MsmsException, UnrecoverableNetworkProblemException
    {
		CommandObject commandObject = new CommandObject(getCommandOptions(
				runWithPassword, userName, userPassword, isForTop),
				command, getAndIncrCommandId(), remoteTarget);
		Object result = null;

		if (responseHandler == null)
		    result = runAdminCommand(commandObject, objectParsingHandler);
		else
		    result = runAdminCommand(commandObject, responseHandler);

		return result;
    }
    
    /**
     * Pre-increments under the array's lock, so concurrent callers get distinct ids and the first
     * id is 1. Past Integer.MAX_VALUE the int wraps to negative values.
     */
    private int getAndIncrCommandId()
    {
        int i;
    	synchronized(commandID)
    	{
    		i = ++commandID[0];
		}
        return i;
    }
    
    /**
     * Group 1 captures " password=" or " password_verify=", including the leading space. Group 3
     * is the value, running up to the next whitespace.
     */
    static Pattern passPat  = Pattern.compile("( password(_verify)?=)([^\\s]+)");
    
    /**
     * Keeps each key and replaces its value with ten stars, so "x password=abc y" becomes "x
     * password=********** y". A key at the very start of the text has no leading space and is left
     * as it is.
     */
    static String replacePasswordWithStarsInCommandInLog(String messageToWrite)
    {
        Matcher m = passPat.matcher(messageToWrite);
        
        StringBuffer sb = new StringBuffer();
        
        while (m.find())
        {
            m.appendReplacement(sb, m.group(1));
            sb.append("**********");
        }
        
        m.appendTail(sb);
        
        return sb.toString();
    }
    
    static Pattern quotePat = Pattern.compile("\"");
    
    /**
     * Splits on double quotes, cuts every piece longer than MAX_FIELD_LENGTH, and puts the quotes
     * back between pieces. For example, a 150-character quoted value is logged as 97 characters
     * followed by "...".
     */
    static String cutLongFieldData(String messageToWrite)
    {
        // String.split drops trailing empty strings, so in "a \"b\"" the closing quote leaves no
        // piece after it and the split gives only two pieces.
        String [] s = quotePat.split(messageToWrite);
        StringBuilder sb = new StringBuilder();

        int counter = 0;
        
        for (int i = 0; i < s.length; i++)
        {
            if (s[i].length() > MAX_FIELD_LENGTH)
            {
                s[i] = s[i].substring(0, MAX_FIELD_LENGTH - 3) + "...";
            }
            
            if (i > 0)
            {
                sb.append("\"");
                counter++;
            }
            
            sb.append(s[i]);
        }
        
        // If last field was not a long one, we need to add the double quote manually.
        if (counter % 2 > 0)
        {
            // counter is odd when a trailing quote was lost in the split; "a \"b\"" rejoins as "a
            // \"b" with counter 1, and this restores the final quote.
            sb.append("\"");
        }
        
        return sb.toString();
    }
    
    /**
     * For each of the two names in Constants.LOGIN_PASSWORD, it replaces every attribute written
     * as name="<n>" value="..." with ten stars, up to the next double quote.
     */
    private String replacePasswordWithStarsInXMLCommandInLog(String messageToWrite)
    {
        for (int i=0; i<2; i++)
        {
            String lookFor = "name=\"" + Constants.LOGIN_PASSWORD[i] + "\" value=\"";

            int foundStart = 0;
            int foundEnd = 0;

            // The search resumes past the previous match, so each password attribute is masked and
            // the loop ends.
            while ((foundStart = messageToWrite.indexOf(lookFor, foundStart+foundEnd)) > 0)
            {
                foundEnd = messageToWrite.substring(foundStart + lookFor.length()).indexOf("\"");
                messageToWrite = messageToWrite.substring(0, foundStart) + lookFor +
                    "**********" + messageToWrite.substring(foundStart + lookFor.length() + foundEnd);
            }
        }
        return messageToWrite;
    }
    
    private int commandEndInLine(String oneLine)
    {
    	// The number of "</command>" end tags in the line, as counted by Util.countStringInLine;
    	// runAdminCommand adds these up to know when a reply is complete.
    	return Util.countStringInLine(oneLine, "</command>");
    		
    }
    
    /**
     * check if the line received from the pipe has the returned from the server. 
     * @param oneLine the line. 
     * @return <code>true</code> iff the line is a return from the server. 
     */
    private boolean aserverRespondInLine(String oneLine)
    {
    	return oneLine.indexOf("<aserver status=") >= 0;
    }
    
    /**
     * True when a command is in progress, no reply line has arrived, and more than 60 whole
     * seconds have passed. With integer division, 61000 ms gives 61 and counts, while 60999 ms
     * gives 60 and does not.
     */
    public boolean isSocketRebindNeeded()
    {
    	return !instanceFree && ! dataOnPipe && 
    					(startTimeMS > 0) && 
    					((System.currentTimeMillis() - startTimeMS)/1000 > 60);
    }
    
	/**
	 * Sends under the instance lock through AServerClient on the socket that useSSL selects. Send
	 * failures close the session. A stopping NetworkException whose message contains "java.lang."
	 * is escalated as UnrecoverableNetworkProblemException. The ResponseErrors code is then mapped
	 * to exceptions outside the lock.
	 */
	private Object runAdminCommand(CommandObject commandObject, ResponseHandler<ResponseErrors> responseHandler)
	throws MsmsException, UnrecoverableNetworkProblemException
	{
        String strToSend = commandObject.getCommandXML();

        ResponseErrors ret = null;

		synchronized (this) {
			if (!isActiveSession()) {
				log.warn(new XIVLogMessage(managerName, "Not an active session!!! "));
				throw new MsmsException("Not an active session!!! ", "Disconnected");
			}
			try {
				// Lets a subclass force the SSL failure path; the exception it throws carries
				// "java.lang." in its message, which the check below looks for.
				_triggerSslExcpetionForTesting();
				ret = AServerClient.sendCommand(useSSL ? machineSSLSocket
						: machineSocket, strToSend, responseHandler);

			} catch (NetworkException ne) {
				reportExceptionAndCloseConnection(commandObject, ne);
				if (ne.shouldStop()) {
					connectionStatus = "SSL Error";
					if (ne.getMessage().contains("java.lang.")) {
						final MsmsException me = new XcliCommandFailedException(
								"Internal SSL problem", "SSL Error");
						reportUnrecoverableNetworkProblem(me);
					}
				}
			} catch (Exception e) {
				reportExceptionAndCloseConnection(commandObject, e);
			}
		}
        // ret stays null whenever sending threw and was not escalated; by then the session has
        // been closed, so the caller sees "Disconnected".
        if (ret == null) {
			throw new MsmsException("Not an active session!!! ", "Disconnected");
        }

		if (ret != ResponseErrors.OK) {
			log.warn("AServerClient response code: " + ret);
			if (ret == ResponseErrors.NO_STATUS)
				throw new XcliCommandFailedException(FAILED_GETTING_RESULT,
						"Bad reply");
			else if (ret == ResponseErrors.BAD_STATUS) {

				throw new XcliCommandFailedException(COMMAND_FAILED);
			}
			else if (ret == ResponseErrors.INVALID_XML)

				throw new XcliCommandFailedException(FAILED_GETTING_RESULT,
						"Bad reply");
		}

        // OK is returned as is, and so is any other non-OK code that is not mapped above, after
        // being logged.
        return ret;
	}

	private void _triggerSslExcpetionForTesting()
     throws NetworkException { 

		if ( _triggerSslException() ){
        throw new NetworkException("caught an exception.javax.net.ssl.SSLException: java.lang.NullPointerException", true);
    }

	}

  protected abstract boolean _triggerSslException();
    
    /**
     * Always throws after logging; it never returns normally.
     */
    private void reportUnrecoverableNetworkProblem(MsmsException originalException)
    throws UnrecoverableNetworkProblemException
    {
        log.error("Unrecoverable network problem", originalException);
        
        throw new UnrecoverableNetworkProblemException(originalException);
    }
	
	/**
	 * Logs the command with passwords masked and long fields cut, then closes the session, so
	 * later commands fail the isActiveSession check until a new session is created.
	 */
	private void reportExceptionAndCloseConnection(CommandObject commandObject, Exception e)
	{
        log.error(new XIVLogMessage(managerName, managerAddress + ": Failed running command: "
                + cutLongFieldData(replacePasswordWithStarsInCommandInLog(commandObject.getFullCommand()))
                + ". Error: " + e.getMessage()));
        e.printStackTrace();
        close();
	}
	
	
    /**
     * Writes the command XML and reads the reply line by line under the instance lock, then parses
     * and checks it outside the lock. An IOException, including a read timeout or a closed stream,
     * closes the session and returns null instead of throwing.
     */
    private Object runAdminCommand(CommandObject commandObject, ObjectParsingHandler objectParsingHandler)
    throws MsmsException
    {
        XMLParser myParser = XMLParserFactory.getXMLParser(1);
        boolean remoteTargetCommand = false;

        Object resultDocument = null;

        StringBuffer buff = new StringBuffer();
        
        String strToSend = commandObject.getCommandXML();
        
        Object res = null;
        try
        {
        	synchronized(this)
        	{
        		if (!isActiveSession())
        		{
        			log.warn(new XIVLogMessage(managerName, "Not an active session!!! "));
        			throw new MsmsException("Not an active session!!! ", "Communication Loss");
        		}
        		
        		// Guards against a session that is marked active but whose streams are gone.
        		if (pw == null)
        		{
        			throw new MsmsException("Connection did not fully initialize. Not an active session!!! ", "Communication Loss");
        		}
        		
        		// Marks the connection busy and records the start time that isSocketRebindNeeded
        		// measures against.
        		instanceFree = false;
        		startTimeMS = System.currentTimeMillis();

        		log.info(new XIVLogMessage(managerName, managerAddress + ": Going to send "
        				+ cutLongFieldData(replacePasswordWithStarsInXMLCommandInLog(strToSend)))); //$NON-NLS-1$

        		pw.println(strToSend);

        		// A multi-command reply has several command elements, so they are wrapped in one
        		// <commands> root; this lets the buffer parse as a single document for
        		// checkStatusOK.
        		if (commandObject.getCommandSize() > 1)
        			buff.append("<commands>\n");

        		// Commands containing _get or _list are not copied line by line into the log.
        		boolean shouldLogCommand = shouldLogCommand(commandObject.getCommand());

        		if (shouldLogCommand)
        			log.info(managerAddress +": Result xml: <<<- ");

        		String oneLine = "";
        		
        		// Detection is a plain substring test on the XML being sent.
        		remoteTargetCommand = commandObject.getCommandXML().contains("remote_target");        		
        		boolean deliveryWasNotSuccessful = false;		
                    		
        		String specialObjectTag = (objectParsingHandler != null) ? 
        				objectParsingHandler.getObjectTag() : null; 
        		boolean isHandlingSpecialObjectTag = false;
        		StringBuilder sb = new StringBuilder();		

        		// Each command part reads lines until the "</command>" count, taken only after
        		// that part's aserver status line, reaches startIndex. A remote-target reply nests
        		// an inner command inside the outer one, so it needs 2 end tags instead of 1.
        		for (int i = 0; i < commandObject.getCommandSize(); i++)
        		{
        			boolean aserverRespond = false;		
        			boolean waitingForRemoteTargetCommandEnd = remoteTargetCommand;
        			int startIndex = remoteTargetCommand ? 2 : 1; 		

        			int endIndex = 0;	
        			
        			do
        			{
        				// A null line means the peer closed the stream; the IOException below
        				// takes it to the catch block, which closes the session.
        				oneLine = br.readLine();
        				if (oneLine == null)
        					throw new IOException("Connection closed while reading the reply");
        				// Once any reply line arrives, isSocketRebindNeeded reports false until
        				// the read completes.
        				dataOnPipe = true;

        				if (shouldLogCommand)
        					log.info(oneLine);

        				if (! aserverRespond)
        				{
        					aserverRespond = aserverRespondInLine(oneLine);
        		
        					if(aserverRespond && waitingForRemoteTargetCommandEnd)
        					{ 	
        						// Remembers whether the outer remote-target status reported
        						// delivery success.
        						deliveryWasNotSuccessful = !oneLine.contains(STATUS_OK);
        					}
        				} else {
        					// The line holding "<aserver status=" is not counted; only lines after
        					// it add their end tags.
        					endIndex += commandEndInLine(oneLine);
        					
        					if (aserverRespond && waitingForRemoteTargetCommandEnd)
        					{
        						if (deliveryWasNotSuccessful) 
        						{
        							// return full message to buffer for parsing error
        							startIndex = 1;
        						} else	{ 
        							// On success, detection is re-armed so the inner reply's own
        							// aserver line is found, and counting continues until 2.
        							aserverRespond = false;
        							waitingForRemoteTargetCommandEnd = false;
        						}
        					}	
        				}
        		
        				// Without a handler, every line goes straight into the reply buffer.
        				if (specialObjectTag == null)
        				{
        					buff.append(oneLine + "\n");
        					continue;
        				}
        				
        				// On the closing tag, the collected lines, joined without newlines, are
        				// parsed as their own document and passed to the handler. The same lines
        				// stay in buff, so the full reply still parses afterwards.
        				if (isHandlingSpecialObjectTag && oneLine.contains("</" + specialObjectTag + ">"))
        				{
        					appendLineToBuffers(sb, buff, oneLine);
        					
        					Object volDoc = XMLMachine.getXmlparser().getXMLDoc(new StringReader(sb.toString()));
        					Object volElem = XMLMachine.getXmlparser().getRootElement(volDoc);
        					
        					objectParsingHandler.objectParsed(volElem);
        					
        					isHandlingSpecialObjectTag = false;
        				} else if (! isHandlingSpecialObjectTag && oneLine.contains("<" + specialObjectTag))
        				{
        					// A new collector starts at each opening tag, so every object reaches
        					// the handler separately.
        					sb = new StringBuilder();
        					
        					appendLineToBuffers(sb, buff, oneLine);
        					
        					isHandlingSpecialObjectTag = true;
        				} else if (isHandlingSpecialObjectTag) //middle of a long vol list, not last line
        				{
        					appendLineToBuffers(sb, buff, oneLine);
        				} else {
        					buff.append(oneLine + "\n");
        				}
        			}while(startIndex > endIndex);
        			log.info(new XIVLogMessage(managerName, managerAddress + ": Execution time upto command part "
        					+ i + " is " + (System.currentTimeMillis() - startTimeMS) + " ms\n"));
        		}
        	
        		if (shouldLogCommand)
        			log.info(" ->>> End Result xml\n");

        		if (commandObject.getCommandSize() > 1)
        			buff.append("</commands>\n");

                log.info(new XIVLogMessage(managerName, managerAddress + ": Execution time for |"
                        + cutLongFieldData(replacePasswordWithStarsInCommandInLog(commandObject.getFullCommand()))
                        + "| is " + (System.currentTimeMillis() - startTimeMS) + " ms\n"));

                // Cleared only after the whole reply has been read; an exception leaves dataOnPipe
                // set, while the finally block still frees the instance.
                dataOnPipe = false;
                instanceFree = true;
            }
            
        	// Parsing happens after the lock is released, since buff is local to this call;
        	// another command can use the connection meanwhile.
        	resultDocument = myParser.getXMLDoc(new StringReader(buff.toString()));

            
            checkStatusOK(commandObject.getCommandSize(), resultDocument);

            // A remote-target reply is unwrapped to its inner command document.
            if ( remoteTargetCommand ) {
                res = handleWrappedResponse(resultDocument);
            }
            else
            {
                res = resultDocument;
            }
        } catch (IOException e)
        {
        	log.error(new XIVLogMessage(managerName, managerAddress + ": Failed running command: "
                    + cutLongFieldData(replacePasswordWithStarsInCommandInLog(commandObject.getFullCommand()))
                    + ". Error: " + e.getMessage()));
        	log.info(new XIVLogMessage(managerName, managerAddress + ": Result xml: <<<\n" + buff.toString() + "\n>>>"));
            // The session is closed and null is returned; the caller sees null rather than an
            // exception.
            close();
            res = null;
            return res;
        } finally
        {
            synchronized (this)
            {
                // Runs on every exit, so a failed status or a parse error never leaves the
                // connection marked busy.
                instanceFree = true;
            }
            if ( res == null )
            	log.warn("command |" + replacePasswordWithStarsInXMLCommandInLog(strToSend) + "| failed. Result xml: " + buff);
        }

        return res;
    }
	
    /**
     * Checks the outer status as a single command, then extracts the inner command. If any
     * exception occurs, including a failed status or a missing inner element, the outer document
     * is returned unchanged.
     */
    private Object handleWrappedResponse(Object doc)
    {
        try   {
            checkStatusOK(1, doc);
            return getNestedCommand(doc);
        } catch (Exception e) {
            e.printStackTrace();
            return doc;
        }
    }
    
    private Object getNestedCommand(Object doc)
    {
    	return getNestedCommand(XMLHandler.toString(doc));
    }


	/**
	 * Finds the second "<command" start and the end of the second-to-last "</command>", then
	 * parses the text between them. For example, "<command a><aserver/><command
	 * b>X</command></command>" yields "<command b>X</command>".
	 */
	private Object getNestedCommand(String nestedResponse)
	{
        int outerCommandStart = nestedResponse.indexOf("<command");
	    int innerCommandStart = nestedResponse.indexOf("<command", outerCommandStart + 1);		            
	    int outerCommandEnd = nestedResponse.lastIndexOf("</command>");
	    int innerCommandEnd = nestedResponse.lastIndexOf("</command>", outerCommandEnd -1) + "</command>".length();		            
	    		
	    String innerCommand = nestedResponse.substring(innerCommandStart, innerCommandEnd);				

	    XMLParser myParser = XMLParserFactory.getXMLParser(1);
	     
	    return myParser.getXMLDoc(new StringReader(innerCommand));
	}
	
	/**
	 * The object collector gets the line without a newline; the full reply buffer gets it with
	 * one.
	 */
	private void appendLineToBuffers(StringBuilder sb, StringBuffer buf, String line)
	{
		sb.append(line);
		buf.append(line + "\n");
	}
	
	private boolean shouldLogCommand(String command)
	{
	    // False when "_get" or "_list" appears anywhere in the command text.
	    return command.indexOf("_get") < 0 && command.indexOf("_list") < 0;
    }
	
	/**
	 * returns <code>true</code> if the command is a state command.
	 */
	private boolean isStateCommand(String command)
	{
        // The first four terms must appear after position 0, so "vol_list" matches with index 3.
        // "gui_data_set " trimmed is "gui_data_set", which matches at any position, including the
        // start.
        return command.indexOf("_get" )> 0 || 
               command.indexOf("_list") > 0 ||
               command.indexOf("_authenticate") > 0 || 
               command.indexOf("check_") > 0 || 
               command.indexOf("gui_data_set ".trim()) >= 0;
	}
    
    /**
     * Holds the same lock as the command paths, so it waits until a running read has finished.
     * Each resource is closed in its own try so that one failure doesn't keep the rest open.
     * Calling it again finds only nulls and just logs.
     */
    public void close()
    {
    	synchronized(this)
    	{
    		log.info(new XIVLogMessage(managerName, managerAddress + ": Closing Socket Manager ... "));
    		try
    		{
    			if(pw != null)
    				pw.close();
    		} catch(Exception e)
    		{
    			log.warn(new XIVLogMessage(managerName, managerAddress + ": Couldn't close output stream. " + e.getMessage()));
    		}
    		try
    		{
    			if(br != null)
    				br.close();
    		} catch(Exception e)
    		{
    			log.warn(new XIVLogMessage(managerName, managerAddress + ": Couldn't close input stream. " + e.getMessage()));
    		}
    		try
    		{
    			if(machineSocket != null)
    				machineSocket.close();
    		} catch(Exception e)
    		{
    			log.warn(new XIVLogMessage(managerName, managerAddress + ": Couldn't close socket. " + e.getMessage()));
    		}
    		
    		try {
    			if ( machineSSLSocket != null )
    			     machineSSLSocket.close();
    		}
    		catch (Exception e) {
    					log.warn(new XIVLogMessage(managerName, managerAddress + ": Couldn't close ssl socket. " + e.getMessage()));
    		}

    		// Nulling the fields makes later commands fail the activeSession or pw checks instead
    		// of using closed streams.
    		pw = null;
    		br = null;
    		machineSocket = null;
            machineSSLSocket = null;
    		activeSession = false;
            log.info(new XIVLogMessage(managerName, managerAddress + ": Socket Closed."));
    	}
    }

    public boolean isInstanceFree()
    {
        // Not synchronized; it reads the flag that the command paths set under the lock.
        return instanceFree;
    }
    
    /**
     * @return the certificate chain the system presented when this session connected over TLS,
     *         or null before that (or without TLS)
     */
    public Certificate[] getPeerCertificates()
    {
        // close does not clear this field, so a closed session still returns the chain from its
        // last handshake.
        return peerCertificates;
    }

    public boolean isActiveSession()
    {
        // True only between a successful initialize and the next close.
        return activeSession;
    }
    
	public void setManagerName(String newName)
	{
		// The name appears only in log messages.
		this.managerName = newName;
	}
	
	public static void main(String [] args)
	{
		// The constructor connects at once, so the printed status is either "Trying ... " or the
		// category of the failure.
		SocketSessionCmds s = new SocketSessionCmds("storage-host.example", 7778, null, 0, true, "bla") {
			
			@Override
			protected String getPassword() {
				return "<password>";
			}
			
			@Override
			protected String getUsername() {

				return "adminadmin";
			}
			
			

            @Override
            protected boolean _triggerSslException() {

                return false;
            }
		};
		
		System.err.println(s.getConnectionStatus());
	}

public String getAddress() {

	// Returns the host string as given to the constructor, not the resolved address.
	return managerAddress;
}

}
