/*
 * Sends HTTP requests through HttpURLConnection and reports their outcome to an IFtHttpCallBack as
 * an FtResponse, using code -101 when an exception is caught. A getConnection factory opens the
 * instance's connection. Header, method, timeout and filter setters then adjust it, and doPost,
 * request or doGet connects it, runs the request filters over an FtRequest snapshot, reads the
 * body and disconnects. httpURLConnectionGet opens a fresh connection on each call and follows 301
 * and 302 by calling itself. downLoadFromUrl groups concurrent downloads of one URL in a static
 * map, so only the first caller fetches, and writes the body to each waiting caller's cache file.
 */
package com.sydatix.www.http;

import android.text.TextUtils;
import android.util.Log;

import com.sydatix.www.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one HttpURLConnection per instance. request and doGet disconnect it in finally, so each
 * instance serves a single request. The downLoadFromUrl and httpURLConnectionGet paths open
 * connections of their own.
 */
public class FtHttpConnection {
    private static String TAG = "FtHttpConnection";
    /**
     * The single connection this instance drives; the setters and doPost, request and doGet all
     * act on it, so headers, method and timeouts must be set before one of those calls connects
     * it.
     */
    private HttpURLConnection urlConn;
    private SSLSocketFactory socketFactory;
    /**
     * Passed unchanged into each FtResponse this instance builds; httpURLConnectionGet overwrites
     * it with its own argument.
     */
    private String ext;
    public static boolean debugMiss;
    /**
     * Applied in list order by request and doGet; each filter receives the previous filter's
     * FtRequest, and its return value replaces it.
     */
    private ArrayList<IFtRequestFilter> requestFilters = new ArrayList<>();

    /**
     * Installs TlsSocketFactory as the process-wide default for HttpsURLConnection, so it affects
     * HTTPS connections opened later by any code, not only this instance's.
     */
    private FtHttpConnection() {
        HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());

    }

    /**
     * Opens the connection for HTTP_URL without connecting it, then sets the method and redirect
     * following; exceptions are printed rather than thrown.
     */
    private FtHttpConnection(String HTTP_URL, RequestMethod method) {
        this();
        try {
            LogUtil.i(TAG, "HttpUrl = " + HTTP_URL);
            URL url = new URL(HTTP_URL);
            // this() has already installed the default socket factory before openConnection runs
            // here.
            URLConnection conn = url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                urlConn = (HttpsURLConnection) conn;
                HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
            } else {
                urlConn = (HttpURLConnection) conn;
            }
            // POST 请求需要输出请求体
            if (RequestMethod.POST == method) {
                // Needed before request can call getOutputStream to write the body; GET
                // connections skip it.
                urlConn.setDoOutput(true);
                // 设置是否从HttpURLConnection读入，默认情况下是true
                urlConn.setDoInput(true);
                // Post 请求不能使用缓存
                urlConn.setUseCaches(false);
            }
            // The method set here can still be replaced by setHttpType as long as the connection
            // has not connected yet.
            urlConn.setRequestMethod(method.getValue());
            urlConn.setInstanceFollowRedirects(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FtHttpConnection(String HTTP_URL, String ext, RequestMethod method) {
        this(HTTP_URL, method);
        this.ext = ext;
    }

    /**
     * HTTP method tokens; getValue returns the exact upper-case token handed to setRequestMethod.
     */
    public enum RequestMethod {
        POST("POST"), GET("GET");
        String value;

        RequestMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public FtHttpConnection setTryCount(int count) {
        return this;
    }

    public FtHttpConnection setLogParams(boolean isNeed, String url) {
        return this;
    }

    /**
     * 以json格式提交参数的post请求
     */
    public void doPost(JSONObject jsonObject, IFtHttpCallBack ftHttpCallBack) {
        // The JSON is rendered once for the log and once for the bytes sent, both with toString,
        // so the logged text matches what is written.
        LogUtil.print(jsonObject.toString());
        byte[] mContent;
        try {
            mContent = jsonObject.toString().getBytes("utf-8");
            // Must be set before request connects, because URLConnection rejects request property
            // changes once connected.
            urlConn.setRequestProperty("Content-Type", "application/json");
            request(mContent, ftHttpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交表单的post请求
     */
    public void request(HashMap<String , String> hashMap, IFtHttpCallBack ftHttpCallBack) {
        try {
            // Builds key=value pairs joined by "&" in HashMap iteration order, so field order is
            // not predictable. Only values are URL-encoded; keys go out as given. Example:
            // {name="a b", id="7"} gives "name=a+b&id=7" or "id=7&name=a+b". An empty map sends an
            // empty body.
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (String key : hashMap.keySet()) {
                // i counts the pairs already written, so only the first pair goes without a
                // leading "&".
                if (i > 0)
                    stringBuilder.append("&");
                stringBuilder.append(String.format("%s=%s", key, URLEncoder.encode(hashMap.get(key), "utf-8")));
                i++;
            }
            byte[] mContent = stringBuilder.toString().getBytes("utf-8");
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            request(mContent, ftHttpCallBack);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes mContent as the body on urlConn and turns the outcome into one onResponse call: the
     * HTTP code with the body or a failure message, or -101 with the exception message. The
     * finally block disconnects the connection, so an instance can send only one request this way.
     */
    private void request(byte[] mContent, IFtHttpCallBack ftHttpCallBack) {
        FtRequest request = null;
        Map<String, List<String>> responseHeaders = null;
        try {
            // 获取请求信息，添加请求过滤器
            Map<String, List<String>> requestMap = collectionsMap2HashMap(urlConn.getRequestProperties());
            // Decodes the UTF-8 bytes with the platform default charset. Filters reshape only this
            // FtRequest, which the callback and FtResponse receive; the bytes written below are
            // still the original mContent.
            request = new FtRequest(requestMap, new String(mContent));
            for (IFtRequestFilter requestFilter : requestFilters) {
                request = requestFilter.dealWithRequest(request);
            }
            // 建立连接并写入请求体
            urlConn.connect();
            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            dos.write(mContent);
            dos.flush();
            dos.close();
            String body;
            // getResponseCode blocks until the status line arrives; only 200 counts as success, so
            // 201 or 204 also take the failure branch.
            int code = urlConn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                body = streamToString(urlConn.getInputStream());
                LogUtil.print("post return : " + body);
            } else {
                // A non-200 status gives the body {"msg":"post failed"} while code keeps the real
                // status, for example 500.
                body = new JSONObject().put("msg", "post failed").toString();
            }
            // streamToString returns null when reading fails and "" for an empty body; both become
            // "{}", so neither reaches FtResponse.
            if (TextUtils.isEmpty(body)) {
                body = "{}";
            }
            // 获取响应信息并回调
            responseHeaders = collectionsMap2HashMap(urlConn.getHeaderFields());
            // The header map includes the status line under the key "null" (see
            // collectionsMap2HashMap).
            FtResponse response = new FtResponse(code, responseHeaders, body, request.getBody(), ext);
            if (null != ftHttpCallBack) {
                // getResponseCode returns the status already read above; it does not send a second
                // request.
                ftHttpCallBack.onResponse(urlConn.getResponseCode(), request, response, ext);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // -101 marks a caught exception, which keeps it apart from real HTTP statuses.
            int code = -101;
            try {
                FtResponse ftHttpResponse = new FtResponse(code, responseHeaders, new JSONObject().put("msg", e.getMessage()).toString(), request.getBody(), ext);
                LogUtil.print(e.getMessage());
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(code, request, ftHttpResponse, ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Runs after both the success path and the exception path, releasing the connection in
            // either case.
            urlConn.disconnect();
        }
    }

    /**
     * 获取FtHttpConnection
     */
    public static FtHttpConnection getConnection() {
        // No URL is opened here, so urlConn stays null; on such an instance only downLoadFromUrl,
        // httpURLConnectionGet, setRequestFilters and the static helpers, which do not use
        // urlConn, can be called.
        return new FtHttpConnection();
    }

    /**
     * 获取FtHttpConnection
     */
    public static FtHttpConnection getConnection(String url) {
        return new FtHttpConnection(url, null);
    }

    /**
     * 获取FtHttpConnection
     */
    public static FtHttpConnection getConnection(String url, String ext, RequestMethod method) {
        // ext is kept for every FtResponse this instance builds and, on the exception paths, is
        // also passed to onResponse.
        return new FtHttpConnection(url, ext, method);
    }

    /**
     * 添加请求头
     */
    public FtHttpConnection setHttpHeader(Map<String, String> header) {
        // Each entry replaces any earlier value for the same header name; call this before doPost,
        // request or doGet, since those connect the connection.
        for (Map.Entry<String, String> entry : header.entrySet()) {
            urlConn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * 设置请求方法  POST  GET
     */
    public FtHttpConnection setHttpType(FtHttpType type) {
        try {
            // A null type falls back to POST; an exception from setRequestMethod, such as after
            // connect, is printed and the builder still returns this.
            if (null == type) {
                type = FtHttpType.POST;
            }
            urlConn.setRequestMethod(type.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 流转化为字符串
     */
    public static String streamToString(InputStream is) {
        // Reads the stream to its end in 1024-byte chunks, closes it, and decodes the bytes with
        // the platform default charset; any exception is logged and gives null instead of being
        // thrown.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 字节数组
            byte[] bytes = new byte[1024];
            // 一次读取字节大小，当为-1时，说明数据已经全部读取完毕
            int iRead = 0;
            // iRead starts at 0 only so that the loop is entered; the break on -1 is what ends it.
            while ((iRead != -1)) {
                // 读取内容
                iRead = is.read(bytes);
                // 写入输出流
                if (iRead == -1) {
                    break;
                }

                baos.write(bytes, 0, iRead);
            }
            // 关闭输入输出流
            baos.close();
            is.close();
            // 返回字符串
            byte[] result = baos.toByteArray();
            return new String(result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 转换成map，key不能为null
     */
    private static Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> source) {
        // Copies into a mutable HashMap. A null key, which getHeaderFields uses for the status
        // line, is stored under the string "null". The value lists are the same objects as in
        // source.
        Map<String, List<String>> map = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : source.entrySet()) {
            if (null == entry.getKey()) {
                map.put("null", entry.getValue());
            } else {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * One caller's download: downloadUrl is the key that groups callers in waitDownloadUrls, and
     * each caller has its own cache directory, file name and callback.
     */
    static class DownloadModel {
        String downloadUrl;//下载地址
        String cacheDirPath;//缓存目录
        String cacheFileName;//缓存文件名
        IFtHttpCallBack ftHttpCallBack;//下载回调

        public DownloadModel(String downloadUrl, String cacheDirPath, String cacheFileName, IFtHttpCallBack ftHttpCallBack) {
            this.downloadUrl = downloadUrl;
            this.cacheDirPath = cacheDirPath;
            this.cacheFileName = cacheFileName;
            this.ftHttpCallBack = ftHttpCallBack;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getCacheDirPath() {
            return cacheDirPath;
        }

        public void setCacheDirPath(String cacheDirPath) {
            this.cacheDirPath = cacheDirPath;
        }

        public String getCacheFileName() {
            return cacheFileName;
        }

        public void setCacheFileName(String cacheFileName) {
            this.cacheFileName = cacheFileName;
        }

        public IFtHttpCallBack getFtHttpCallBack() {
            return ftHttpCallBack;
        }

        public void setFtHttpCallBack(IFtHttpCallBack ftHttpCallBack) {
            this.ftHttpCallBack = ftHttpCallBack;
        }
    }

    /**
     * Static, so all instances share it: maps a URL being fetched to every DownloadModel waiting
     * for that fetch. Entries are removed when the fetch finishes, fails or throws.
     */
    private static Map<String, ArrayList<DownloadModel>> waitDownloadUrls = Collections.synchronizedMap(new HashMap<>());

    /**
     * Downloads downloadUrl once for all callers that ask for it while the fetch is running,
     * stores the body under each caller's cache path, and reports success or failure to each
     * waiting callback. A null model or an empty URL returns without any callback.
     */
    public void downLoadFromUrl(DownloadModel downLoadModel) {
        if (downLoadModel==null||TextUtils.isEmpty(downLoadModel.downloadUrl)) {
            return;
        }
        // The lookup, append and put run under the map's lock, so of several callers with the same
        // URL only the first finds no key and goes on to fetch. Example: if A and B both ask for u
        // while A's fetch runs, B is appended to A's list and returns, and both get A's result.
        synchronized (waitDownloadUrls) {
            ArrayList<DownloadModel> models = waitDownloadUrls.get(downLoadModel.downloadUrl);
            if (models == null) {
                models = new ArrayList<>();
            }
            models.add(downLoadModel);
            if (waitDownloadUrls.containsKey(downLoadModel.downloadUrl)) {//请求已存在
                waitDownloadUrls.put(downLoadModel.downloadUrl, models);
                return;
            } else {
                waitDownloadUrls.put(downLoadModel.downloadUrl, models);
            }
        }


        FtRequest request = null;
        Map<String, List<String>> requestMap = null;
        try {
            LogUtil.i(TAG, "urlPath=" + downLoadModel.downloadUrl);
            // Any URL whose text begins with "http", https included, is fetched; anything else is
            // reported with -102 and no network call.
            if (downLoadModel.downloadUrl.startsWith("http")){//http请求
                HttpURLConnection httpURLConnection;
                URL url = new URL(downLoadModel.downloadUrl);
                URLConnection urlConn = url.openConnection();
                if (urlConn instanceof HttpsURLConnection) {
                    httpURLConnection = (HttpsURLConnection) urlConn;
                } else {
                    httpURLConnection = (HttpURLConnection) urlConn;
                }
                // 获取请求信息
                requestMap = collectionsMap2HashMap(httpURLConnection.getRequestProperties());
                // 3000 ms is the connect limit only; no read timeout is set, so reading the body
                // is bounded only by the platform default.
                httpURLConnection.setConnectTimeout(3000);
                // Set after requestMap was copied, so the FtRequest given to callbacks does not
                // list this User-Agent.
                httpURLConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                request = new FtRequest(requestMap, downLoadModel.downloadUrl);
                // getResponseCode connects implicitly, so no connect call is needed on this path.
                int code = httpURLConnection.getResponseCode();
                Map<String, List<String>> responseMap = collectionsMap2HashMap(httpURLConnection.getHeaderFields());
                if (code == HttpURLConnection.HTTP_OK) {
                    LogUtil.print("download: 服务器返回数据成功");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The list is removed before the body is read, so a caller arriving from now
                    // on starts a new fetch instead of joining this one.
                    ArrayList<DownloadModel> waitingModels = waitDownloadUrls.remove(downLoadModel.downloadUrl);
                    if (waitingModels != null && !waitingModels.isEmpty()) {
                        // The body is copied once; each waiting caller's file is written from its
                        // start.
                        InputStream body = copyInputStream(inputStream);
                        for (DownloadModel downloadModel : waitingModels) {
                            try {
                                // A ByteArrayInputStream resets to position 0, which lets each
                                // waiting caller's file be written from the whole body.
                                body.reset();
                                String cachePath = CacheFileUtil.cacheFile(downloadModel.cacheDirPath,
                                        downloadModel.cacheFileName, body);
                                if (downloadModel.ftHttpCallBack != null) {
                                    JSONObject msg = new JSONObject().put("msg", "download success path:" + cachePath);
                                    // Example body: {"body":{"msg":"download success
                                    // path:/cache/a.png"}}, where the path is what
                                    // CacheFileUtil.cacheFile returned.
                                    FtResponse response = new FtResponse(code, responseMap, new JSONObject().put("body", msg).toString(), request.getBody(), ext);
                                    // The last argument is "" here, while the FtResponse carries
                                    // the instance's ext field.
                                    downloadModel.ftHttpCallBack.onResponse(code, request, response, "");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    LogUtil.print("download: 存储数据成功");
                    // 关闭输入输出流
                    inputStream.close();
                } else {//请求失败
                    // Each waiting callback gets the real HTTP status, for example 404, with
                    // {"body":{"msg":"download failed:<url>"}}.
                    ArrayList<DownloadModel> waitingModels = waitDownloadUrls.remove(downLoadModel.downloadUrl);
                    if (waitingModels == null || waitingModels.isEmpty()) {
                        return;
                    }
                    for (DownloadModel downloadModel : waitingModels) {
                        try {
                            if (downloadModel.ftHttpCallBack != null) {
                                JSONObject msg = new JSONObject().put("msg", "download failed:" + downloadModel.downloadUrl);
                                FtResponse response = new FtResponse(code, responseMap,
                                        new JSONObject().put("body",msg).toString(), request.getBody(), ext);
                                downloadModel.ftHttpCallBack.onResponse(code, request, response, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    return;
                }
            } else {//非http地址
                ArrayList<DownloadModel> waitingModels = waitDownloadUrls.remove(downLoadModel.downloadUrl);
                if (waitingModels == null || waitingModels.isEmpty()) {
                    return;
                }

                for (DownloadModel downloadModel : waitingModels) {
                    try {
                        if (downloadModel.ftHttpCallBack != null) {
                                JSONObject msg = new JSONObject().put("msg", "Illegal URL:" + downloadModel.downloadUrl);
                                // -102 marks a URL that does not begin with "http"; no request or
                                // headers exist, so both are null.
                                FtResponse response = new FtResponse(-102, null,
                                        msg.toString(), null,ext);
                                downloadModel.ftHttpCallBack.onResponse(-102, null, response, null);
                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The request headers in requestMap stand in for response headers here, and request is
            // null if the failure came before it was built.
            int code = -101;
            ArrayList<DownloadModel> waitingModels = waitDownloadUrls.remove(downLoadModel.downloadUrl);
            if (waitingModels == null || waitingModels.isEmpty()) {
                return;
            }

            for (DownloadModel downloadModel : waitingModels) {
                if (downloadModel.ftHttpCallBack!=null){
                    try {
                        FtResponse response = new FtResponse(code, requestMap, new JSONObject().put("msg", e.getMessage()).toString(), request == null ? null : request.getBody(), ext);
                        downloadModel.ftHttpCallBack.onResponse(code, request, response, null);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }

            }

        }
    }

    /**
     * 从输入流中获取字节数组
     * @param inputStream
     *           the input stream to read from
     * @return the byte array
     * @throws IOException
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        // Reads until -1 and returns every byte read; an empty stream gives a zero-length array.
        // The input stream is left open for the caller to close.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }


    /**
     * Milliseconds per read, where 0 means no limit; it acts on urlConn, so the instance must have
     * been created with a URL.
     */
    public FtHttpConnection setReadTimeoutMills(int readTimeout) {
        urlConn.setReadTimeout(readTimeout);
        return this;
    }

    /**
     * Milliseconds allowed to establish the connection, where 0 means no limit; it also needs an
     * instance created with a URL.
     */
    public FtHttpConnection setConnectTimeoutMills(int timeout) {
        urlConn.setConnectTimeout(timeout);
        return this;
    }

    public void httpURLConnectionGet(final String urlPath, final IFtHttpCallBack ftHttpCallBack) {
        httpURLConnectionGet(urlPath, ftHttpCallBack, null);
    }

    public void httpURLConnectionGet(final String urlPath, final String ext) {
        httpURLConnectionGet(urlPath, null, ext);
    }

    /**
     * Runs a GET on a new connection for urlPath, independent of urlConn, with 10-second connect
     * and read timeouts. On 301 or 302 it calls itself with the Location header and returns, so
     * the callback fires once, for the last hop. The ext argument overwrites the instance field.
     */
    public void httpURLConnectionGet(final String urlPath, final IFtHttpCallBack ftHttpCallBack, final String ext) {
        this.ext = ext;

        LogUtil.i(TAG, "httpURLConnectionGet urlPath=" + urlPath);
        HttpURLConnection urlConnection = null;
        FtRequest request = null;
        Map<String, List<String>> requestMap = null;
        try {
            URL url = new URL(urlPath);
            URLConnection urlConn = url.openConnection();
            if (urlConn instanceof HttpsURLConnection) {
                urlConnection = (HttpsURLConnection) urlConn;
                HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
            } else {
                urlConnection = (HttpURLConnection) urlConn;
            }

            // 获取请求信息
            requestMap = collectionsMap2HashMap(urlConnection.getRequestProperties());

            // 10*1000 ms gives 10 seconds for the connection and 10 seconds for each read.
            urlConnection.setConnectTimeout(10*1000);
            urlConnection.setReadTimeout(10*1000);
            urlConnection.setRequestMethod(RequestMethod.GET.getValue());
            urlConnection.connect();

            // The FtRequest body is the URL text, and no request filters run on this path.
            request = new FtRequest(requestMap, urlPath);

            String body;
            int code = urlConnection.getResponseCode();
            LogUtil.i(TAG, "code=" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                // If reading fails, body stays null here; unlike request, no "{}" replaces it.
                body = streamToString(urlConnection.getInputStream());
            } else if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM) {
                //获取重定向地址并进行重定向
                String location = urlConnection.getHeaderField("location");
                // The return below still runs finally, so this hop's connection is disconnected
                // once the recursive call has completed.
                httpURLConnectionGet(location, ftHttpCallBack, ext);
                return;
            } else {
                body = new JSONObject().put("msg", "get failed").toString();
            }

            // 获取响应信息并回调
            Map<String, List<String>> headers = collectionsMap2HashMap(urlConnection.getHeaderFields());
            FtResponse response = new FtResponse(code, headers, body, request.getBody(), ext);
            if (null != ftHttpCallBack) {
                // The success path passes null as the last argument, while the exception path
                // passes ext.
                ftHttpCallBack.onResponse(urlConnection.getResponseCode(), request, response, null);
            }

            // 关闭连接，释放资源
            urlConnection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            int code = -101;
            try {
                FtResponse ftHttpResponse = new FtResponse(code, requestMap, new JSONObject().put("msg", e.getMessage()).toString(), request == null ? null : request.getBody(), ext);
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(code, request, ftHttpResponse, ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }finally {
            // 关闭连接，释放资源
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

    /**
     * 使用当前连接发起get请求
     */
    public void doGet(IFtHttpCallBack ftHttpCallBack) {
        // Issues a GET on this instance's connection, which must come from a factory given a URL.
        // On 301 or 302 it hands off to httpURLConnectionGet, which opens new connections for the
        // following hops.
        FtRequest request = null;
        Map<String, List<String>> responseHeaders = null;
        try {
            LogUtil.i(TAG, "httpURLConnectionGet urlPath=" + urlConn.getURL());
            Map<String, List<String>> requestMap = collectionsMap2HashMap(urlConn.getRequestProperties());
            // Request properties were copied just above because they cannot be read after this
            // connect.
            urlConn.connect();
            // Unlike request, the FtRequest here carries the URL rather than a body. The filters
            // then run on it as in request.
            request = new FtRequest(requestMap, urlConn.getURL().toString());
            for (IFtRequestFilter requestFilter : requestFilters) {
                request = requestFilter.dealWithRequest(request);
            }

            String body;
            int code = urlConn.getResponseCode();
            LogUtil.i(TAG, "code=" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                body = streamToString(urlConn.getInputStream());
            } else if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM) {
                //获取重定向地址并进行重定向
                httpURLConnectionGet(urlConn.getHeaderField("location"), ftHttpCallBack, ext);
                // The redirect result has already reached the callback through
                // httpURLConnectionGet, so returning here avoids a second callback; finally still
                // disconnects urlConn.
                return;
            } else {
                body = new JSONObject().put("msg", "get failed").toString();
            }

            // 获取响应信息并回调
            responseHeaders = collectionsMap2HashMap(urlConn.getHeaderFields());
            FtResponse response = new FtResponse(code, responseHeaders, body, request.getBody(), ext);
            if (null != ftHttpCallBack) {
                ftHttpCallBack.onResponse(urlConn.getResponseCode(), request, response, null);
            }

            // finally disconnects again, so urlConn is released on the success path and on the
            // exception path.
            urlConn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            int code = -101;
            try {
                FtResponse ftHttpResponse = new FtResponse(code, responseHeaders, new JSONObject().put("msg", e.getMessage()).toString(), request == null ? null : request.getBody(), ext);
                LogUtil.print(e.getMessage());
                if (ftHttpCallBack != null) {
                    ftHttpCallBack.onResponse(code, request, ftHttpResponse, ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }

    /**
     * Appends to the existing filters instead of replacing them, so repeated calls accumulate
     * filters in the order given.
     */
    public FtHttpConnection setRequestFilters(ArrayList<IFtRequestFilter> requestFilters) {
        this.requestFilters.addAll(requestFilters);
        return this;
    }

    /**
     * Reads copyFrom fully into memory and returns a ByteArrayInputStream over those bytes, so the
     * body can be replayed with reset. On IOException the bytes read so far are still returned,
     * and copyFrom is not closed here.
     */
    private InputStream copyInputStream(InputStream copyFrom) {

        ByteArrayOutputStream copyTo = new ByteArrayOutputStream();

        try {

            byte[] b = new byte[1024];

            int len;

            while ((len = copyFrom.read(b)) > -1) {

                copyTo.write(b, 0, len);

            }

            copyTo.flush();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return new ByteArrayInputStream(copyTo.toByteArray());

    }
}
