/*
 * Sends HTTP GET commands to a device and turns its line-based text replies into a ResponseData
 * that holds a status code and the reply lines. Each query first passes the configured host
 * through Redirection, which may replace host and port. getUrl then builds the base URL,
 * preferring a location recorded from a followed redirect, and writes the resolved host and port
 * back into the config. query uses the HttpClientBuilder API and query2 the older
 * DefaultHttpClient API; both retry once with credentials scoped to the redirected host when a 401
 * follows a redirect. mLocationUri is shared between the redirect handlers, getUrl and that retry,
 * and mTimeOut applies to one query only.
 */
package com.samsung.techwin.ipolis.control;

import android.util.Log;

import com.samsung.techwin.ipolis.config.HttpConnectionConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * HTTP thread 를 이용하여 통신을 담당하는 Class
 *
 */
abstract class AbstractHttpController {

    /**
     * Together with WHITE_SPACE this forms the header block that replaceString removes, so
     * "Content-Type: text/plain\r\n\r\nA=1\r\nB=2" is reduced to "A=1\r\nB=2" before splitting.
     */
    private static final String DUMMY_STRING = "Content-Type: text/plain";
    private static final String WHITE_SPACE = "\r\n";

    /**
     * HTTP 통신을 이용할때 사용하는 Timeout 값
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     *  HTTP 통신에 사용하는 TAG 문자열
     */
    private static final String TAG = "iPOLiS_SDK";

    /**
     * Must be set through setConnectionConfig before query or query2 run, since both dereference
     * it at once; getRedirectionUrl and getUrl overwrite its host and port with the values
     * actually in use.
     */
    private HttpConnectionConfig mHttpConfig = null;
    /**
     * In milliseconds, used for connect, socket read and (in query2) connection-manager waits;
     * both queries put it back to TIMEOUT after building their client, so a value from setTimeOut
     * lasts for a single request.
     */
    private int mTimeOut = TIMEOUT;

    private InputStream content = null;
    private BufferedReader buffer = null;
    /**
     * Set by either redirect handler when a Location header is followed; while non-null, getUrl
     * builds from its scheme, host and port and a 401 reply triggers the credential retry; cleared
     * by setConnectionConfig and setmLocationURI.
     */
    private URI mLocationUri;
    /**
     * Cleared at the start of query and set by setClose; if it is true when query checks the
     * reply, the reply is reported as -10000 even when it parsed.
     */
    private boolean mPTZCheck = false;

    /**
     * Told the redirect target as a URL each time a Location header is parsed, in both query and
     * query2.
     */
    private DeviceController.onRedirectLocationListener mRedirectLocationListener = null;

    private DeviceController.OnResponseListener mResListener = null;


    protected AbstractHttpController() {
    }
    /**
    *
    * 디바이스의 네트워크 설정과 관련된 Class
    *
    * @param httpconfig
    *            IP, Port 와 같은 설정값이 들어있는 Class (Class 내부에서 필터링을 하고 있기때문에 입력값을
    *            필터링 하지 않는다.)
    */
    protected void setConnectionConfig(HttpConnectionConfig httpconfig) {
        mHttpConfig = httpconfig;
        // Dropping the old redirect target makes the next getUrl build from the new config's host
        // rather than from a previous device's redirect.
        mLocationUri = null;
    }

    protected HttpConnectionConfig getConnectionConfig()
    {
        return mHttpConfig;
    }

    protected void setRedirectLocationListener(DeviceController.onRedirectLocationListener l) {
        mRedirectLocationListener = l;
    }
    protected void setResponseHandleListener(DeviceController.OnResponseListener l) {
        mResListener = l;
    }

    /**
     *
     * 타임아웃 시간 설정하는 함수
     *
     * @param mTimeOut
     *
     */
    protected void setTimeOut(int mTimeOut) {
        // Affects only the next query or query2 call; each of them restores TIMEOUT once its
        // client is built.
        this.mTimeOut = mTimeOut;
    }

    /**
     *
     * HTTP GET 명령의 결과를 파싱하여 원하는 값만 가져온다.
     *
     * @param command
     *            요청 GET cgi
     * @return 서버 query GET 결과값의 파싱된 결과값을 가진 HashTable
     *
     */

    protected ResponseData query2(final String command) {
        HttpResponse response = null;
        String buff = null;
        String[] responseResult = null;
        ResponseData data = new ResponseData();
        // Only NO_DDNS_HOST and ON allow the request; any other Redirection result is returned as
        // the status code with no lines, and no HTTP request is made.
        int redirectionflag = getRedirectionUrl(mHttpConfig.getHost());
        if( redirectionflag==Redirection.NO_DDNS_HOST || redirectionflag==Redirection.ON ) {

        } else {
            data.setData(redirectionflag, responseResult);
            return data;
        }


        String url = getUrl() +  command;

        Log.d(TAG, "[AbstractHttpController] Query Request : " + url);

        HttpParams params = new BasicHttpParams();

        SingleClientConnManager mgr = null;

        DefaultHttpClient httpclient;

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with a null stream gives an empty store, which is only passed to the
            // MySSLSocketFactory constructor.
            trustStore.load(null, null);

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // If any step above throws, mgr stays null and the client below is built with that
            // null manager.
            mgr = new SingleClientConnManager(params, registry);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        // These timeouts are written into the same params object that was handed to the connection
        // manager and is handed to the client.
        ConnManagerParams.setTimeout(params, mTimeOut);
        HttpConnectionParams.setSoTimeout(params, mTimeOut);
        HttpConnectionParams.setConnectionTimeout(params, mTimeOut);
        HttpConnectionParams.setTcpNoDelay(params, true);

        HttpGet httpget = null;
        if(mHttpConfig.getModelType() == 0 || mHttpConfig.getModelType() == 4 ||
                mHttpConfig.getModelType() == 1) {
            httpclient = new DefaultHttpClient(mgr, params);
        }
        else {
            httpclient = new DefaultHttpClient(mgr, params);
        }

        // AuthScope limits these credentials to the configured host and port, which is why a
        // redirect to another host needs the retry below.
        Credentials cre = new UsernamePasswordCredentials(mHttpConfig.getId(),
                mHttpConfig.getPassowrd());
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(mHttpConfig.getHost(), mHttpConfig.getPort()), cre);

        mTimeOut = TIMEOUT;

        // Follows only 301, 302, 303 and 307; getLocationURI records the target in mLocationUri
        // and tells the listener.
        httpclient.setRedirectHandler(new RedirectHandler() {
            @Override
            public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                int statusCode = response.getStatusLine().getStatusCode();
                Log.i("iPOLiS_SDK", "[AbstractHttpController] isRedirectRequested statusCode : " + statusCode);
                switch(statusCode) {
                    case HttpStatus.SC_MOVED_TEMPORARILY: // 302
                    case HttpStatus.SC_SEE_OTHER: // 303
                    case HttpStatus.SC_TEMPORARY_REDIRECT: // 307
                    case HttpStatus.SC_MOVED_PERMANENTLY: // 301
                        return true;
                }

                return false;
            }

            @Override
            public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
                URI uri = null;
                try {
                    // A response without a Location header makes getFirstHeader return null; the
                    // resulting exception is caught and null is returned as the URI.
                    String locationUrl = response.getFirstHeader("location").getValue();
                    Log.i("iPOLiS_SDK", "[AbstractHttpController] getLocationURI : " + locationUrl);
                    uri = new URI(locationUrl);
                    // Storing the target here is what makes getUrl, the 401 retry and later
                    // queries address the redirected host.
                    mLocationUri = uri;

                    if(mRedirectLocationListener !=null ) {
                        mRedirectLocationListener.onRedirectLocation(uri.toURL());
                    }
                } catch (Exception e) {
                    Log.e("iPOLiS_SDK", Log.getStackTraceString(e));
                }

                return uri;
            }
        });

        boolean ng = false;
        try {
            httpget = new HttpGet(url);
            response = httpclient.execute(httpget);

            // A 401 after a redirect means the redirected host asked for credentials that were
            // scoped to the original host only; without a recorded redirect the 401 is returned as
            // a plain status code.
            if (response.getStatusLine().getStatusCode()
                    == HttpStatus.SC_UNAUTHORIZED && mLocationUri != null)
            {
                Log.e( TAG, "[AbstractHttpController] UNAUTHORIZED. retry Query!!");

                // The body is consumed so the single managed connection is released before the
                // second request is made on it.
                HttpEntity entity = response.getEntity();
                if ( entity != null) {
                    entity.consumeContent();
                }

                cre = new UsernamePasswordCredentials(
                        mHttpConfig.getId(), mHttpConfig.getPassowrd());
                // If the Location had no port, getPort is -1, which AuthScope takes as any port on
                // that host.
                httpclient.getCredentialsProvider().setCredentials(new AuthScope(mLocationUri.getHost(), mLocationUri.getPort()), cre);

                // mLocationUri is now set, so this URL points at the redirected scheme, host and
                // port.
                url = getUrl() +  command;
                Log.d("iPOLiS_SDK", "[AbstractHttpController] New Query Request : " + url);
                httpget = new HttpGet(url);
                response = httpclient.execute(httpget);

                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    Log.d(TAG, "[AbstractHttpController] Query Response Status : "
                            + response.getStatusLine().getStatusCode());

                    // Any non-200 status, including a second 401, is returned as the code with no
                    // lines.
                    data.setData(response.getStatusLine().getStatusCode(), null);
                    return data;
                }
            } else if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.d(TAG, "[AbstractHttpController] Query Response Status : "
                        + response.getStatusLine().getStatusCode());

                data.setData(response.getStatusLine().getStatusCode(), null);
                return data;
            }

            HttpEntity res = response.getEntity();

            // This path returns null instead of a ResponseData, so callers must handle null.
            if (res == null)
                return null;

            buff = EntityUtils.toString(res, "UTF-8");
            data.setRawString( buff );
            // The raw UTF-8 text is kept in data before splitting, so callers can read it even
            // when the lines are reported as NG.
            responseResult = replaceString(buff);

            Log.d(TAG, "[AbstractHttpController] Query Response : " + url);
            if(responseResult != null) {
                for (int i = 0; i < responseResult.length; i++) {
                    Log.d(TAG, responseResult[i]);
                }
            }
            // A null or empty split result or a first line of "NG" gives -10000; otherwise code 0
            // carries the lines.
            if (responseResult == null || responseResult.length == 0
                    || responseResult[0].equals("NG")) {
                ng = true;
            }

            if (!ng) {
                // 명령어 성공
                data.setData( 0, responseResult );
            }
            else {
                data.setData( -10000, null );
            }
        } catch (IllegalArgumentException e) {
            // HttpGet raises IllegalArgumentException for a URL it cannot parse, which is reported
            // as 404.
            Log.e(TAG, "IllegalArgumentException");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(HttpStatus.SC_NOT_FOUND, null);
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(HttpStatus.SC_REQUEST_TIMEOUT, null);
        } catch (ConnectTimeoutException e) {
            Log.e(TAG, "ConnectTimeoutException");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(HttpStatus.SC_REQUEST_TIMEOUT, null);
        } catch (ClientProtocolException e) {
            Log.e(TAG, "ClientProtocolException");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(HttpStatus.SC_BAD_REQUEST, null);
        } catch (IOException e) {
            // Both timeout exceptions and ClientProtocolException are IOException subclasses, so
            // their catches must stay above this one; only other I/O failures reach -1000001.
            Log.e(TAG, "IOException");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(-1000001, null);
        } catch (ParseException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(-1000000, null); // for Parser error code
        } catch ( Exception e ) {
            Log.e(TAG, "Exception");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(-1000000, null); // for Parser error code
        } finally {
            // Runs on every path, including the early returns above, so the connection manager is
            // always shut down after a query.
            httpclient.getConnectionManager().shutdown();
        }

        return data;
    }

    /**
    *
    * HTTP GET 명령의 결과를 파싱하여 원하는 값만 가져온다.
    *
    * @param command
    *            요청 GET cgi
    * @return 서버 query GET 결과값의 파싱된 결과값을 가진 HashTable
    *
    */

    protected ResponseData query(final String command) {
        HttpResponse response = null;
        String buff = null;
        String[] responseResult = null;
        ResponseData data = new ResponseData();
        int redirectionflag = getRedirectionUrl(mHttpConfig.getHost());
        if( redirectionflag==Redirection.NO_DDNS_HOST || redirectionflag==Redirection.ON ) {

        } else {
            data.setData(redirectionflag, null);
            return data;
        }

        // Cleared here so a setClose from an earlier query does not fail this one.
        mPTZCheck = false;

        String url = getUrl() +  command;

        Log.d(TAG, "[AbstractHttpController] Query Request : " + url);

        boolean ng = false;

        // Both timeouts come from mTimeOut in milliseconds.
        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(mTimeOut)
                .setConnectTimeout(mTimeOut).build();

        java.security.KeyStore trustStore;
        SSLConnectionSocketFactory sf = null;
        HttpClientBuilder builder = HttpClientBuilder.create();
        PoolingHttpClientConnectionManager connectionManager = null;
        builder.setDefaultRequestConfig(requestConfig);

        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            // createSSLConnectionSocketFactory returns null when its setup fails, and that null is
            // then used as sf.
            sf = createSSLConnectionSocketFactory();
            builder.setSSLSocketFactory(sf);
            // https goes through sf and http through plain sockets; the pooled manager built on
            // this registry is what the client uses.
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("https", sf)
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .build();
            connectionManager =    new PoolingHttpClientConnectionManager(registry);
            builder.setConnectionManager(connectionManager);
        }

        // All other exceptions
        catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        Credentials cre = new UsernamePasswordCredentials(mHttpConfig.getId(), mHttpConfig.getPassowrd());
        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        // Scoped to the configured host and port, as in query2, so a redirected host gets these
        // credentials only after the retry below.
        credentialsProvider.setCredentials(new AuthScope(mHttpConfig.getHost(), mHttpConfig.getPort()), cre);
        builder.setDefaultCredentialsProvider(credentialsProvider);

        // MyRedirectStrategy follows 301, 302, 303 and 307 and records the target in mLocationUri.
        builder.setRedirectStrategy(new MyRedirectStrategy());

        CloseableHttpClient httpclient = builder.build();
        mTimeOut = TIMEOUT;

        try {
            HttpGet httpget = new HttpGet(url);
            response = httpclient.execute(httpget);

            // Same retry rule as query2: only a 401 after a followed redirect gets a second
            // attempt.
            if (response.getStatusLine().getStatusCode()
                    == HttpStatus.SC_UNAUTHORIZED && mLocationUri != null)
            {
                Log.e( TAG, "[AbstractHttpController] UNAUTHORIZED. retry Query!!");

                HttpEntity entity = response.getEntity();

                if ( entity != null) {
                    entity.consumeContent();
                }

                cre = new UsernamePasswordCredentials(
                        mHttpConfig.getId(), mHttpConfig.getPassowrd());
                // credentialsProvider is updated in place and now holds entries for both the
                // original and the redirected host.
                credentialsProvider.setCredentials(new AuthScope(mLocationUri.getHost(), mLocationUri.getPort()), cre);
                builder.setSSLSocketFactory(sf);
                builder.setDefaultCredentialsProvider(credentialsProvider);
                builder.setConnectionManager(connectionManager);
                // A new client is built from the same builder, credentials and pooled connection
                // manager; the finally block closes this client.
                httpclient = builder.build();

                // Rebuilt from mLocationUri, so the second request goes straight to the redirected
                // host.
                url = getUrl() +  command;
                Log.d("iPOLiS_SDK", "[AbstractHttpController] New Query Request : " + url);
                httpget = new HttpGet(url);
                response = httpclient.execute(httpget);

                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    Log.e(TAG, "[AbstractHttpController] Query Response Status : "
                            + response.getStatusLine().getStatusCode());
                    data.setData(response.getStatusLine()
                            .getStatusCode(), null);
                    return data;
                }
            } else if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.e(TAG, "[AbstractHttpController] Query Response Status : "
                        + response.getStatusLine().getStatusCode());
                data.setData(response.getStatusLine().getStatusCode(), null);
                return data;
            }

            HttpEntity res = response.getEntity();

            // As in query2, a missing body returns null rather than a ResponseData.
            if (res == null)
                return null;

            buff = EntityUtils.toString(res, "UTF-8");
            data.setRawString( buff );

            responseResult = replaceString(buff);

            // Unlike query2, a pending setClose also turns an otherwise parsed reply into -10000.
            if (responseResult == null || responseResult.length == 0
                    || responseResult[0].equals("NG") || mPTZCheck) {
                ng = true;
            }

            if (!ng) {
                // 명령어 성공
                data.setData( 0, responseResult );
            }
            else {
                data.setData( -10000, null );
            }
        }
        catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
            Log.e(TAG, Log.getStackTraceString(e));
            // Exceptions map to the same codes as in query2: 404 for an unparsable URL, 408 for
            // timeouts, 400 for protocol errors, -1000001 for other I/O errors and -1000000 for
            // anything else.
            data.setData(HttpStatus.SC_NOT_FOUND, null);
        }
        catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException");
            Log.e(TAG, Log.getStackTraceString(e));

            try {
                if (content != null) {
                    content.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            data.setData(HttpStatus.SC_REQUEST_TIMEOUT, null);
        }
        catch (ConnectTimeoutException e) {
            Log.e(TAG, "ConnectTimeoutException");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(HttpStatus.SC_REQUEST_TIMEOUT, null);
            Log.d(TAG, "TIMEOUT 2: " + url);
        }
        catch (ClientProtocolException e) {
            Log.e(TAG, "ClientProtocolException");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(HttpStatus.SC_BAD_REQUEST, null);
        }
        catch (IOException e) {
            Log.e(TAG, "IOException");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(-1000001, null);
        }
        catch (ParseException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(-1000000, null); // for Parser error code
        }
        catch ( Exception e ) {
            Log.e(TAG, "Exception");
            Log.e(TAG, Log.getStackTraceString(e));
            data.setData(-1000000, null); // for Parser error code
        }
        finally {
            try {
                // Closing the client also releases the pooled connection manager it was built
                // with.
                httpclient.close();
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return data;
    }
    /**
     * Makes a query whose reply is checked afterwards report -10000; it always returns true.
     */
    protected boolean setClose() {
        mPTZCheck = true;

        return true;
    }


    /**
     *
     * Key=Value (혹은 특정 분리자) 형태의 String list 를 받아서 Key, Value를 가지는 Hash table를
     * 리턴하는 함수
     *
     * @param resultValue
     *            Key=Value (혹은 특정 분리자) 형태의 String List
     * @param seperate
     *            Key, Value 를 분리하는 문자
     * @return String 형태의 key, value를 가지는 hashtable
     *
     */
    protected Hashtable<String, String> parseString(String[] resultValue,
                                                    String seperate) throws Exception {
        // Each entry is split at the first match of seperate only (limit 2), so "Name=a=b" with
        // "=" gives key "Name" and value "a=b", and a line with no separator maps to ""; seperate
        // is a regular expression, keys and values are trimmed, a repeated key keeps the last
        // value, and a null array throws.
        Hashtable<String, String> table = new Hashtable<String, String>();
        String[] setValue;
        for (int i = 0; i < resultValue.length; i++) {
            setValue = resultValue[i].split(seperate, 2);
            if (setValue.length == 1) {
                table.put(setValue[0].trim(), "");
            }
            else
            {
                table.put(setValue[0].trim(), setValue[1].trim());
            }
        }
        return table;
    }

    /**
     *
     * HTTP 통신을 위한 IP, Port 이용해서 실제 접속할 HTTP URL을 완성한다.
     *
     * @return http://IP:PORT 형태의 요청 HTTP URL
     *
     */
    private String getUrl() {
        String temp = "";

        URL url = null;

        try {
            if(mLocationUri != null) {
                temp = mLocationUri.getScheme() + "://" + mLocationUri.getHost();
                if(mLocationUri.getPort() == -1) {
                    temp += ":" + mLocationUri.toURL().getDefaultPort();
                }
                else {
                    temp += ":" + mLocationUri.getPort();
                }
            }
            else {
                // Without a redirect the URL has no port yet; the configured port is added below.
                temp = "http://" + mHttpConfig.getHost();
            }

            url = new URL(temp);
        } catch (MalformedURLException e)
        {
            // An unparsable string is returned as built, and the config's host and port are left
            // unchanged.
            return temp;
        }

        try {
            int port  = url.getPort();
            if( port == -1 )
                port = mHttpConfig.getPort();

            if(url.getPath() == null)
            {
                temp = String.format(Locale.US,"%s://%s:%d", url.getProtocol(), url.getHost(), port);
            }
            else
            {
                temp = String.format(Locale.US,"%s://%s:%d%s", url.getProtocol(), url.getHost(), port,
                        url.getPath());
            }

            // Writing host and port back keeps the config in step with the URL actually used, so
            // after a redirect it holds the redirected host.
            this.mHttpConfig.setHost(url.getHost());
            this.mHttpConfig.setPort(port);
        } catch (Exception e) {
            Log.e("iPOLiS_SDK", Log.getStackTraceString(e));
        }
        return temp;
    }

    /**
     * Returns the redirect target recorded by the last followed redirect, or null.
     */
    public URI getmLocationURI() {
        return mLocationUri;
    }
    /**
     * Clears the recorded redirect target so the next query addresses the configured host again.
     */
    public void setmLocationURI() {
        this.mLocationUri = null;
    }

    /**
     *
     * 호스트로부터 받은 response 값에서 불필요한 문자를 치환하여 배열로 리턴하는 함수
     *
     * @param inputText
     *            호스트에 요청하여 받은 결과값
     * @return 불필요한 문자열이 제거된 요청 결과값
     *
     */
    private String[] replaceString(String inputText) {
        String[] returnString = null;
        StringTokenizer token;
        ArrayList<String> resultString = new ArrayList<String>();

        try {
            // replaceAll takes a regular expression, but neither pattern contains special
            // characters, so both match literally.
            inputText = inputText.replaceAll(DUMMY_STRING + WHITE_SPACE + WHITE_SPACE, "");
            inputText = inputText.replaceAll(WHITE_SPACE + WHITE_SPACE, WHITE_SPACE);
            // StringTokenizer treats "\r" and "\n" each as a delimiter and skips empty tokens, so
            // blank lines never become entries.
            token = new StringTokenizer(inputText, WHITE_SPACE);

            while (token.hasMoreElements()) {
                resultString.add(token.nextElement().toString());
            }
            returnString = new String[resultString.size()];
            returnString = resultString.toArray(returnString);
            resultString.clear();
        } catch (Exception e) {
            // On an exception null is returned, which both queries report as -10000.
            Log.e("iPOLiS_SDK", Log.getStackTraceString(e));
        }
        System.gc();
        return returnString;
    }

    private int getRedirectionUrl(String address) {
        // Stays SERVER_ERROR when building the Redirection or calling setRedirection throws, which
        // stops the query.
        int result = Redirection.SERVER_ERROR;

        try {
            Redirection redirection = new Redirection(address);
            result = redirection.setRedirection();
            // Only the ON result replaces the config's host and port, and this happens before
            // getUrl reads them.
            if( result == Redirection.ON ) {
                this.mHttpConfig.setHost(redirection.getRedirectionHost());
                this.mHttpConfig.setPort(redirection.getRedirectionPort());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Used by query2 for the https scheme; both createSocket overrides take their sockets from
     * sslContext, so the socket factory of the truststore passed to super is not used for them.
     */
    private class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            X509TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType)
                        throws CertificateException
                {
                    Log.d("iPOLiS_SDK", "SSLSocketFactory ##### checkClientTrusted #####");
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType)
                        throws CertificateException
                {
                    Log.d("iPOLiS_SDK", "SSLSocketFactory ##### checkServerTrusted #####" +  authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    Log.d("iPOLiS_SDK", "SSLSocketFactory ##### getAcceptedIssuers #####");
                    return null;
                }
            };

            sslContext.init(null, new TrustManager[] { tm }, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException{
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Same rules as query2's RedirectHandler, for the HttpClientBuilder API used by query.
     */
    private class MyRedirectStrategy extends DefaultRedirectStrategy {

        @Override
        public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) {

            {
                int statusCode = response.getStatusLine().getStatusCode();
                Log.i("iPOLiS_SDK", "[AbstractHttpController] isRedirectRequested statusCode : " + statusCode);
                switch(statusCode) {
                    case HttpStatus.SC_MOVED_TEMPORARILY: // 302
                    case HttpStatus.SC_SEE_OTHER: // 303
                    case HttpStatus.SC_TEMPORARY_REDIRECT: // 307
                    case HttpStatus.SC_MOVED_PERMANENTLY: // 301
                        return true;
                }
                return false;
            }

        }

        @Override
        public URI getLocationURI(final HttpRequest request, final HttpResponse response, final HttpContext context)
                throws ProtocolException {

            URI uri = null;

            try {
                String locationUrl = response.getFirstHeader("location").getValue();
                Log.i("iPOLiS_SDK", "[AbstractHttpController] getLocationURI : " + locationUrl);
                uri = new URI(locationUrl);
                // Shared with getUrl and the 401 retry in query, which rebuild the URL and
                // credentials from this value.
                mLocationUri = uri;

                if(mRedirectLocationListener !=null ) {
                    mRedirectLocationListener.onRedirectLocation(uri.toURL());
                }
            } catch (Exception e) {
                Log.e("iPOLiS_SDK", Log.getStackTraceString(e));
            }

            return uri;
        }
    }

    private static class DummyX509TrustManager
            implements X509TrustManager
    {
        private X509TrustManager standardTrustManager;

        public DummyX509TrustManager( KeyStore keyStore )
                throws NoSuchAlgorithmException,
                KeyStoreException {
            super();
            standardTrustManager = null;
        }

        public X509Certificate[] getAcceptedIssuers()
        {
            return standardTrustManager.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType)
                throws CertificateException
        {
            Log.d("iPOLiS_SDK", "DummyX509TrustManager ##### checkClientTrusted #####");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType)
                throws CertificateException
        {
            Log.d("iPOLiS_SDK", "DummyX509TrustManager ##### checkServerTrusted #####" +  authType);
        }

        public boolean isClientTrusted(X509Certificate[] cert)
        {
            return true;
        }

        public boolean isServerTrusted(X509Certificate[] cert)
        {
            return true;
        }
    }

    /**
     * Any setup exception is swallowed and null is returned, so query continues with a null
     * factory.
     */
    private SSLConnectionSocketFactory createSSLConnectionSocketFactory()
    {
        MyNSSLSocketFactory mySSLFactory = null;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            DummyX509TrustManager dummyTrustManager = new DummyX509TrustManager(null);
            context.init(null, new TrustManager[] {dummyTrustManager}, null);
            mySSLFactory = new MyNSSLSocketFactory(context);
        } catch (Exception e) {

        }
        return mySSLFactory;

    }

    private class MyNSSLSocketFactory extends SSLConnectionSocketFactory {

        private SSLContext sslContext = null;
        public MyNSSLSocketFactory(SSLContext sslContext) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(sslContext);

            // Kept so both socket methods below can take sockets from this context.
            this.sslContext = sslContext;
        }

        @Override
        public Socket createLayeredSocket(final Socket socket,
                                          final String host,
                                          final int port,
                                          final HttpContext context) throws IOException {
            Log.d("iPOLiS_SDK", "SSLConnectionSocketFactory ##### createLayeredSocket #####");
            // Wraps the already connected socket in TLS; autoClose true means closing the TLS
            // socket also closes the underlying one.
            return sslContext.getSocketFactory().createSocket(socket, host, port, true);
        }

        public Socket createSocket() throws IOException {
            return this.sslContext.getSocketFactory().createSocket();
        }

    }
}
